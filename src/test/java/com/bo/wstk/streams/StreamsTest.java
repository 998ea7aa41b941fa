/*
 * Round-trips data through WSTKDataOutputStream and WSTKDataInputStream. The data covers a struct
 * with every primitive, string and array kind, the leading byte-order byte, typed structs rebuilt
 * by a factory, WSTKVar values with their type tags, encoding errors, and the size WSTKArgs
 * predicts for itself. Most tests write into an output stream, take toByteArray and read the bytes
 * back with the matching read calls, so every writer and its reader must use the same order of
 * fields.
 */
package com.bo.wstk.streams;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

import com.bo.wstk.bridge.WSTKArgs;
import com.bo.wstk.bridge.WSTKVar;
import com.bo.wstk.sample.Document;

public class StreamsTest
{
	/** A struct of the tests' own holding every primitive, string and array kind. */
	public static class AllKinds implements WSTKTypedSerializable
	{
		public byte b; public boolean z; public short s; public int i; public long l;
		public float f; public double d; public String str = ""; public String utf = "";
		public byte[] bytes = new byte[0]; public boolean[] bools = new boolean[0];
		public short[] shorts = new short[0]; public int[] ints = new int[0];
		public long[] longs = new long[0]; public float[] floats = new float[0];
		public double[] doubles = new double[0]; public String[] strs = new String[0];
		public String[] utfs = new String[0];

		/**
		 * 42 is the type Factory maps back to AllKinds; a typed struct is written with this number
		 * ahead of its data.
		 */
		public int type() { return 42; }

		/**
		 * readObject reads the fields back in exactly this order, so the two lists must change
		 * together.
		 */
		public void writeObject(WSTKOutputStream out)
		{
			WSTKDataOutputStream ds = (WSTKDataOutputStream)out;
			ds.writeByte(b).writeBool(z).writeShort(s).writeInt(i).writeLong(l).writeFloat(f).writeDouble(d);
			ds.writeString(str).writeUTF8String(utf).writeBytes(bytes).writeBools(bools).writeShorts(shorts);
			ds.writeInts(ints).writeLongs(longs).writeFloats(floats).writeDoubles(doubles);
			ds.writeStrings(strs).writeUTF8Strings(utfs);
		}

		public void readObject(WSTKInputStream in)
		{
			WSTKDataInputStream ds = (WSTKDataInputStream)in;
			b = ds.readByte(); z = ds.readBool(); s = ds.readShort(); i = ds.readInt(); l = ds.readLong();
			f = ds.readFloat(); d = ds.readDouble(); str = ds.readString(); utf = ds.readUTF8String();
			bytes = ds.readBytes(); bools = ds.readBools(); shorts = ds.readShorts(); ints = ds.readInts();
			longs = ds.readLongs(); floats = ds.readFloats(); doubles = ds.readDoubles();
			strs = ds.readStrings(); utfs = ds.readUTF8Strings();
		}

		public int objectSize(WSTKDataTypedStream ts) { return 0; }
	}

	static class Factory implements WSTKTypedSerializableFactory
	{
		/**
		 * Any other type gives null.
		 */
		public WSTKTypedSerializable getSerializable(int type) { return type == 42 ? new AllKinds() : null; }
	}

	static AllKinds filled()
	{
		AllKinds a = new AllKinds();
		// Values sit at the edges: MIN and MAX integers, -0f, Double.MIN_VALUE, an empty string
		// and non-ASCII characters such as é and €.
		a.b = -5; a.z = true; a.s = -1234; a.i = -123456789; a.l = -1234567890123L;
		a.f = 3.25f; a.d = -2.5e100; a.str = "plain"; a.utf = "caf\u00e9 \u20ac";
		a.bytes = new byte[] { 1, -2, 3 }; a.bools = new boolean[] { true, false };
		a.shorts = new short[] { -1, 300 }; a.ints = new int[] { Integer.MIN_VALUE, 7 };
		a.longs = new long[] { Long.MAX_VALUE, -1 }; a.floats = new float[] { 1.5f, -0f };
		a.doubles = new double[] { Double.MIN_VALUE, 9.75 }; a.strs = new String[] { "x", "" };
		a.utfs = new String[] { "\u00fc", "y" };
		return a;
	}

	static void assertAllKindsEqual(AllKinds a, AllKinds r)
	{
		assertEquals(a.b, r.b); assertEquals(a.z, r.z); assertEquals(a.s, r.s); assertEquals(a.i, r.i);
		assertEquals(a.l, r.l); assertEquals(a.f, r.f, 0f); assertEquals(a.d, r.d, 0d);
		assertEquals(a.str, r.str); assertEquals(a.utf, r.utf); assertArrayEquals(a.bytes, r.bytes);
		// boolean arrays are compared with Arrays.equals and the others with assertArrayEquals; a
		// delta of 0 demands exact float and double values.
		assertTrue(Arrays.equals(a.bools, r.bools)); assertArrayEquals(a.shorts, r.shorts);
		assertArrayEquals(a.ints, r.ints); assertArrayEquals(a.longs, r.longs);
		assertArrayEquals(a.floats, r.floats, 0f); assertArrayEquals(a.doubles, r.doubles, 0d);
		assertArrayEquals(a.strs, r.strs); assertArrayEquals(a.utfs, r.utfs);
	}

