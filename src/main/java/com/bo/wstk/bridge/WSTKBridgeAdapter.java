package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKUncompressedData;
import com.businessobjects.log.Logger;

import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WSTKBridgeAdapter
{
	
	private static Logger _logger = Logger.getInstance(WSTKBridgeAdapter.class.getName());
	private	HashMap _bridges = new HashMap();

	//	I/O specific variables
	int				_readChunkSize = 0;
	int				_writeChunkSize = 0;


	public WSTKBridgeAdapter() throws WSTKBridgeAdapterException
	{
		loadConfig();
	}

	
	public Bridge getBridge( String name ) throws WSTKBridgeAdapterException
	{
		Object	found = _bridges.get(name);
		if( found == null )
		{
			throw( new WSTKBridgeAdapterException("bridge '" + name + "' is unavailable") );
		}
		Bridge	bridge = (Bridge)found;

		if( bridge.load() == false )
			throw(new WSTKBridgeAdapterException("unable to load bridge '" + name + "'"));

		_logger.info("bridge '" + bridge.getName() + "' loaded");
				
		return bridge;
	}

	public byte[] callBridge( String bridge, String method, byte[] arguments, String sso ) throws WSTKBridgeAdapterException
	{
		//	we get a byte[] that is compressed, must proceed to uncompressed

		WSTKDataOutputStream ds;
		WSTKVar			rv;
		WSTKInvocationStatus	status = new WSTKInvocationStatus(bridge, method);
		
		try
		{			
			Bridge po = getBridge(bridge);
			if( po == null )
			{
				throw( new WSTKBridgeAdapterException("bridge '" + bridge + "' is unavailable") );
			}			

			//	we get our wrapped stream 
			WSTKUncompressedData	uncomp = new WSTKUncompressedData(arguments);
			byte[] buf = uncomp.getData();
			
			rv = po.call( method, buf, sso, status );
			
			ds = new WSTKDataOutputStream();
			
			//	write ret val...
			ds.writeStruct(rv);

			//	... then status
			ds.writeStruct(status);
			
			
			return ds.toByteArray();
		}
		catch( Throwable t )
		{
			t.printStackTrace();

			status.message = "invocation failed in WSTKAdapter : " + t.toString();
			status.code = 1;
			
			//	DURING A CALL, THE UNEXPECTED HAPPENS!!


			//	put t in our status so the client can decide what to do
			rv = new WSTKVar();	//	empty, no exception object
			ds = new WSTKDataOutputStream();
			
			//	first, ret val
			ds.writeStruct(rv);
			
			//	then status
			ds.writeStruct(status);
			return ds.toByteArray(); 
		}

	}

	
	public int callBridgeWithOutStream( String bridgeName, String methodName, byte[] argArray, HttpServletResponse servletRep, OutputStream outStream, String sso ) throws WSTKBridgeAdapterException
	{
		WSTKInvocationStatus	status = new WSTKInvocationStatus(bridgeName, methodName);
		
		try
		{
		
			//	get the bridge
			Bridge po = getBridge(bridgeName);
			if( po == null )
			{
				throw( new WSTKBridgeAdapterException("bridge '" + bridgeName + "' is unavailable") );
			}
			
			//	we get our wrapped stream 
			WSTKUncompressedData	uncomp = new WSTKUncompressedData(argArray);
			byte[] buf = uncomp.getData();
			
			WSTKResponseWrapper resp = new WSTKResponseWrapper(servletRep, outStream);
			
			po.callOutStream( methodName, buf, sso, resp, status );
	
		}
		catch( Throwable t )
		{
			t.printStackTrace();
			//	our rc
			return 1;
		}
		
		//	our rc
		return 0;
	}
	
	
	public byte[] callBridgeWithInStream( String bridge, String method, HttpServletRequest inStream, int argsLen, int contextId, String sso ) throws WSTKBridgeAdapterException
	{
		//	we get a byte[] that is compressed, must proceed to uncompressed

		WSTKDataOutputStream ds;
		WSTKVar			rv;
		WSTKInvocationStatus	status = new WSTKInvocationStatus(bridge, method);
		
		try
		{			
			Bridge po = getBridge(bridge);
			if( po == null )
			{
				throw( new WSTKBridgeAdapterException("bridge '" + bridge + "' is unavailable") );
			}			

			//	we get our wrapped stream 
			WSTKRequestWrapper req = new WSTKRequestWrapper(inStream);			
			
			rv = po.callInStream( method, sso, req, argsLen, contextId, status );
			
			ds = new WSTKDataOutputStream();
			
			//	write ret val...
			ds.writeStruct(rv);

			//	... then status
			ds.writeStruct(status);
			
			return ds.toByteArray();
		}
		catch( Throwable t )
		{
			
			t.printStackTrace();

			status.message = "invocation failed in WSTKAdapter : " + t.toString();
			status.code = 1;
			//	DURING A CALL, THE UNEXPECTED HAPPENS!!

			//	put t in our status so the client can decide what to do
			rv = new WSTKVar();	//	empty, no exception object
			ds = new WSTKDataOutputStream();
			
			//	first, ret val
			ds.writeStruct(rv);
			
			//	then status
			ds.writeStruct(status);
			
			return ds.toByteArray(); 
		}

	}
		
	public void loadConfig() throws WSTKBridgeAdapterException
	{
		try{
			_logger.info("loading the config...");
			XMLConfigLoader	configLoader = new XMLConfigLoader();
			configLoader.load(this);		
			_logger.info("done.");
		}
		catch(Throwable t){ throw new WSTKBridgeAdapterException(t); }		
	}
	
	public void addBridge( Bridge bridge )
	{
		_logger.info("bridge '" + bridge.getName() + "' added");
		_bridges.put(bridge.getName(), bridge);
	}

	public int getReadChunkSize()
	{
		return	_readChunkSize;
	}

	
	public int getWriteChunkSize()
	{
		return	_writeChunkSize;
	}

	
	public void setReadChunkSize( int size )
	{
		_readChunkSize = size;
	}

	
	public void setWriteChunkSize( int size )
	{
		_writeChunkSize = size;
	}
}
