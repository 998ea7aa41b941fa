/*
 * Holds the outcome of one bridge call, named by service and method, and converts it to and from
 * the WSTK data stream format. readObject, writeObject and objectSize each handle the same four
 * fields in the same order, so a change to one must be made in all three.
 */
package com.bo.wstk;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

public class WSTKInvocationStatus implements WSTKSerializable {

    public String serviceName;
    public String methodName;
    /**
     * Holds one of the STATUS_ constants below, not an HTTP code; on an HTTP error the proxy puts
     * the HTTP code into message.
     */
    public int code;
    public String message;
	public static final int STATUS_NO_ERROR = 0;
	public static final int STATUS_HTTP_ERROR = 1;
	public static final int STATUS_MARSHALLING_ERROR = 2;

    public WSTKInvocationStatus()
    {
    	serviceName = "";
    	methodName = "";
    	message = "no error detected";
    	code = STATUS_NO_ERROR;
    }

    public WSTKInvocationStatus(String service, String method)
    {
        serviceName = service;
        methodName = method;
        message = "no error detected";
        code = STATUS_NO_ERROR;
    }

    public int objectSize(WSTKDataTypedStream stream)
    {
        return 0
                + stream.size_string(serviceName)
                + stream.size_string(methodName)
                + stream.size_string(message)
                + stream.size_int();
    }

    public void readObject(WSTKInputStream stream)
    {
        // Any other stream type fails here with a ClassCastException.
        WSTKDataInputStream dstream = (WSTKDataInputStream)stream;
        serviceName = dstream.readString();
        methodName = dstream.readString();
        message = dstream.readString();
        code = dstream.readInt();

    }

    public void writeObject(WSTKOutputStream stream)
    {
        WSTKDataOutputStream dstream = (WSTKDataOutputStream)stream;
        dstream.writeString(serviceName);
        dstream.writeString(methodName);
        dstream.writeString(message);
        dstream.writeInt(code);
    }

}
