/*
 * Supplies the bridge methods that ServerTest and AdapterTest reach by name through the adapter.
 * Each method takes the call's arguments in order and ends with a WSTKInvocationStatus parameter,
 * matching the class list that WSTKArgs builds. The IN and OUT methods also receive the context
 * id, request or response that the servlet passes for those modes.
 */
package com.bo.wstk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import com.bo.wstk.chunking.WSTKRequestWrapper;
import com.bo.wstk.chunking.WSTKResponseWrapper;
import com.bo.wstk.sample.Document;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKCompressedData;

/** The tests' own bridge, registered by src/test/resources/wstk_bridge.xml. */
public class TestBridge
{
	/**
	 * A struct argument arrives as its bytes, so the Document is decoded here; b[0] needs a
	 * non-empty array, and ServerTest passes {7, 8}, which gives 2:7.
	 */
	public String allKinds(int i, String s, byte[] b, boolean z, double d, float f, byte y, byte[] struct, WSTKInvocationStatus status)
	{
		Document doc = (Document)new WSTKDataInputStream(struct).readStruct(Document.class);
		return i + "|" + s + "|" + b.length + ":" + b[0] + "|" + z + "|" + d + "|" + f + "|" + y + "|" + doc.name + "/" + doc.id;
	}

	public byte[] echo(byte[] b, WSTKInvocationStatus status)
	{
		return b;
	}

	public byte[] strings(int count, WSTKInvocationStatus status) throws Exception
	{
		WSTKDataOutputStream out = new WSTKDataOutputStream();
		for (int i = 0; i < count; i++)
			out.writeUTF8String("string number " + i);
		// 200 strings come to well over the 500-byte threshold, so this result is sent compressed.
		return new WSTKCompressedData(out).getData();
	}

	public Document document(String name, WSTKInvocationStatus status)
	{
		Document doc = new Document();
		doc.name = name;
		doc.id = 5;
		return doc;
	}

	public String Shout(String s, WSTKInvocationStatus status)
	{
		return s.toUpperCase();
	}

	/**
	 * AdapterTest reaches this as "who" when an SSO token is given, the token arriving after the
	 * call's own arguments.
	 */
	public String whoSSO(String token, WSTKInvocationStatus status)
	{
		return "token " + token;
	}

	public String fail(WSTKInvocationStatus status) throws Exception
	{
		throw new Exception("bridge failure");
	}

	/** IN mode: the blob follows the arguments in the request body. */
	public String upload(String name, int contextId, WSTKRequestWrapper request, WSTKInvocationStatus status) throws Exception
	{
		InputStream is = request.getInputStream();
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		byte[] buf = new byte[333];
		// Reading until end of stream takes the whole blob, however it was split on the way.
		for (int n = is.read(buf); n != -1; n = is.read(buf))
			blob.write(buf, 0, n);
		// ISO-8859-1 turns each byte into one char, so the caller can compare the blob exactly.
		return name + ":" + contextId + ":" + new String(blob.toByteArray(), "ISO-8859-1");
	}

	/** OUT mode: the bridge writes the reply itself. */
	public void download(int size, WSTKResponseWrapper response, WSTKInvocationStatus status)
	{
		// The total size goes out before the chunks; e.g. 10500 gives ten 1000-byte chunks and a
		// last one of 500, each byte being (sent + i) cut to eight bits.
		response.writeBufferSize(size);
		for (int sent = 0; sent < size; sent += 1000)
		{
			byte[] chunk = new byte[Math.min(1000, size - sent)];
			for (int i = 0; i < chunk.length; i++)
				chunk[i] = (byte)(sent + i);
			response.writeBufferChunk(chunk);
		}
	}
}
