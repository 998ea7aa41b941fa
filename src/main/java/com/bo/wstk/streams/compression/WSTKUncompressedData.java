/*
 * Decompresses buffers made of a "[WSTK_Z=n]" text header followed by zlib data, where n is the
 * original size. Each constructor passes a byte array to init, which builds a DataInfo to parse
 * the header. If no header is found, the input is kept as is; otherwise uncompress inflates the
 * payload into a new array of n bytes. Any failure is rethrown as WSTKCompressionException.
 */
package com.bo.wstk.streams.compression;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.businessobjects.log.Logger;
import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.ByteArrayInputStream;

//============================================================
/**
 * Uncompression utility.
 */
public class WSTKUncompressedData extends WSTKCompressionBase
{
	static private Logger _logger  = Logger.getInstance(WSTKUncompressedData.class.getName());
	/**
	 * Highest expansion ratio that the deflate format can reach.
	 */
	static private final int MAX_INFLATE_RATIO = 1032;
	// ------------------------------------------------------------
	static public boolean isDataCompressed(byte[] buffer)
	{
		boolean isCompressed = false;

		// length.
		if (buffer.length >= 8)
		{
			ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
			byte [] dataHeader = new byte[8];
			stream.read(dataHeader, 0, 8);
			String header = new String(dataHeader);
			// Only the marker prefix is tested here; the digits and closing ']' are not, so a true
			// result does not guarantee that DataInfo will parse the header.
			isCompressed = header.equals("[WSTK_Z=");
		}
		
		return isCompressed;
	}
	// ------------------------------------------------------------
	public WSTKUncompressedData(byte[] data)
		throws WSTKCompressionException
	{
		init(data);
	}
	// ------------------------------------------------------------
	public WSTKUncompressedData(WSTKDataInputStream stream)
		throws WSTKCompressionException
	{
		init(stream.getBuffer());
	}
	// ------------------------------------------------------------
	public WSTKUncompressedData(WSTKCompressedData data)
		throws WSTKCompressionException
	{
		init(data.getData());
	}
	// ------------------------------------------------------------
	// Other methods
	// ------------------------------------------------------------
	private void init(final byte[] buffer)
		throws WSTKCompressionException
	{
		try
		{
			DataInfo dataInfo = new DataInfo(buffer);
			
			// headerLength stays 0 when the marker is absent or when nothing stands between '='
			// and ']', so an input like "[WSTK_Z=]..." is returned unchanged.
			if (dataInfo.headerLength == 0)
			{
				// Refer the original data only.
				_buffer = buffer;
			}
			else
			{
				// Uncompress mode.
				uncompress(buffer, dataInfo);
			}
		}
		catch (Exception exception)
		{
			throw new WSTKCompressionException(exception);
		}
	}
	// ------------------------------------------------------------
	private void uncompress(final byte[] compressedData, final DataInfo dataInfo)
		throws WSTKCompressionException
	{
		try
		{
			// Create destination buffer.
	        _buffer = new byte[dataInfo.origLength];
	        
	        // Init Zlib stuff.
			ZStream z = new ZStream();
	        
	        // Inflation reads DataInfo's payload, which excludes the header bytes.
	        z.next_in = dataInfo.buffer;
	        z.next_in_index = 0;
	        z.next_out = _buffer;
	        z.next_out_index = 0;

	        int result = z.inflateInit();
	        checkReturnCode(z.msg, result, "inflateInit");
	        
	        do
	        {
	        	// Stopping once total_out reaches origLength keeps inflate from writing past the
	        	// end of _buffer.
	        	if (z.total_out >= dataInfo.origLength || z.total_in >= compressedData.length)
	        	{
	        		break;
	        	}

	            // One input byte and one output byte per call, so the bounds above are checked
	            // after every byte.
	            z.avail_in = z.avail_out = 1;
                result = z.inflate(JZlib.Z_NO_FLUSH);
                // Z_STREAM_END is not Z_OK, so it must be caught before checkReturnCode, which
                // would otherwise throw.
                if (result == JZlib.Z_STREAM_END)
                {
                	break;
                }
		        checkReturnCode(z.msg, result, "inflate");
	        }
	        while (true);

	        // Finalize the decompression with inflateEnd method.
	        result = z.inflateEnd();
	        checkReturnCode(z.msg, result, "inflateEnd");

            // The rate uses the full input, header included; e.g. origLength 1000 and 400 input
            // bytes give 60.
            _compressionRate = ((dataInfo.origLength-compressedData.length) / (double)dataInfo.origLength) * 100;
            _logger.info("uncompressed data size : " + _buffer.length + " (rate = " + getCompressionRate() + "%)");
		}
		catch (Exception exception)
		{
			throw new WSTKCompressionException(exception);
		}
	}
	// ------------------------------------------------------------
	//============================================================
	private class DataInfo
	{
		/**
		 * Zero means "no header"; init uses this to choose pass-through.
		 */
		int headerLength = 0;
		int origLength = 0;
		/**
		 * Holds the payload after the header, or the whole input when the marker is missing.
		 */
		byte[] buffer = null;
		
		// --------------------------------------------------------
		DataInfo(final byte[] dataToUncompress) throws Exception
		{
			// Check for header [WSTK_Z=99]
			if (dataToUncompress.length < 8)
			{
				buffer = dataToUncompress;
				return;
			}
			else
			{
				ByteArrayInputStream stream = new ByteArrayInputStream(dataToUncompress);
				byte [] dataHeader = new byte[8];
				stream.read(dataHeader, 0, 8);
				String header = new String(dataHeader);
				if (!(header.equals("[WSTK_Z=")))
				{
					buffer = dataToUncompress;
					return;
				}
				
				int oneChar;
				String origLengthStr = "";
				// Collects characters up to ']'; reaching -1 first means the header never closes.
				while ((oneChar = stream.read()) != ']')
				{
					if (oneChar == -1)
					{
						throw new Exception("Invalid compressed data header");
					}
					origLengthStr += (char)oneChar;
				}
				
				if (!origLengthStr.equals(""))
				{
					// Non-digit text such as "abc" makes parseInt throw NumberFormatException.
					origLength = Integer.parseInt(origLengthStr);
					// Marker (8) plus digits plus ']'; e.g. "[WSTK_Z=1500]" gives 8 + 4 + 1 = 13.
					headerLength = 8 + origLengthStr.length() + 1;

					// Long arithmetic avoids int overflow; 100 payload bytes allow at most 103200,
					// so a larger declared size, which would oversize _buffer, is rejected.
					long maxLength = (long)(dataToUncompress.length - headerLength) * MAX_INFLATE_RATIO;
					if (origLength < 0 || origLength > maxLength)
					{
						throw new Exception("Invalid uncompressed data length : " + origLength);
					}

					// Copies every byte remaining after the header.
					buffer = new byte[dataToUncompress.length - headerLength];
					stream.read(buffer, 0, dataToUncompress.length - headerLength);
				}
			}
		}
		// --------------------------------------------------------
	}
	// ------------------------------------------------------------
}
