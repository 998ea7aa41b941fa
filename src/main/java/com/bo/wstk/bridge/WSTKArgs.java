/*
 * Holds an ordered list of typed call arguments, read from and written to the data streams as an
 * array of WSTKVar structs. Typed getters fetch one argument by index and check its type code. The
 * getClasses and getObjects overloads turn the list into a parameter-type array and a value array
 * with the same layout: user arguments first, then an optional stream wrapper, then the invocation
 * status last. A reflective lookup and invoke built from a matching pair therefore line up.
 */
package com.bo.wstk.bridge;

import com.bo.wstk.ExtraBlobHandler;
import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

import java.util.Collection;
import java.util.Vector;

public class WSTKArgs implements WSTKSerializable
{

	/**
	 * The order matters, because it becomes the order of the reflected method's leading
	 * parameters.
	 */
	private Vector				_args = new Vector();	//	vector of WSTKVar
	private String				_ssoToken = "";
	private ExtraBlobHandler	_extraBlobHandler = null;
	private int					_streamingMode = 1;
	
	public void setStreamingMode( int mode ){ _streamingMode = mode; }
	public int getStreamingMode(){ return _streamingMode; }

	public void addArg( String x ){ _args.add( new WSTKVar(x) ); }
	public void addArg( int x ){ _args.add( new WSTKVar(x) ); }
	public void addArg( byte[] x ){ _args.add( new WSTKVar(x) ); }
	public void addArg( boolean x ){ _args.add( new WSTKVar(x) ); }
	public void addArg( double x ){ _args.add( new WSTKVar(x) ); }
	public void addArg( float x ){ _args.add( new WSTKVar(x) ); }
	public void addArg( byte x ){ _args.add( new WSTKVar(x) ); }
	/**
	 * Treats the struct as untyped by default, the same as calling the two-argument form with
	 * false.
	 */
	public void addArg( WSTKSerializable x ) { this.addArg(x, false); }	
	public void addArg( WSTKSerializable x, boolean isTypedStruct ){ _args.add( new WSTKVar(x, isTypedStruct) ); }
		
	
	public String getString( int n ) throws Exception
	{
		// Only the upper bound is checked here; a negative index fails inside Vector.elementAt
		// with its own exception.
		if( n >= _args.size() ) throw(new Exception("arg index out of bound"));
		WSTKVar	v = (WSTKVar)_args.elementAt(n);
		// Two type codes count as strings, and both are read by casting the value to String.
		if( (v.type != 2) && (v.type != 4) ) throw(new Exception("arg type mismatch"));
		return (String)v.value;
	}

	public int getInt( int n ) throws Exception
	{
		if( n >= _args.size() ) throw(new Exception("arg index out of bound"));
		WSTKVar	v = (WSTKVar)_args.elementAt(n);
		// Six type codes all store their value as an Integer, so any of them reads as int; every
		// other code leaves the switch and reaches the mismatch exception.
		switch( v.type )
		{
			case 1:
			case 6:
			case 7:
			case 12:
			case 13:
			case 14:
				return ((Integer)v.value).intValue();
 		}
		throw(new Exception("arg type mismatch"));
	}

	public byte[] getBinaryArray( int n ) throws Exception
	{
		if( n >= _args.size() ) throw(new Exception("arg index out of bound"));
		WSTKVar	v = (WSTKVar)_args.elementAt(n);
		if( v.type != 3 ) throw(new Exception("arg type mismatch"));
		
		return (byte[])v.value;
	}
	
	public boolean getBoolean( int n ) throws Exception
	{
		if( n >= _args.size() ) throw(new Exception("arg index out of bound"));
		WSTKVar	v = (WSTKVar)_args.elementAt(n);
		if( v.type != 5 ) throw(new Exception("arg type mismatch"));
		return ((Boolean)v.value).booleanValue();
	}
	
	public double getDouble( int n ) throws Exception
	{
		if( n >= _args.size() ) throw(new Exception("arg index out of bound"));
		WSTKVar	v = (WSTKVar)_args.elementAt(n);
		if( v.type != 8 ) throw(new Exception("arg type mismatch"));
		return ((Double)v.value).doubleValue();
	}
	
	public float getFloat( int n ) throws Exception
	{
		if( n >= _args.size() ) throw(new Exception("arg index out of bound"));
		WSTKVar	v = (WSTKVar)_args.elementAt(n);
		if( v.type != 9 ) throw(new Exception("arg type mismatch"));
		return ((Float)v.value).floatValue();
	}
	
	public byte getByte( int n ) throws Exception
	{
		if( n >= _args.size() ) throw(new Exception("arg index out of bound"));
		WSTKVar	v = (WSTKVar)_args.elementAt(n);
		if( v.type != 10 ) throw(new Exception("arg type mismatch"));
		return ((Byte)v.value).byteValue();
	}
	
	public WSTKSerializable getSerializable( int n ) 
	{	
		return null; 
	}
	
	
	/**
	 * Returns the backing vector itself, so changes made through it change this argument list.
	 */
	public Collection getArgs(){ return _args; }
	

