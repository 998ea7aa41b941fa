/*
 * Sends one bridge method call as an HTTP POST to the server URL of the proxy's lookup policy and
 * reads back the response body. call() opens the connection, sets the WSTK headers through
 * setHeaders(), then writes the argument bytes and any extra blob chunks, and returns the HTTP
 * status. receive() reads the body from that same connection through getNextChunk(). The
 * connection, input stream and buffer are instance state, so call() must precede receive().
 */
package com.bo.wstk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WSTKHttpRequest 
{

    /**
     * Serves as the default _chunkSize and as the buffer size of receive() with no argument, so by
     * default a full read is returned without a copy.
     */
    public static final int DEFAULT_CHUNK_SIZE = 65536;

    public WSTKHttpRequest(WSTKSmartProxy proxy) throws Exception
    {
        _proxy = proxy;
    }

    public int chunkSize()
    {
        return _chunkSize;
    }

    /**
     * Only getNextChunk() reads this value, as the read length at which it returns the buffer
     * itself.
     */
    public WSTKHttpRequest chunkSize(int chunkSize)
    {
        _chunkSize = chunkSize;
        return this;
    }

    /**
     * Needs _httpConn opened but not yet connected; call() runs it before getOutputStream().
     */
    public void setHeaders(String method, boolean needAuth, int streamingMode, int argsSize, int extraBlobSize)
    {
        _httpConn.setRequestProperty("WSTKBridgeName", _proxy.bridgeName());
        _httpConn.setRequestProperty("WSTKMethodName", method);
        _httpConn.setRequestProperty("WSTKMethodNeedSsoToken", (needAuth ? "yes" : "no"));
        // Only the values 1, 2, 4 and 8 send WSTKStreamingMode; any other value sends no such
        // header.
        switch (streamingMode)
        {
        case 1:
            _httpConn.setRequestProperty("WSTKStreamingMode", "NO");
            break;
        case 2:
            _httpConn.setRequestProperty("WSTKStreamingMode", "IN");
            break;
        case 4:
            _httpConn.setRequestProperty("WSTKStreamingMode", "OUT");
            break;
        case 8:
            _httpConn.setRequestProperty("WSTKStreamingMode", "INOUT");
            break;
        default:
            break;
        }
        _httpConn.setRequestProperty("WSTKArgs-Size", Integer.toString(argsSize));
        _httpConn.setRequestProperty("WSTKExtraBlob-Size", Integer.toString(extraBlobSize));
    }

    public CallStatus call(String method, byte args[], int timeOut, boolean needAuth, int streamingMode, ExtraBlobHandler blob) throws Exception
    {
        URL url = new URL(_proxy.lookupPolicy().url());
        OutputStream os = null;
        try
        {
            _httpConn = (HttpURLConnection)url.openConnection();
            _httpConn.setDoInput(true);
            _httpConn.setDoOutput(true);
            _httpConn.setRequestMethod("POST");
            // timeOut is in milliseconds and bounds the connect and each wait for the server.
            _httpConn.setConnectTimeout(timeOut);
            _httpConn.setReadTimeout(timeOut);
            setHeaders(method, needAuth, streamingMode, args.length, blob == null ? 0 : blob.totalSize());
            // getOutputStream() is where the connection is made.
            os = new BufferedOutputStream(_httpConn.getOutputStream());
        }
        catch(Throwable e)
        {
            // Failing to connect is reported as status 0 rather than thrown.
            return new CallStatus(0, "No HTTP server found : " + e.toString());
        }
        // Write failures from here on are thrown, not turned into a status.
        os.write(args);
        if(blob != null)
        {
            for(byte bytes[] = blob.read(); bytes != null; bytes = blob.read())
                os.write(bytes);

        }
        os.flush();
        // getResponseCode() waits for the server's reply.
        return new CallStatus(_httpConn.getResponseCode(), _httpConn.getResponseMessage());
    }

    /**
     * Reads until end of stream and returns every byte; an empty body gives an empty array.
     */
    public byte[] receive(int bufferSize) throws Exception
    {
        _buffer = new byte[bufferSize];
        _is = new BufferedInputStream(_httpConn.getInputStream());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for(byte bytes[] = getNextChunk(); bytes != null; bytes = getNextChunk())
            bos.write(bytes);

        return bos.toByteArray();
    }

    public byte[] receive() throws Exception
    {
        return receive(DEFAULT_CHUNK_SIZE);
    }

    /**
     * A read of exactly _chunkSize bytes returns the shared buffer, which the next call
     * overwrites, so it must be used first, as receive() does. A 1000-byte read gets a new
     * 1000-byte copy, and end of stream gives null.
     */
    public byte[] getNextChunk() throws Exception
    {
        int nRead = _is.read(_buffer);
        if(nRead == _chunkSize)
            return _buffer;
        if(nRead == -1)
        {
            return null;
        } else
        {
            byte bytes[] = new byte[nRead];
            System.arraycopy(_buffer, 0, bytes, 0, nRead);
            return bytes;
        }
    }

    private WSTKSmartProxy _proxy = null;
    private HttpURLConnection _httpConn = null;
    private InputStream _is = null;
    private byte _buffer[] = null;
    private int _chunkSize = DEFAULT_CHUNK_SIZE;
}
