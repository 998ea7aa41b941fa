package com.bo.wstk.streams;

// Helpfunctions voor het serialiseren van alle soorten types
public class WSTKSerialization
{
	// interne functie voor het serialiseren van shorts naar big-endian
	private static byte[] from2LengthBytes(short x)
	{
	    byte[] out = new byte[2];
	    
	    out[0] = (byte)((x >> 8) & 0xff);
	    out[1] = (byte)((x) & 0xff);
	    
	    return out; 
	}

	// interne functie voor het serialiseren van ints naar big-endian
    private static byte[] from4LengthBytes(int x)
	{
	    byte[] out = new byte[4];
	    
	    out[0] = (byte)((x >> 24) & 0xff);
	    out[1] = (byte)((x >> 16) & 0xff);
	    out[2] = (byte)((x >>  8) & 0xff);
	    out[3] = (byte)((x      ) & 0xff);
	    
	    return out; 
	}

	// functie voor het serialiseren van longs naar big-endian
	public static byte[] from8LengthBytes(long x)
	{
	    byte[] out = new byte[8];

	    out[0] = (byte)((x >> 56) & 0xff);
	    out[1] = (byte)((x >> 48) & 0xff);
	    out[2] = (byte)((x >> 40) & 0xff);
	    out[3] = (byte)((x >> 32) & 0xff);
	    out[4] = (byte)((x >> 24) & 0xff);
	    out[5] = (byte)((x >> 16) & 0xff);
	    out[6] = (byte)((x >>  8) & 0xff);
	    out[7] = (byte)((x      ) & 0xff);

	    return out; 
	}


	// serialisatie van primitieve typen

	public static byte[] fromShort(short x)
	{
		return from2LengthBytes(x);
	}

	public static byte[] fromInt(int x)
	{
		return from4LengthBytes(x);
	}

	public static byte[] fromLong(long x)
	{
		return from8LengthBytes(x);
	}

	public static byte[] fromFloat(float x)
	{
		return from4LengthBytes(Float.floatToIntBits(x));
	}

	public static byte[] fromDouble(double x)
	{
		return from8LengthBytes(Double.doubleToLongBits(x));
	}
}
