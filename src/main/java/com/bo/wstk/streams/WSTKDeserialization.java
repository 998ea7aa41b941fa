/*
 * Turns the byte slices that WSTKDataInputStream takes from its buffer back into primitives. The
 * byte order is chosen by the flag the input stream read from the first buffer byte. Only the
 * first 2, 4 or 8 entries of each array are used. Floats and doubles reuse the integer decoders
 * and then reinterpret the bits.
 */
package com.bo.wstk.streams;

// Helpfunctions voor het deserialiseren van alle soorten types
public class WSTKDeserialization
{
	// interne functie voor het deserialiseren van big-endian en little-endian
	// waarden van twee bytes

	private static short to2LengthBytes(byte[] in,boolean bigEndian)
	{
	    if (bigEndian)
	    {
	        // Masking with 0xff stops a negative byte from sign-extending over the high bits.
	        // {0x01, 0x02} gives 0x0102 = 258 here and 0x0201 = 513 in the little-endian branch.
	        return (short) (((in[0] & 0xff) << 8) | (in[1] & 0xff));
	    }
	    else
	    {
	        return (short) (((in[1] & 0xff) << 8) | (in[0] & 0xff));
	    }
	}

	// interne functie voor het deserialiseren van big-endian en little-endian
	// waarden van 4 bytes
	
	private static int to4LengthBytes(byte[] in,boolean bigEndian)
	{
	    if (bigEndian)
	    {
	        // A shifted byte keeps its sign, so each term is masked to its own byte position
	        // before the parts are ORed together.
	        return (in[0] << 24) & 0xff000000 | 
	               (in[1] << 16) & 0x00ff0000 | 
	               (in[2] << 8)  & 0x0000ff00 | 
	                in[3]        & 0x000000ff;
	    }
	    else
	    {
	        return (in[3] << 24) & 0xff000000 | 
	               (in[2] << 16) & 0x00ff0000 | 
	               (in[1] << 8)  & 0x0000ff00 | 
	                in[0]        & 0x000000ff;
	    }
	}

	// interne functie voor het deserialiseren van big-endian en little-endian
	// waarden van 8 bytes
	
	private static long to8LengthBytes(byte [] in,boolean bigEndian)
	{
	    if (bigEndian)
	    {
	    	// Each byte is cast to long before shifting, because an int shift count is taken
	    	// modulo 32 and a shift of 56 would land in the wrong place.
	    	return ((long) in[0] << 56) & 0xff00000000000000L | 
               ((long) in[1] << 48) & 0x00ff000000000000L | 
               ((long) in[2] << 40) & 0x0000ff0000000000L | 
               ((long) in[3] << 32) & 0x000000ff00000000L | 
               ((long) in[4] << 24) & 0x00000000ff000000L | 
               ((long) in[5] << 16) & 0x0000000000ff0000L | 
               ((long) in[6] << 8)  & 0x000000000000ff00L | 
               ((long) in[7]      ) & 0x00000000000000ffL;
	    }
	    else
	    {
	    	return ((long) in[7] << 56) & 0xff00000000000000L |
               ((long) in[6] << 48) & 0x00ff000000000000L |
               ((long) in[5] << 40) & 0x0000ff0000000000L |
               ((long) in[4] << 32) & 0x000000ff00000000L |
               ((long) in[3] << 24) & 0x00000000ff000000L |
               ((long) in[2] << 16) & 0x0000000000ff0000L |
               ((long) in[1] << 8)  & 0x000000000000ff00L |
               ((long) in[0]      ) & 0x00000000000000ffL;
	    }
	}

	// de daadwerkelijke deserialisatie van primitive typen
	
	public static short toShort(byte[] in,boolean bigEndian)
	{
		return to2LengthBytes(in, bigEndian);
	}

	public static int toInt(byte[] in,boolean bigEndian)
	{
		return to4LengthBytes(in, bigEndian);
	}

	public static long toLong(byte[] in,boolean bigEndian)
	{
		return to8LengthBytes(in, bigEndian);
	}

	public static float toFloat(byte[] in,boolean bigEndian)
	{
		// The four decoded bytes are read as an IEEE 754 float, the reverse of the
		// Float.floatToIntBits call in WSTKSerialization.fromFloat.
		return Float.intBitsToFloat(to4LengthBytes(in, bigEndian));
	}

	public static double toDouble(byte[] in,boolean bigEndian)
	{
		return Double.longBitsToDouble(to8LengthBytes(in, bigEndian));
	}
}
