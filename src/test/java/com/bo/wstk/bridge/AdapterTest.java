package com.bo.wstk.bridge;

import static org.junit.Assert.*;

import org.junit.Test;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKCompressedData;

/** The adapter in process, with the test config of src/test/resources. */
public class AdapterTest
{
	static byte[] pack(WSTKArgs args) throws Exception
	{
		return new WSTKCompressedData(new WSTKDataOutputStream().writeStruct(args)).getData();
	}

	static WSTKInvocationStatus call(WSTKBridgeAdapter adapter, String bridge, String method, String sso, WSTKVar result) throws Exception
	{
		WSTKDataInputStream in = new WSTKDataInputStream(adapter.callBridge(bridge, method, pack(new WSTKArgs()), sso));
		WSTKVar var = (WSTKVar)in.readStruct(WSTKVar.class);
		result.type = var.type;
		result.value = var.value;
		return (WSTKInvocationStatus)in.readStruct(WSTKInvocationStatus.class);
	}

	@Test
	public void ssoTokenIsPassedLastToTheSsoMethod() throws Exception
	{
		WSTKVar result = new WSTKVar();
		WSTKInvocationStatus status = call(new WSTKBridgeAdapter(), "TestBridge", "who", "tok-1", result);
		assertEquals(status.message, 0, status.code);
		assertEquals("token tok-1", result.getString());

		// without a token the plain method is looked for, and TestBridge has none
		status = call(new WSTKBridgeAdapter(), "TestBridge", "who", null, result);
		assertEquals(1, status.code);
	}

	@Test
	public void onlyJavaBridgesAreRegisteredAndChunkSizesComeFromTheConfig() throws Exception
	{
		WSTKBridgeAdapter adapter = new WSTKBridgeAdapter();
		assertEquals(1000, adapter.getReadChunkSize());
		assertEquals(4096, adapter.getWriteChunkSize());
		assertEquals("com.bo.wstk.TestBridge", adapter.getBridge("TestBridge").getClassName());
		try
		{
			adapter.getBridge("ComOnly");
			fail("a bridge without a java impl was registered");
		}
		catch (WSTKBridgeAdapterException expected)
		{
			assertTrue(expected.getMessage().indexOf("unavailable") >= 0);
		}
	}
}
