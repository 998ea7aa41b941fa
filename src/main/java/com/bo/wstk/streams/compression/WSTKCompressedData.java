package com.bo.wstk.streams.compression;

import com.bo.wstk.streams.WSTKDataOutputStream;
import com.businessobjects.log.Logger;
import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.ByteArrayOutputStream;

/**
 * This class compress the data in the constructor and
 * provides these data in the getData method.
 * It uses the Zlib library through Java JZlib class (WSTK_Z header marker is used).
 */
public class WSTKCompressedData extends WSTKCompressionBase
{
	static private Logger _logger  = Logger.getInstance(WSTKCompressedData.class.getName());
	//-------------------------------------------------------------
	// Constants
	//-------------------------------------------------------------
	static public final int DEFAULT_COMPRESSION_THRESHOLD = 500;
	
	//-------------------------------------------------------------
	// Compression settings
	//-------------------------------------------------------------
	static private int _compressionThreshold = DEFAULT_COMPRESSION_THRESHOLD;

	/**
	 * Get the compression threshold mark. Data below this
	 * threshold will not be compressed.
	 * Default value is 500.
	 * 
	 * @return threshold size.
	 */
	public static int getCompressionThreshold()
	{
		return _compressionThreshold;
	}
	
	/**
	 * Set the compression threshold mark. Data below this
	 * threshold will not be compressed.
	 * Default value is 500.
	 * @param compressionThreshold the new compressionThreshold
	 */
	public static void getCompressionThreshold(int compressionThreshold)
	{
		// The threshold is static, so a change applies to every instance built afterwards.
		_compressionThreshold = compressionThreshold;
	}

	//-------------------------------------------------------------
	// Public methods
	//-------------------------------------------------------------
	public WSTKCompressedData(byte[] data)
		throws WSTKCompressionException
	{
		init(data);
	}

	public WSTKCompressedData(WSTKDataOutputStream stream)
		throws WSTKCompressionException
	{
		init(stream.toByteArray());
	}

	public WSTKCompressedData(WSTKUncompressedData data)
		throws WSTKCompressionException
	{
		// The bytes held by an uncompressed object are compressed again when they reach the
		// threshold.
		init(data.getData());
	}
	// ------------------------------------------------------------
	// Other methods
	// ------------------------------------------------------------
	private void init(final byte[] data)
		throws WSTKCompressionException
	{
		// Inputs shorter than the threshold are kept as they are, with no header, so the reading
		// side passes them through unchanged. With the default of 500, a 499-byte array stays raw
		// and a 500-byte array is compressed.
		if (!mustBeCompressed(data.length))
		{
			// refer to data.
			_buffer = data;
		}
		else
		{
			// compress data.
			compress(data);
		}
	}
	// ------------------------------------------------------------
	private void compress(final byte[] next_in)
		throws WSTKCompressionException
	{
		try
		{
			// Create destination buffer.
	        int out_buffer_size = next_in.length + next_in.length / 2 + 12;
	        // Output capacity is input length plus half of it plus 12. For example, 1000 input
	        // bytes give 1512. The feeding loop below also stops once total_out reaches this size.
	        _buffer = new byte[out_buffer_size];
	        
	        // Init Zlib stuff.
			ZStream z = new ZStream();
	        // Z_BEST_SPEED selects the fastest deflate level. The stream keeps the zlib wrapper,
	        // which the plain inflateInit on the reading side expects.
	        int result = z.deflateInit(JZlib.Z_BEST_SPEED);
	        checkReturnCode(z.msg, result, "deflateInit");
	        
	        z.next_in = next_in;
	        z.next_in_index = 0;
	        z.next_out = _buffer;
	        z.next_out_index = 0;
	        
	        // Each call gets exactly one input byte and one output byte. The loop ends when all
	        // input is consumed or the destination is full.
	        while (z.total_in != next_in.length && z.total_out < out_buffer_size)
	        {
		        // Call the deflate method with low level condition (one byte per one byte !).
		        // Because we get the next_in with more size and we give it to the deflate one
		        // byte at a time (avail_in = 1). that we call deflate 'next_in.length' times.
	            z.avail_in = 1;
                z.avail_out = 1;
                result = z.deflate(JZlib.Z_NO_FLUSH);
                checkReturnCode(z.msg, result, "deflate");
	        }
	        
	        // Call deflate method with Z_FINISH to finish the compression processing
	        do
	        {
	            // Z_FINISH is repeated one output byte at a time until Z_STREAM_END. Any other
	            // code except Z_OK throws.
	            z.avail_out = 1;
	            result = z.deflate(JZlib.Z_FINISH);
	            if (result == JZlib.Z_STREAM_END)
	            {
	            	break;
	            }
	            checkReturnCode(z.msg, result, "deflate");
	        }
	        while (true);

	        // Finalize the compression with deflateEnd method.
	        result = z.deflateEnd();
	        checkReturnCode(z.msg, result, "deflateEnd");
	        
	        // Write the private header + raw data in a temp buffer (the header is the size
	        // of the original buffer).
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Header is the ASCII text "[WSTK_Z=<original length>]", followed by the compressed
            // bytes. For example, 1000 original bytes give "[WSTK_Z=1000]", which is 13 bytes.
            out.write(buildPrivateHeader(next_in.length).getBytes());
	        // Only the first total_out bytes of the destination hold compressed data.
	        out.write(z.next_out, 0, (int)z.total_out);
            _buffer = out.toByteArray();

            // Rate is measured against the original length, with the header counted in the output.
            // For example, 1000 in and 413 out give 58.7. It goes negative when the output grows.
            _compressionRate = ((double)(next_in.length - _buffer.length) / (double)next_in.length) * 100;
            _logger.info("compressed data size : " + _buffer.length + " (rate = " + getCompressionRate() + "%)");
		}
		catch (Exception exception)
		{
			// Zlib and stream failures are all rethrown as WSTKCompressionException.
			throw new WSTKCompressionException(exception);
		}
	}
	// ------------------------------------------------------------
	private boolean mustBeCompressed(final int lengthToCompress)
	{
		return (lengthToCompress >= _compressionThreshold);
	}
	// ------------------------------------------------------------
	private String buildPrivateHeader(final int lengthToCompress)
	{
		StringBuffer buffer = new StringBuffer();

		// Build header (internal use).
		buffer.append("[WSTK_Z=");
		buffer.append(lengthToCompress);
		buffer.append(']');
		
		return buffer.toString();
	}
}