	//	construction pour methode Java...
	public Class[]	getClasses()
	{
		// Passing null is harmless here because the one-argument overload uses the class constant,
		// not the status object.
		return getClasses(null);
	}
	
	//	construction pour methode Java...
	public Class[]	getClasses( WSTKInvocationStatus status )
	{
		int	argNb = _args.size();
		// Adds one slot at the end for the status parameter; for example, three args give length 4
		// with WSTKInvocationStatus at index 3.
		Class[] classes = new Class[argNb+1];
		for( int i=0; i<_args.size(); ++i )
			classes[i] = ((WSTKVar)_args.elementAt(i)).valClass;
		classes[argNb] = WSTKInvocationStatus.class;
		return classes;
	}
	
	public Class[]	getClasses( WSTKInvocationStatus status, WSTKResponseWrapper outStream )
	{
		// Counts the args, plus one for the wrapper when present, plus one for the status; two
		// args with a wrapper give 4 slots: arg0, arg1, wrapper class, status class.
		int	argNb = _args.size()+1+((outStream == null)?0:1);
		Class[] classes = new Class[argNb];
		for( int i=0; i<_args.size(); ++i )
			classes[i] = ((WSTKVar)_args.elementAt(i)).valClass;
		
		int argOff = _args.size();
		if( outStream != null )
		{
			// Uses the runtime class, and Class.getMethod matches parameter types exactly, so the
			// target method must declare this exact wrapper class.
			classes[argOff++] = outStream.getClass();
		}
			
		// Unlike the one-argument form, this calls status.getClass(), so status must not be null.
		classes[argOff++] = status.getClass();
		return classes;
	}
	
	public Class[]	getClasses( WSTKInvocationStatus status, WSTKRequestWrapper inStream )
	{
		// Uses the same layout as the response-wrapper overload, with the request wrapper in the
		// slot just before the status.
		int	argNb = _args.size()+1+((inStream == null)?0:1);
		Class[] classes = new Class[argNb];
		for( int i=0; i<_args.size(); ++i )
			classes[i] = ((WSTKVar)_args.elementAt(i)).valClass;
		
		int argOff = _args.size();
		if( inStream != null )
		{
			classes[argOff++] = inStream.getClass();
		}
		
		classes[argOff++] = status.getClass();
		return classes;
	}	
	
	public Object[]	getObjects( WSTKInvocationStatus status )
	{
		// Must stay aligned with getClasses(status): values in argument order, with status last.
		int	objNb = _args.size()+1;
		Object[] objs = new Object[objNb];
		for( int i=0; i<_args.size(); ++i )
			objs[i] = ((WSTKVar)_args.elementAt(i)).value;
		objs[_args.size()] = status;
		
		return objs;
	}
	
	public Object[]	getObjects( WSTKInvocationStatus status, WSTKResponseWrapper outStream )
	{
		int	objNb = _args.size()+1+((outStream==null)?0:1);
		Object[] objs = new Object[objNb];
		for( int i=0; i<_args.size(); ++i )
			objs[i] = ((WSTKVar)_args.elementAt(i)).value;

		int	argOff = _args.size();

		// Skipped when null, which matches the shorter class array that getClasses builds for a
		// null wrapper.
		if( outStream != null )
		{
			objs[argOff++] = outStream;
		}

		objs[argOff++] = status;
		
		return objs;	
	}
	
	public Object[]	getObjects( WSTKInvocationStatus status, WSTKRequestWrapper inStream )
	{
		int	objNb = _args.size()+1+((inStream==null)?0:1);
		Object[] objs = new Object[objNb];
		for( int i=0; i<_args.size(); ++i )
			objs[i] = ((WSTKVar)_args.elementAt(i)).value;
		
		int argOff = _args.size();
		if( inStream != null )
		{
			objs[argOff++] = inStream;
		}

		objs[argOff++] = status;
		
		return objs;	
	}
	
	
	// serializable implementation
	public void writeObject( WSTKOutputStream ds ){ ((WSTKDataOutputStream)ds).writeStructs( (WSTKVar[])_args.toArray(new WSTKVar[0]) ); }
	public void readObject( WSTKInputStream ds ){
		// Appends to whatever is already in the list instead of replacing it, so reading into a
		// used instance keeps the earlier args.
		Collection	newArgs = ((WSTKDataInputStream)ds).readStructs(WSTKVar.class);
		_args.addAll(newArgs); 
	}
	/**
	 * Sizes the same WSTKVar list that writeObject writes, passed as a serializable array.
	 */
	public int	objectSize(WSTKDataTypedStream ds )
	{
		//	cree un tableau et passe le a size structs		
		int size = ds.size_structs( (WSTKSerializable[])_args.toArray(new WSTKSerializable[0]) );
		return size;
	}
	
	/**
	 * Only stored here and handed back by the getter; nothing in this class reads it.
	 */
	public void setExtraBlobHandler( ExtraBlobHandler handler )
	{
		_extraBlobHandler = handler;		
	}
	
	public ExtraBlobHandler getExtraBlobHandler()
	{
		return _extraBlobHandler;
	}
		
}
