/*
 * Builds a byte buffer in memory in the WSTK layout. Every write method appends to one
 * ByteArrayOutputStream, and primitives become big-endian bytes through WSTKSerialization.
 * Strings, arrays and typed structs are written as a length or type int followed by their
 * contents. Bytes land in call order, so WSTKDataInputStream must read the fields back in that
 * same order. Most write methods return this so calls can be chained, and toByteArray gives a
 * snapshot of everything written so far.
 */
package com.bo.wstk.streams;

import java.io.ByteArrayOutputStream;

// De serialiseerklasse voor de WSTK
public class WSTKDataOutputStream extends WSTKDataTypedStream implements WSTKOutputStream
{
	// opslag voor de uitvoer
	private ByteArrayOutputStream _baos = null;
	
	// de uitvoer wordt altijd in big-endian geschreven
	public static boolean isBigEndian()
	{
		// Matches WSTKSerialization, whose helpers always emit the most significant byte first,
		// whatever flag was passed to the constructor.
		return true;
	}
	
	/**
	 * pageSize is only the starting capacity, which grows as needed, and a negative value makes
	 * ByteArrayOutputStream throw. When bigEndian is false no leading flag byte is written, so the
	 * first byte is data.
	 */
	public WSTKDataOutputStream(int pageSize,boolean bigEndian)
	{
	    // maak een baos aan met de opgegeven begingrootte
		_baos = new ByteArrayOutputStream(pageSize);
		
		// als gewenst schrijf de big-endian flag als eerste byte
		if(bigEndian)
			_baos.write(1);
	}
	
	public WSTKDataOutputStream()
	{
		// Zero starting capacity, with the flag byte 1 written first; WSTKDataInputStream checks
		// that byte at index 0.
		this(0,true);
	}
	
	public WSTKDataOutputStream(boolean bigEndian)
	{
		this(0,bigEndian);
	}
	
	public byte[] toByteArray()
	{
		// Returns a fresh copy, so later writes do not show up in an array already returned.
		return _baos.toByteArray();
	}
	
	// schrijven van octets:
	
	public void writeOctet(byte octet)
	{
		_baos.write(octet);
	}
	
	public void writeOctets(byte[] octets)
	{
		_baos.write(octets,0,octets.length);
	}
	
	// primitives:
	//
	// serialisatie van primitive typen
	
	public WSTKDataOutputStream writeByte(byte aByte)
	{
		writeOctet(aByte);
		return this;
	}
	
	public WSTKDataOutputStream writeBool(boolean aBool)
	{
		writeByte((byte)(aBool ? 1 : 0));
		return this;
	}
	
	public WSTKDataOutputStream writeShort(short aShort)
	{
		writeOctets(WSTKSerialization.fromShort(aShort));
		return this;
	}
	
	public WSTKDataOutputStream writeInt(int anInt)
	{
		writeOctets(WSTKSerialization.fromInt(anInt));
		return this;
	}
	
	public WSTKDataOutputStream writeLong(long aLong)
	{
		writeOctets(WSTKSerialization.fromLong(aLong));
		return this;
	}
	
	public WSTKDataOutputStream writeFloat(float aFloat)
	{
		writeOctets(WSTKSerialization.fromFloat(aFloat));
		return this;
	}
	
	public WSTKDataOutputStream writeDouble(double aDouble)
	{
		writeOctets(WSTKSerialization.fromDouble(aDouble));
		return this;
	}
	
	// schrijven van structs:
	
	public WSTKDataOutputStream writeStruct(WSTKSerializable aStruct)
	{
		aStruct.writeObject(this);
		return this;
	}
	
	// schrijven van het type van een struct:
	
	public WSTKDataOutputStream writeStructType(int structType)
	{
		writeInt(structType);
		return this;
	}
	
	// schrijven van een getypte struct (structtype + structdata)
	
	public WSTKDataOutputStream writeTypedStruct(WSTKTypedSerializable typedStruct)
	{
		// The type int comes before the body so that readTypedStruct can pass it to the factory
		// and create the right object before reading its fields.
		writeStructType(typedStruct.type());
		writeStruct(typedStruct);
		return this;
	}
	
