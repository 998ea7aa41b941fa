package com.bo.wstk.bridge;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.compression.WSTKUncompressedData;
import com.businessobjects.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class Bridge {

	private static Logger _logger = Logger.getInstance(Bridge.class.getName());
	private String _name = "";
	private String _className = "";
	private Object _bridge = null;
	
	public Bridge setName( String name ){ _name = name; return this; }
	public Bridge setClassName( String name ){ _className = name; return this; }
	public String getName(){ return _name; }
	public String getClassName(){ return _className; }

	
	public boolean load() throws WSTKBridgeAdapterException
	{
		synchronized (this) {
			if( _bridge == null )
			{			
				try{
					Class	objClass = Class.forName(_className);
					_bridge = objClass.newInstance();
				}
				catch( Throwable t ){ throw new WSTKBridgeAdapterException(t); }
			}			
		}
		return true;
	}
	
	public boolean isLoaded()
	{		
		boolean	b;
		synchronized (this) {			
			b = (_bridge != null);
		}
		return b;
	}

	public void unload()
	{		
		synchronized (this) {
			if( _bridge != null )
			{
				_bridge = null;
			}
		}
	}
	

	//	we get a byte[] that has been "uncompressed", i.e ready for use by readStructs
	public WSTKVar call( String method, byte[] arguments, String sso, WSTKInvocationStatus status ) throws Exception
	{
		_logger.info("Bridge " + _name + " : calling '" + method + "'" );
		
		//	extracts args
		WSTKDataInputStream	argis = new WSTKDataInputStream(arguments);
		WSTKArgs			args2 = (WSTKArgs)argis.readStruct(WSTKArgs.class);
		
		//	add sso and call the right method
		if( (sso != null) && (sso.equals("") == false) )
		{
			args2.addArg(sso);
			method = method + "SSO";	//	just change the name of the method...
		}
		
		//	invoke the java bridge method
		Method	met = getMethod(method, args2.getClasses(status));
		
		Object[] objs = args2.getObjects(status);
		Object	result = met.invoke(_bridge, objs);
		WSTKVar	res = new WSTKVar();
		if( status.code == WSTKInvocationStatus.STATUS_NO_ERROR )
			res.fromObject(result);

		return res;
	}


	public WSTKVar callOutStream( String method, byte[] arguments, String sso, WSTKResponseWrapper outStream, WSTKInvocationStatus status ) throws Exception
	{
		_logger.info("Bridge " + _name + " : calling '" + method + "'" );
		
		//	extracts args
		WSTKDataInputStream	argis = new WSTKDataInputStream(arguments);
		WSTKArgs			args2 = (WSTKArgs)argis.readStruct(WSTKArgs.class);
		
		//	add sso and call the right method
		if( (sso != null) && (sso.equals("") == false) )
		{
			args2.addArg(sso);
			method = method + "SSO";	//	just change the name of the method...
		}
		
		//	invoke the java bridge method
		Method	met = getMethod(method, args2.getClasses(status, outStream));
		
		Object[] objs = args2.getObjects(status, outStream);
		Object	result = met.invoke(_bridge, objs);
		//	put status here
		outStream.writeStatus(status);
		
		WSTKVar	res = new WSTKVar();
		if( status.code == WSTKInvocationStatus.STATUS_NO_ERROR )
			res.fromObject(result);

		return res;

	}

	public WSTKVar callInStream( String method, String sso, WSTKRequestWrapper inStream, int argsLen, int ctxId, WSTKInvocationStatus status ) throws Exception
	{
		_logger.info("Bridge " + _name + " : calling '" + method + "'" );
		
		//	first thing is to read, uncompress and extract args
	
		if( argsLen < 0 )
			throw new Exception("invalid argument length " + argsLen);

		InputStream	webInputStream = inStream.getInputStream();
		byte[]		buf;
		WSTKUncompressedData	uncomp;

		//	read until the whole argument block is there or the stream ends
		ByteArrayOutputStream	argBytes = new ByteArrayOutputStream();
		byte[]		chunk = new byte[8192];
		int count = 0;
		while( count < argsLen )
		{
			int n = webInputStream.read(chunk, 0, Math.min(chunk.length, argsLen - count));
			if( n < 0 )
				break;
			argBytes.write(chunk, 0, n);
			count += n;
		}
		buf = argBytes.toByteArray();
		uncomp = new WSTKUncompressedData(buf);
		buf = uncomp.getData();
		WSTKDataInputStream	argis = new WSTKDataInputStream(buf);
		WSTKArgs	args2 = (WSTKArgs)argis.readStruct(WSTKArgs.class);
		
		//	add sso and call the right method
		if( (sso != null) && (sso.equals("") == false) )
		{
			args2.addArg(sso);
			method = method + "SSO";	//	just change the name of the method...
		}
		
		//	adds context ID
		args2.addArg(ctxId);
		
		//	invoke the java bridge method
		Method	met = getMethod(method, args2.getClasses(status, inStream));		
		Object[] objs = args2.getObjects(status, inStream);
		Object	result = met.invoke(_bridge, objs);

		//	must return even if the call was aborted
		WSTKVar	res = new WSTKVar();
		res.fromObject(result);

		return res;
	}


	//	tries the method name with a lower-case first letter, then with an upper-case one
	private Method getMethod( String name, Class[] args ) throws Exception
	{
		try
		{
			String methodName = Character.toLowerCase(name.charAt(0)) + name.substring(1);		
			return _bridge.getClass().getMethod( methodName, args);
		}
		catch( Throwable t )
		{
			String methodName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			return _bridge.getClass().getMethod( methodName, args);
		}		
	}
}
