/*
 * Drives WSTKBridgeAdapter directly, without HTTP, against the test configuration. pack prepares
 * arguments the way the client sends them, call passes them to callBridge and decodes the reply by
 * hand. The tests cover the SSO method lookup, the class list WSTKArgs builds for reflection, the
 * chunk sizes read from the config and which bridges get registered.
 */
package com.bo.wstk.bridge;

import static org.junit.Assert.*;

import org.junit.Test;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.WSTKResponse;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKCompressedData;

/** The adapter in process, with the test config of src/test/resources. */
public class AdapterTest
{
	static byte[] pack(WSTKArgs args) throws Exception
	{
		// The args are written as a struct and passed through WSTKCompressedData; an empty list
		// stays under the threshold and so goes raw.
		return new WSTKCompressedData(new WSTKDataOutputStream().writeStruct(args)).getData();
	}

	static WSTKResponse call(WSTKBridgeAdapter adapter, String bridge, String method, String sso) throws Exception
	{
		WSTKDataInputStream in = new WSTKDataInputStream(adapter.callBridge(bridge, method, pack(new WSTKArgs()), sso));
		WSTKResponse response = new WSTKResponse();
		// The reply holds a WSTKVar struct followed by a status struct, so the two reads must keep
		// this order.
		response.result = (WSTKVar)in.readStruct(WSTKVar.class);
		response.status = (WSTKInvocationStatus)in.readStruct(WSTKInvocationStatus.class);
		return response;
	}

	@Test
	public void ssoTokenIsPassedLastToTheSsoMethod() throws Exception
	{
		WSTKResponse response = call(new WSTKBridgeAdapter(), "TestBridge", "who", "tok-1");
		assertEquals(response.status.message, 0, response.status.code);
		assertEquals("token tok-1", response.result.getString());

		// without a token the plain method is looked for, and TestBridge has none
		response = call(new WSTKBridgeAdapter(), "TestBridge", "who", null);
		assertEquals(1, response.status.code);
	}

	@Test
	public void argumentClassesEndWithTheStatusClass()
	{
		WSTKArgs args = new WSTKArgs();
		args.addArg("x");
		// The status class is added after the arguments so the list matches bridge methods, which
		// end with a WSTKInvocationStatus parameter.
		assertArrayEquals(new Class[] { String.class, WSTKInvocationStatus.class }, args.getClasses());
	}

	@Test
	public void onlyJavaBridgesAreRegisteredAndChunkSizesComeFromTheConfig() throws Exception
	{
		WSTKBridgeAdapter adapter = new WSTKBridgeAdapter();
		// The servlet reads argument blocks in pieces of the read size and buffers its responses
		// at the write size.
		assertEquals(1000, adapter.getReadChunkSize());
		assertEquals(4096, adapter.getWriteChunkSize());
		assertEquals("com.bo.wstk.TestBridge", adapter.getBridge("TestBridge").getClassName());
		try
		{
			// ComOnly has no Java implementation, so looking it up must fail as unavailable.
			adapter.getBridge("ComOnly");
			fail("a bridge without a java impl was registered");
		}
		catch (WSTKBridgeAdapterException expected)
		{
			assertTrue(expected.getMessage().indexOf("unavailable") >= 0);
		}
	}
}
