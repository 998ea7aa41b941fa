package com.bo.wstk.streams.compression;

import com.jcraft.jzlib.JZlib;

/**
 * Base class for compression utilities.
 */
public class WSTKCompressionBase
{
	/**
	 * Data (original or compressed).
	 */
	protected byte[] _buffer = null;
	/**
	 * Compression rate in % (refer to the original size).
	 */
	protected double _compressionRate = 0;
	
	/**
	 * Get the inner data (compressed or not).
	 *  
	 * @return data as a byte[]
	 */
	public byte[] getData()
	{
		// Returns the internal array, not a copy. Below the threshold this is the caller's own
		// input array.
		return _buffer;
	}

	/**
	 * Get the data length.
	 *  
	 * @return length of data.
	 */
	public int getLength()
	{
		// A null buffer counts as length 0.
		return (_buffer == null ? 0 : _buffer.length);
	}

	/**
	 * Throws an exception when a Zlib call did not return Z_OK.
	 */
	public void checkReturnCode(String msg, int returnCode, String functionName)
		throws Exception
	{
		// Only Z_OK passes, so callers must test for Z_STREAM_END before calling this.
		if (returnCode != JZlib.Z_OK)
		{
			msg = functionName + " : " + (msg != null ? msg : "");
			msg += "(" + returnCode + ")";
			throw new Exception(msg);
		}
	}
	
	/**
	 * Get the compression rate.
	 * 
	 * @return compression rate in %.
	 */
	public double getCompressionRate()
	{
		return _compressionRate;
	}
	
}
