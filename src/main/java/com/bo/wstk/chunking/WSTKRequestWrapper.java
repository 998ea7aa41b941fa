/*
 * Holds a servlet request and takes its input stream once, at construction, for callers to read
 * the body through getInputStream.
 */
package com.bo.wstk.chunking;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

public class WSTKRequestWrapper {
    private HttpServletRequest _request = null;
    private InputStream _input = null;    
    
    public WSTKRequestWrapper(HttpServletRequest request) throws Exception {
        _request = request;
        _input = request.getInputStream();
    }
    
    public InputStream getInputStream() {
        return _input;
    }
}