	@Test
	public void structOfEveryKindReadsBackTheSame()
	{
		AllKinds a = filled();
		WSTKDataOutputStream out = new WSTKDataOutputStream();
		// The int written after the struct checks that reading the struct consumes exactly its own
		// bytes.
		out.writeStruct(a).writeInt(77);
		byte[] bytes = out.toByteArray();
		// A default output stream starts with byte-order byte 1, the big-endian order read in
		// firstByteZeroIsReadLittleEndian.
		assertEquals(1, bytes[0]);

		WSTKDataInputStream in = new WSTKDataInputStream(bytes);
		assertAllKindsEqual(a, (AllKinds)in.readStruct(AllKinds.class));
		assertEquals(77, in.readInt());
	}

	@Test
	public void firstByteZeroIsReadLittleEndian()
	{
		// A leading 0 makes the reader take every value that follows in little-endian order.
		byte[] bytes = { 0, 0x34, 0x12, 0x78, 0x56, 0x34, 0x12, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0, (byte)0xc0, 0x3f };
		WSTKDataInputStream in = new WSTKDataInputStream(bytes);
		assertEquals(0x1234, in.readShort());
		assertEquals(0x12345678, in.readInt());
		assertEquals(0x0102030405060708L, in.readLong());
		assertEquals(1.5f, in.readFloat(), 0f);

		// With a leading 1 the same short is read big-endian, from 0x12 then 0x34.
		WSTKDataInputStream big = new WSTKDataInputStream(new byte[] { 1, 0x12, 0x34 });
		assertEquals(0x1234, big.readShort());
	}

	@Test
	public void typedStructsComeBackThroughTheFactory()
	{
		AllKinds a = filled();
		WSTKDataOutputStream out = new WSTKDataOutputStream();
		out.writeTypedStruct(a).writeTypedStructs(new WSTKTypedSerializable[] { a, a });
		WSTKDataInputStream in = new WSTKDataInputStream(out.toByteArray());
		assertAllKindsEqual(a, (AllKinds)in.readTypedStruct(new Factory()));
		// The list must hold exactly two structs, as the hasNext check shows.
		Iterator it = in.readTypedStructs(new Factory()).iterator();
		assertAllKindsEqual(a, (AllKinds)it.next());
		assertAllKindsEqual(a, (AllKinds)it.next());
		assertFalse(it.hasNext());

		// A WSTKVar built with true keeps the struct as typed, tag 16, and is rebuilt through the
		// factory; without the flag it is tag 15 with a byte[] value class.
		WSTKVar v = roundTrip(new WSTKVar(a, true));
		assertEquals(16, v.type);
		assertAllKindsEqual(a, (AllKinds)v.getTypedStruct(new Factory()));
	}

	static WSTKVar roundTrip(WSTKVar v)
	{
		WSTKDataOutputStream out = new WSTKDataOutputStream();
		out.writeStruct(v);
		return (WSTKVar)new WSTKDataInputStream(out.toByteArray()).readStruct(WSTKVar.class);
	}

	/**
	 * check returns the read var so callers can test its value as well.
	 */
	static WSTKVar check(WSTKVar v, int type, Class valClass)
	{
		WSTKVar r = roundTrip(v);
		assertEquals(type, r.type);
		assertEquals(valClass, r.valClass);
		return r;
	}

	@Test
	public void varOfEveryKindRoundTripsWithItsTagAndClass()
	{
		// The tags asserted here are 0 empty, 1 int, 3 byte[], 4 String, 5 boolean, 8 double, 9
		// float, 10 byte and 15 struct as bytes.
		assertNull(check(new WSTKVar(), 0, null).value);
		assertEquals(-7, check(new WSTKVar(-7), 1, int.class).getInt());
		assertArrayEquals(new byte[] { 9, 8 }, check(new WSTKVar(new byte[] { 9, 8 }), 3, byte[].class).getBytes());
		assertEquals("\u00e9t\u00e9", check(new WSTKVar("\u00e9t\u00e9"), 4, String.class).getString());
		assertTrue(check(new WSTKVar(true), 5, boolean.class).getBool());
		assertEquals(0.1, check(new WSTKVar(0.1), 8, double.class).getDouble(), 0d);
		assertEquals(0.2f, check(new WSTKVar(0.2f), 9, float.class).getFloat(), 0f);
		assertEquals((byte)-3, check(new WSTKVar((byte)-3), 10, byte.class).getByte());

		AllKinds a = filled();
		assertAllKindsEqual(a, (AllKinds)check(new WSTKVar(a), 15, byte[].class).getStruct(AllKinds.class));
	}

	@Test
	public void anUnknownEncodingThrows()
	{
		try
		{
			// An unknown encoding must raise a RuntimeException instead of writing nothing.
			new WSTKDataOutputStream().writeString("x", "no-such-encoding");
			fail("the string was skipped");
		}
		catch (RuntimeException expected)
		{
		}
		WSTKDataInputStream in = new WSTKDataInputStream(new WSTKDataOutputStream().writeUTF8String("x").toByteArray());
		try
		{
			// Reading with an unknown encoding must throw rather than return null.
			in.readString("no-such-encoding");
			fail("the string was read as null");
		}
		catch (RuntimeException expected)
		{
		}
	}

	@Test
	public void argsObjectSizeEqualsTheBytesWritten()
	{
		Document doc = new Document();
		doc.name = "d\u00e9";
		WSTKArgs args = new WSTKArgs();
		args.addArg(5);
		args.addArg("\u00e9t\u00e9");
		args.addArg(new byte[] { 1, 2, 3 });
		args.addArg(true);
		args.addArg(1.0);
		args.addArg(2f);
		args.addArg((byte)3);
		args.addArg(doc);
		// This stream is made with false, and objectSize must predict its byte count exactly,
		// non-ASCII strings included.
		WSTKDataOutputStream out = new WSTKDataOutputStream(false);
		out.writeStruct(args);
		assertEquals(out.toByteArray().length, args.objectSize(out));
	}
}
