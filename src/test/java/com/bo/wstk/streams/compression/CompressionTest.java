/*
 * Checks WSTKCompressedData and WSTKUncompressedData. Data of at least the threshold length is
 * compressed behind a text header and inflates back equal, while shorter data passes through as
 * the same array. Malformed headers are refused with WSTKCompressionException.
 */
package com.bo.wstk.streams.compression;

import static org.junit.Assert.*;

import org.junit.Test;

public class CompressionTest
{
	static byte[] data(int length)
	{
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++)
			b[i] = (byte)(i % 7 == 0 ? i : 'a' + i % 5);
		return b;
	}

	@Test
	public void dataFromTheThresholdIsCompressedWithHeaderAndComesBackEqual() throws Exception
	{
		byte[] original = data(WSTKCompressedData.DEFAULT_COMPRESSION_THRESHOLD);
		byte[] zipped = new WSTKCompressedData(original).getData();
		assertTrue(new String(zipped, "ISO-8859-1").startsWith("[WSTK_Z=500]"));
		assertTrue(zipped.length < original.length);
		assertTrue(WSTKUncompressedData.isDataCompressed(zipped));
		assertArrayEquals(original, new WSTKUncompressedData(zipped).getData());

		byte[] big = data(200000);
		assertArrayEquals(big, new WSTKUncompressedData(new WSTKCompressedData(big)).getData());
	}

	@Test
	public void dataUnderTheThresholdPassesRaw() throws Exception
	{
		byte[] original = data(499);
		byte[] kept = new WSTKCompressedData(original).getData();
		// assertSame shows a 499-byte input is handed back as the same array in both directions,
		// not copied.
		assertSame(original, kept);
		assertFalse(WSTKUncompressedData.isDataCompressed(kept));
		assertSame(original, new WSTKUncompressedData(kept).getData());
	}

	static void assertRejected(String header) throws Exception
	{
		byte[] payload = new WSTKCompressedData(data(1000)).getData();
		String text = new String(payload, "ISO-8859-1");
		// Keeps the compressed body after the first ']' and puts the given header in front of it.
		byte[] bad = (header + text.substring(text.indexOf(']') + 1)).getBytes("ISO-8859-1");
		try
		{
			new WSTKUncompressedData(bad);
			fail("accepted " + header);
		}
		catch (WSTKCompressionException expected) {}
	}

	@Test
	public void badHeadersThrow() throws Exception
	{
		assertRejected("[WSTK_Z=-1]");
		assertRejected("[WSTK_Z=999999999]");
		assertRejected("[WSTK_Z=1x0]");
		try
		{
			// A header with no closing ']' is refused as well.
			new WSTKUncompressedData("[WSTK_Z=1000".getBytes());
			fail("accepted a header that never closes");
		}
		catch (WSTKCompressionException expected) {}
	}
}
