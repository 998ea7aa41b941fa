package com.bo.wstk;

import java.io.InputStream;

/**
 * This class is used to handle extra blobs. It is used when the streaming mode used for a method is either IN or INOUT.<br>
 */
public class ExtraBlobHandler
{
	
	/**
	 * Create a new handler based on a source stream.
	 * @param  is Source stream. The input stream must be opened and ready to use. It won't be closed by this class.
     * @param  totalSize Total size of the blob, in bytes.
     * @param  chunkSize Buffer size used to read the source stream.
	 */
	public ExtraBlobHandler(InputStream is,int totalSize,int chunkSize)
	{
		// The stream is borrowed: it is read here but never closed here.
		_is = is;
        _chunkSize = chunkSize;
		_totalSize = totalSize;
		// A negative chunk size fails here with NegativeArraySizeException.
		_buffer = new byte[_chunkSize];
	}
	
	/**
	 * Total size of this blob. This size is given to the handler during its creation. It is used by the WSTK implementation to know what's the supposed size of the extra blob.
	 * @return Total size of the extra blob in bytes.	 
	 */
	public int totalSize()
	{
		return _totalSize;
	}

	/**
	 * Reads a chunk of the blob.
	 * @return Array of bytes read. The array size may be different of the chunk size. Null if end-of-stream reached.
	 */
	public byte[] read() throws Exception
	{
		// The stream may return fewer bytes than the chunk size before its end, so a short result
		// does not mean the blob is finished.
		int nRead = _is.read(_buffer);
		if (nRead == -1) return null;
		// A full read returns the shared buffer uncopied, so the next call overwrites it. Consume
		// each chunk before reading again.
		if (nRead == _chunkSize) return _buffer;
		byte[] bytes = new byte[nRead];
		System.arraycopy(_buffer,0,bytes,0,nRead);
		return bytes;
	}

	private InputStream _is = null;
	private int _chunkSize = 64000;
  private int _totalSize = 0;
	private byte[] _buffer = null;

}
