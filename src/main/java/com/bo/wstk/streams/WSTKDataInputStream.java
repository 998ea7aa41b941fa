package com.bo.wstk.streams;

import java.util.Collection;
import java.util.Vector;

// De deserialiseringsklasse voor de WSTK
public class WSTKDataInputStream extends WSTKDataTypedStream implements WSTKInputStream
{
	// De positie in de poolbuffer waarop gelezen wordt
	private int _offset = 0;
	
	// De buffer die we deserialiseren
	private byte[] _buffer = null;
	
	// Is de buffer in big-endian formaat
	private boolean _isBigEndian = true;
	
	public WSTKDataInputStream(byte[] buffer)
	{
		_buffer = buffer;
		
		if(_buffer.length != 0)
		{
			// Kijk naar de 'big-endian' flag
			_isBigEndian = (_buffer[0] == 1);
		}
		
		_offset++;
	}
	
	public byte[] getBuffer()
	{
	    return _buffer;
	}

	// octets:
	//
	// octets zijn niets anders dan lezen, lezen, lezen,
	// ongestructureerd, gewoon lezen
	
	public byte readOctet()
	{
		byte octet = _buffer[_offset];
		_offset++;
		
		return octet;
	}
	
	public byte[] readOctets(int length)
	{
		byte[] octets = new byte[length];
		System.arraycopy(_buffer, _offset, octets, 0, length);
		_offset += length;
		
		return octets;
	}
	
	// primitives:
	//
	// deserialiseer een primitive, deze functie offset automatisch de positie in
	// de poolbuffer
	
	public byte readByte()
	{
		return readOctet();
	}
	
	public boolean readBool()
	{
		return (readByte() != 0);
	}
	
	public short readShort()
	{
		return WSTKDeserialization.toShort(readOctets(2), _isBigEndian);
	}
	
	public int readInt()
	{
		return WSTKDeserialization.toInt(readOctets(4), _isBigEndian);
	}
	
	public long readLong()
	{
		return WSTKDeserialization.toLong(readOctets(8), _isBigEndian);
	}
	
	public float readFloat()
	{
		return WSTKDeserialization.toFloat(readOctets(4), _isBigEndian);
	}
	
	public double readDouble()
	{
		return WSTKDeserialization.toDouble(readOctets(8), _isBigEndian);
	}
	
	// structs
	//  
	// Dit kunnen zowel structs als een verzameling van variabelen die vlak
	// achter elkaar geplaatst worden
	
	public int readStructType()
	{
		return readInt();
	}
	
	public WSTKSerializable readStruct(Class structType)
	{
		try
		{
			WSTKSerializable obj = (WSTKSerializable)structType.newInstance();
			obj.readObject(this);
			
			return obj;
		}
		catch(Throwable t)
		{
			throw new RuntimeException(t);
		}
	}
	
	public WSTKTypedSerializable readTypedStruct(WSTKTypedSerializableFactory factory)
	{
		try
		{
			WSTKTypedSerializable obj = factory.getSerializable(readStructType());
			obj.readObject(this);
			
			return obj;
		}
		catch(Throwable t)
		{
			throw new RuntimeException(t);
		}
	}
	
	// strings:
	//
	// lezen van strings uit de poolbuffer
	
	public String readString(String encoding)
	{
		String string = null;
		
		if(encoding == null)
		{
			string = new String(readOctets(readInt() - 1));
		}
		else
		{
			try
			{
				string = new String(readOctets(readInt() - 1),encoding);
			}
			catch(Throwable t)
			{
				throw new RuntimeException(t);
			}
		}
		
		// de nilbyte van de string negeren
		
		_offset++;
		
		return string;
	}
	
	public String readString()
	{
		return readString(null);
	}
	
	public String readUTF8String()
	{
		return readString("UTF-8");
	}
	
	// arrays:
	// 
	// lezen van arrays van alle gewenste soorten uit de poolbuffer
	
	public byte[] readBytes()
	{
		return readOctets(readInt());
	}
	
	public boolean[] readBools()
	{
		boolean[] bools = new boolean[readInt()];
		
		for(int i = 0; i < bools.length; i++)
		{
			bools[i] = readBool();
		}
		
		return bools;
	}
	
	public short[] readShorts()
	{
		short[] shorts = new short[readInt()];
		
		for(int i = 0; i < shorts.length; i++)
			shorts[i] = readShort();
		
		return shorts;
	}
	
	public int[] readInts()
	{
		int[] ints = new int[readInt()];
		
		for(int i = 0; i < ints.length; i++)
			ints[i] = readInt();
		
		return ints;
	}
	
	public long[] readLongs()
	{
		long[] longs = new long[readInt()];
		
		for(int i = 0; i < longs.length; i++)
			longs[i] = readLong();
		
		return longs;
	}
	
	public float[] readFloats()
	{
		float[] floats = new float[readInt()];
		
		for(int i = 0; i < floats.length; i++)
			floats[i] = readFloat();
		
		return floats;
	}
	
	public double[] readDoubles()
	{
		double[] doubles = new double[readInt()];
		
		for(int i = 0; i < doubles.length; i++)
			doubles[i] = readDouble();
		
		return doubles;
	}
	
	// structs:
	
	public Collection readStructs(Class structType)
	{
	    int count = readInt();
	    Collection collection = new Vector();
	    
	    for(int i = 0 ; i < count; i++)
	    {
	        collection.add(readStruct(structType));
	    }
	    
	    return collection;
	}
	
	public Collection readTypedStructs(WSTKTypedSerializableFactory factory)
	{
	    int count = readInt();
	    Collection collection = new Vector();
	    
	    for(int i = 0; i < count; i++)
	    {
	        collection.add(readTypedStruct(factory));
	    }
	    
	    return collection;
	}
	
	public String[] readStrings()
	{
		String[] strings = new String[readInt()];
		
		for(int i = 0; i < strings.length; i++)
			strings[i] = readString();
		
		return strings;
	}
	
	public String[] readUTF8Strings()
	{
		String[] strings = new String[readInt()];
		
		for(int i = 0; i < strings.length; i++)
			strings[i] = readUTF8String();
		
		return strings;
	}
}
