/*
 * Reports how many bytes each value takes in the layout WSTKDataOutputStream writes, so a struct
 * can know its encoded size without writing it. Both data streams extend this class. size_struct
 * passes this object to objectSize, so a struct sums its own fields with these same methods.
 */
package com.bo.wstk.streams;

// De klasse die semi-virtuele functies voorschrijft waarin de benodigde grootte
// opgeslagen moet worden voor alle waarden
public class WSTKDataTypedStream
{
	// primitives:
	
	public int size_byte()
	{
		return 1;
	}
	
	public int size_bool()
	{
		return 1;
	}
	
	public int size_short()
	{
		return 2;
	}
	
	public int size_int()
	{
		return 4;
	}
	
	public int size_long()
	{
		return 8;
	}
	
	public int size_float()
	{
		return 4;
	}
	
	public int size_double()
	{
		return 8;
	}
	
	// structs:
	
	public int size_struct(WSTKSerializable aStruct)
	{
		// The struct does the counting itself and calls back into these methods for its fields.
		return aStruct.objectSize(this);
	}
	
	public int size_typed_struct(WSTKTypedSerializable typedStruct)
	{
		// Four bytes for the type int that writeTypedStruct puts ahead of the body.
		return size_int() + size_struct(typedStruct);
	}
	
	// strings:
	
	public int size_string(String aString,String encoding)
	{
		try
		{
			if(encoding == null)
			{
				// The length int, the encoded bytes and the trailing zero byte; "abc" gives 4 + 3
				// + 1 = 8.
				return size_int() + aString.getBytes().length + 1;
			}
			else
			{
				return size_int() + aString.getBytes(encoding).length + 1;
			}
		}
		catch(Throwable t)
		{
			// Any failure, such as an unsupported encoding or a null string, yields 0 instead of
			// an exception.
			return 0;
		}
	}
	
	public int size_string(String aString)
	{
		return size_string(aString,null);
	}
	
	public int size_utf8string(String aString)
	{
		return size_string(aString,"UTF-8");
	}
	
	// arrays:
	
	public int size_bytes(byte[] octets)
	{
		return size_int() + size_byte() * octets.length;
	}
	
	public int size_bools(boolean[] bools)
	{
		return size_int() + size_bool() * bools.length;
	}
	
	public int size_short(short[] shorts)
	{
		return size_int() + size_short() * shorts.length;
	}
	
	public int size_ints(int[] ints)
	{
		// The count int plus four bytes per element, so three ints give 4 + 12 = 16.
		return size_int() + size_int() * ints.length;
	}
	
	public int size_longs(long[] longs)
	{
		return size_int() + size_long() * longs.length;
	}
	
	public int size_floats(float[] floats)
	{
		return size_int() + size_float() * floats.length;
	}
	
	public int size_doubles(double[] doubles)
	{
		return size_int() + size_double() * doubles.length;
	}
	
	public int size_structs(WSTKSerializable[] structs)
	{
		int size = size_int();
		
		for(int i = 0; i < structs.length; i++)
			size += size_struct(structs[i]);
		
		return size;
	}
	
	public int size_typed_structs(WSTKTypedSerializable[] typedStructs)
	{
		int size = size_int();

		for(int i = 0; i < typedStructs.length; i++)
		    size += size_typed_struct(typedStructs[i]);
		
		return size;
	}

	public int size_strings(String[] strings)
	{
		int size = size_int();
		
		for(int i = 0; i < strings.length; i++)
			size += size_string(strings[i]);
		
		return size;
	}
	
	public int size_utf8strings(String[] strings)
	{
		int size = size_int();
		
		for(int i = 0; i < strings.length; i++)
			size += size_utf8string(strings[i]);
		
		return size;
	}
}
