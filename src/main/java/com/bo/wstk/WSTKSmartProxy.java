package com.bo.wstk;

import com.bo.wstk.bridge.WSTKArgs;
import com.bo.wstk.bridge.WSTKVar;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKCompressedData;
import com.bo.wstk.streams.compression.WSTKUncompressedData;

public class WSTKSmartProxy
{
	
	/**
	* Creates a new proxy for the given bridge name.
	* @param bridgeName Name of the bridge to connect.
	* @param policy Lookup policy (URL of the server to call)
	*/
	public WSTKSmartProxy(String bridgeName,WSTKLookupPolicy policy)
	{	
		_bridgeName = bridgeName;
		_lookupPolicy = policy;
	}

	/**
	* Returns the name of the bridge used.
	* @return Name of the bridge used.
	*/
	public String bridgeName()
	{
		return _bridgeName;
	}
	
	/**
	* Returns the underlying lookup policy.
	* @return Lookup policy
	*/
	public WSTKLookupPolicy lookupPolicy()
	{
		return _lookupPolicy;
	}
		
	/**
	 * A fresh request per invocation keeps connection and buffer state from leaking between calls.
	 */
	private WSTKHttpRequest createRequest() throws Exception
	{
		return new WSTKHttpRequest(this);
	}

	/**
	* Invoke synchronously a bridge method and return the {@link com.bo.wstk.WSTKResponse response}.<br>
	* This method can throw an exception of type {@link java.lang.Exception}.<br>
	* @param method Method to invoke.
	* @param args Arguments.
	* @return Response.
	*/
	public WSTKResponse invoke(String method,WSTKArgs args) throws Exception
	{
		WSTKDataOutputStream dos = new WSTKDataOutputStream();
		dos.writeStruct(args);
		// The compressed bytes are what is sent, so the args size header carries the compressed
		// length.
		WSTKCompressedData zData = new WSTKCompressedData(dos);
		WSTKHttpRequest request = createRequest();
		CallStatus cs = request.call(
                method, 
                zData.getData(), 
                64000, 
                false, 
                args.getStreamingMode(), 
                args.getExtraBlobHandler());
		WSTKResponse wr = new WSTKResponse();
		// Only 200 counts as success. Other codes return an HTTP error status without reading the
		// body.
		if (cs.code() != 200)
		{
			wr.status = new WSTKInvocationStatus(_bridgeName,method);
			wr.status.code = WSTKInvocationStatus.STATUS_HTTP_ERROR;
			wr.status.message = "invocation failed due to an HTTP error " + cs.code() + " : " + cs.message();
			return wr;
		}
		byte bytes[] = request.receive();
		// An empty body cannot hold a result, so it is reported as a marshalling error.
		if (bytes == null || bytes.length == 0)
		{
			wr.status = new WSTKInvocationStatus(_bridgeName,method);
			wr.status.code = WSTKInvocationStatus.STATUS_MARSHALLING_ERROR;
			wr.status.message = "invocation failed due to a response marshalling problem (empty buffer). Warning : the problem can be located in the server-side";
			return wr;
		} else
		{
			// The body holds the result first and the status second. The server must write them in
			// this order.
			WSTKDataInputStream dis = new WSTKDataInputStream(bytes);
			wr.result = (WSTKVar)dis.readStruct(WSTKVar.class);
			wr.status = (WSTKInvocationStatus)dis.readStruct(WSTKInvocationStatus.class);
			return wr;
		}
	}

	/**
	* Invoke synchronously a bridge method and return a {@link com.bo.wstk.WSTKResponseStream stream}.<br>
	* This method can throw an exception of type {@link java.lang.Exception}.<br>
	* @param method Method to invoke.
	* @param args Arguments.
	* @return Stream.
	*/
	public WSTKResponseStream getDataInputStream(String method,WSTKArgs args) throws Exception
	{
		WSTKResponse wr = invoke(method,args);
		WSTKResponseStream wrs = new WSTKResponseStream();
		// After an HTTP error, an empty body or a failed call there are no bytes to read, so
		// invoke()'s status is passed on.
		if (wr.status.code != WSTKInvocationStatus.STATUS_NO_ERROR)
		{
			wrs.status = wr.status;
			return wrs;
		}
		// A missing result is reported as a marshalling error.
		if (wr.result == null)
		{
			wrs.status = new WSTKInvocationStatus(_bridgeName,method);
			wrs.status.code = WSTKInvocationStatus.STATUS_MARSHALLING_ERROR;
			wrs.status.message = "invocation failed due to a response marshalling problem (empty buffer). Warning : the problem can be located in the server-side";
			return wrs;
		} else
		{
			wrs.status = wr.status;
			// A result of 500 bytes or more comes compressed; smaller ones pass through as they are.
			wrs.dataStream = new WSTKDataInputStream(new WSTKUncompressedData(wr.result.getBytes()).getData());
			return wrs;
		}
	}

	
	private WSTKLookupPolicy _lookupPolicy = null;
	private String _bridgeName = null;
    
}
