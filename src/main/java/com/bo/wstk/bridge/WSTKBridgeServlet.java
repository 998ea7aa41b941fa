package com.bo.wstk.bridge;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Joins the HTTP calls that WSTKHttpRequest posts to the bridge adapter.
 */
public class WSTKBridgeServlet extends HttpServlet
{
	private	WSTKBridgeAdapter	_adapter = null;
	private	int					_contextId = 0;

	public void init() throws ServletException
	{
		try
		{
			_adapter = new WSTKBridgeAdapter();
		}
		catch( WSTKBridgeAdapterException e ){ throw new ServletException(e); }
	}

	protected void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		String	bridge = request.getHeader("WSTKBridgeName");
		String	method = request.getHeader("WSTKMethodName");
		String	mode = request.getHeader("WSTKStreamingMode");
		int		argsSize = Integer.parseInt(request.getHeader("WSTKArgs-Size"));

		response.setBufferSize(_adapter.getWriteChunkSize());
		try
		{
			//	IN and INOUT : the bridge reads the extra blob after the arguments
			if( "IN".equals(mode) || "INOUT".equals(mode) )
			{
				response.getOutputStream().write(_adapter.callBridgeWithInStream(bridge, method, request, argsSize, nextContextId(), null));
				return;
			}

			byte[]	args = readArguments(request.getInputStream(), argsSize);
			if( "OUT".equals(mode) )
			{
				//	the bridge writes the reply itself, the adapter adds the status
				int rc = _adapter.callBridgeWithOutStream(bridge, method, args, response, response.getOutputStream(), null);
				if( rc != 0 && !response.isCommitted() )
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				return;
			}

			response.getOutputStream().write(_adapter.callBridge(bridge, method, args, null));
		}
		catch( WSTKBridgeAdapterException e ){ throw new ServletException(e); }
	}

	private synchronized int nextContextId()
	{
		return ++_contextId;
	}

	//	reads the compressed argument block in pieces of the read chunk size
	private byte[] readArguments( InputStream is, int argsSize ) throws IOException
	{
		byte[]	args = new byte[argsSize];
		int		count = 0;
		while( count < argsSize )
		{
			int n = is.read(args, count, Math.min(_adapter.getReadChunkSize(), argsSize - count));
			if( n < 0 )
				break;
			count += n;
		}
		return args;
	}
}