	// schrijven van strings:
	//
	// eerst de lengte (4 bytes), gevolgd door de octets, en als laatst een nilbyte
	
	public WSTKDataOutputStream writeString(String aString,String encoding)
	{
		byte[] bytearray = null;
		
		if(encoding == null)
		{
			// A null encoding uses the platform default charset, so the byte count and content can
			// differ between machines.
			bytearray = aString.getBytes();
		}
		else
		{
			try
			{
				bytearray = aString.getBytes(encoding);
			}
			catch(Throwable t)
			{
				throw new RuntimeException(t);
			}
		}
		
		// The length counts the trailing zero byte. For "abc" this writes 4, then 3 bytes, then 0,
		// 8 bytes in all, which matches size_string. The reader reads length minus one bytes and
		// then skips the zero.
		writeInt(bytearray.length + 1);
		writeOctets(bytearray);
		writeOctet((byte)0);
		
		return this;
	}
	
	public WSTKDataOutputStream writeString(String aString)
	{
		return writeString(aString,null);
	}
	
	public WSTKDataOutputStream writeUTF8String(String aString)
	{
		return writeString(aString,"UTF-8");
	}
	
	// schrijven van arrays:
	//
	// eerst de lengte van de array, gevolgd door alle elementen
	
	public WSTKDataOutputStream writeBytes(byte[] octets)
	{
		// Array layout is the element count followed by the elements; writeShorts on {1, 2} writes
		// 4 + 2 * 2 = 8 bytes.
		writeInt(octets.length);
		writeOctets(octets);
		
		return this;
	}
	
	public WSTKDataOutputStream writeBools(boolean[] bools)
	{
		writeInt(bools.length);
		for(int i = 0; i < bools.length; i++)
			writeBool(bools[i]);
		
		return this;
	}
	
	public WSTKDataOutputStream writeShorts(short[] shorts)
	{
		writeInt(shorts.length);
		for(int i = 0; i < shorts.length; i++)
			writeShort(shorts[i]);
		
		return this;
	}
	
	public WSTKDataOutputStream writeInts(int[] ints)
	{
		writeInt(ints.length);
		for(int i = 0; i < ints.length; i++)
			writeInt(ints[i]);
		
		return this;
	}
	
	public WSTKDataOutputStream writeLongs(long[] longs)
	{
		writeInt(longs.length);
		for(int i = 0; i < longs.length; i++)
			writeLong(longs[i]);
		
		return this;
	}
	
	public WSTKDataOutputStream writeFloats(float[] floats)
	{
		writeInt(floats.length);
		for(int i = 0; i < floats.length; i++)
			writeFloat(floats[i]);
		
		return this;
	}
	
	public WSTKDataOutputStream writeDoubles(double[] doubles)
	{
		writeInt(doubles.length);
		for(int i = 0; i < doubles.length; i++)
			writeDouble(doubles[i]);
		
		return this;
	}
	
	public WSTKDataOutputStream writeStructs(WSTKSerializable[] structs)
	{
		// Plain structs get no type prefix, so the reader must already know the class of every
		// element, as readStructs does with its Class argument.
		writeInt(structs.length);
		for(int i = 0; i < structs.length; i++)
			writeStruct(structs[i]);
		
		return this;
	}
	
	public WSTKDataOutputStream writeTypedStructs(WSTKTypedSerializable[] typedStructs)
	{
		writeInt(typedStructs.length);
		for(int i = 0; i < typedStructs.length; i++)
			writeTypedStruct(typedStructs[i]);
		
		return this;
	}

	public WSTKDataOutputStream writeStrings(String[] strings)
	{
		writeInt(strings.length);
		for(int i = 0; i < strings.length; i++)
			writeString(strings[i]);
		
		return this;
	}
	
	public WSTKDataOutputStream writeUTF8Strings(String[] strings)
	{
		writeInt(strings.length);
		for(int i = 0; i < strings.length; i++)
			writeUTF8String(strings[i]);
		
		return this;
	}
}
