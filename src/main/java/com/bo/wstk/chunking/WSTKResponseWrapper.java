/*
 * Writes framed pieces of a response body to the supplied output stream: a size header, raw byte
 * chunks and a serialized invocation status. Each write reports failure by returning false instead
 * of throwing.
 */
package com.bo.wstk.chunking;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.streams.WSTKDataOutputStream;

import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public class WSTKResponseWrapper {
    private HttpServletResponse _response = null;
    private OutputStream _output = null;    
    
    public WSTKResponseWrapper(HttpServletResponse response, OutputStream output) {
        _response = response;
        _output = output;
    }
    
    /**
     * Frames the size as a short marker 3 followed by the size as an int, and sends it as one
     * chunk.
     */
    public boolean writeBufferSize(int size) {
        WSTKDataOutputStream ds = new WSTKDataOutputStream();
        ds.writeShort((short) 3);
        ds.writeInt(size);
        
        return writeBufferChunk(ds.toByteArray());
    }
    
    /**
     * Any error is printed and turned into false, so callers must check the result to learn that a
     * write failed.
     */
    public boolean writeBufferChunk(byte[] buffer) {
        try {
            _output.write(buffer);
        } catch(Throwable t) {
            t.printStackTrace();
            return false;
        }
        return true;
    }
    
    public boolean writeStatus(WSTKInvocationStatus status) {
        // Unlike writeBufferSize, this uses the stream constructor that takes false.
        WSTKDataOutputStream ds = new WSTKDataOutputStream(false);
        ds.writeStruct(status);        
        
        return writeBufferChunk(ds.toByteArray());
    }
}
