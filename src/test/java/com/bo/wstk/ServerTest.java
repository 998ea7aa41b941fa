/*
 * Runs the bridge servlet in an embedded Jetty server on a loopback port and drives it end to end
 * through WSTKSmartProxy. The tests cover each streaming mode, every argument kind, compressed
 * results, and failures that come back as a status code and message. start binds once for the
 * class and fills _root, which proxy and most tests build their URLs from, so start must run
 * before any test and stop after the last. Some tests aim proxies at ports or paths outside the
 * servlet to see how the client reports a refused connection, a 404, an empty body and a silent
 * server.
 */
package com.bo.wstk;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bo.wstk.bridge.WSTKArgs;
import com.bo.wstk.bridge.WSTKBridgeServlet;
import com.bo.wstk.sample.Document;
import com.bo.wstk.sample.Folder;
import com.bo.wstk.sample.SampleClient;

/** The real servlet in an embedded Jetty, called through WSTKSmartProxy. */
public class ServerTest
{
	static Server _server;
	static String _root;

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system pick a free port; the real port is read back from the connector
		// only once the server has started.
		_server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/wstk");
		// Init order 1 loads the servlet at startup, so its init builds the bridge adapter before
		// the first request arrives.
		ServletHolder holder = new ServletHolder(new WSTKBridgeServlet());
		holder.setInitOrder(1);
		// Mapped to "/" inside the /wstk context, the servlet gets every path there except /empty,
		// including the /wstk/ root that proxy uses.
		context.addServlet(holder, "/");
		// answers 200 with an empty body
		context.addServlet(new ServletHolder(new HttpServlet()
		{
			protected void doPost(HttpServletRequest request, HttpServletResponse response) {}
		}), "/empty");
		_server.setHandler(context);
		_server.start();
		_root = "http://127.0.0.1:" + ((ServerConnector)_server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		_server.stop();
	}

	static WSTKSmartProxy proxy(String bridge)
	{
		return new WSTKSmartProxy(bridge, new WSTKLookupPolicy().url(_root + "/wstk/"));
	}

	static WSTKResponse ok(WSTKResponse response)
	{
		// The status message is the assertion text, so a failed call shows the server's own
		// reason.
		assertEquals(response.status.message, 0, response.status.code);
		return response;
	}

	static byte[] pattern(int length)
	{
		byte[] b = new byte[length];
		// Each byte is its index cut to eight bits, so values repeat every 256 bytes; e.g. index
		// 300 holds 44.
		for (int i = 0; i < length; i++)
			b[i] = (byte)i;
		return b;
	}

	@Test
	public void sampleClientPrintsTheAnswersAndTheFolderTree()
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// stdout is swapped for a buffer so the sample client's printed lines can be searched; the
		// finally block puts it back even if main throws.
		System.setOut(new PrintStream(printed, true));
		try
		{
			SampleClient.main(new String[] { _root + "/wstk/" });
		}
		finally
		{
			System.setOut(stdout);
		}
		String out = printed.toString();
		String nl = System.getProperty("line.separator");
		// the server's bridge prints to the same stdout: look for the client's own lines
		assertTrue(out, out.indexOf("SampleBridge.test1 invoked" + nl + "Test1 done.") >= 0);
		assertTrue(out, out.indexOf("Message received : 'incoming message from client'") >= 0);
		// Each tree line is indented four spaces per level below RootFolder.
		String[] tree = {
			"Folder [RootFolder id=1]",
			"    Folder [SubFolder of RootFolder id=0]",
			"        Folder [SubFolder of SubFolder of RootFolder id=9]",
			"    Folder [SubFolder of RootFolder id=1]",
			"    Folder [SubFolder of RootFolder id=2]" };
		for (int i = 0; i < tree.length; i++)
			assertTrue(out, out.indexOf(tree[i] + nl) >= 0);
		for (int i = 0; i < 5; i++)
			assertTrue(out, out.indexOf("    Document [Document" + i + " id=" + i + "] content='Content of document Document" + i + "'") >= 0);
	}

	@Test
	public void argumentsOfEveryKindReachTheMethod() throws Exception
	{
		Document doc = new Document();
		doc.name = "doc";
		doc.id = 12;
		WSTKArgs args = new WSTKArgs();
		args.addArg(-3);
		args.addArg("t\u00e9xt");
		args.addArg(new byte[] { 7, 8 });
		args.addArg(true);
		args.addArg(2.5);
		args.addArg(1.25f);
		args.addArg((byte)-9);
		args.addArg(doc);
		// TestBridge.allKinds builds this text: the byte array shows as length:first byte (2:7)
		// and the Document struct as name/id.
		WSTKResponse response = ok(proxy("TestBridge").invoke("allKinds", args));
		assertEquals("-3|t\u00e9xt|2:7|true|2.5|1.25|-9|doc/12", response.result.getString());

		// an argument block of over 500 bytes is sent compressed
		byte[] big = pattern(5000);
		args = new WSTKArgs();
		args.addArg(big);
		assertArrayEquals(big, ok(proxy("TestBridge").invoke("echo", args)).result.getBytes());

		// a struct result comes back as its bytes
		args = new WSTKArgs();
		args.addArg("report");
		// TestBridge.document sets the id to 5, and the struct is decoded here from the bytes of
		// the result.
		Document result = (Document)ok(proxy("TestBridge").invoke("document", args)).result.getStruct(Document.class);
		assertEquals("report/5", result.name + "/" + result.id);
	}

	@Test
	public void extraBlobSentInInModeArrivesWholeWithAContextId() throws Exception
	{
		byte[] blob = pattern(70000);
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++)
		{
			WSTKArgs args = new WSTKArgs();
			args.addArg("blob");
			args.setStreamingMode(2);
			args.setExtraBlobHandler(new ExtraBlobHandler(new ByteArrayInputStream(blob), blob.length, 4096));
			// The pattern holds every byte value, ':' among them, so the split is limited to 3
			// parts to keep colons inside the blob in the third part.
			String[] parts = ok(proxy("TestBridge").invoke("upload", args)).result.getString().split(":", 3);
			assertEquals("blob", parts[0]);
			// ISO-8859-1 maps each byte to one char, so this compares the blob byte for byte.
			assertEquals(new String(blob, "ISO-8859-1"), parts[2]);
			ids[i] = parts[1];
		}
		// The servlet hands each IN-mode call a new id from its counter, so two calls must not
		// share one.
		assertFalse(ids[0].equals(ids[1]));
	}

	@Test
	public void replyStreamedInOutModeComesBackAsBytes() throws Exception
	{
		WSTKArgs args = new WSTKArgs();
		args.addArg(10500);
		args.setStreamingMode(4);
		WSTKResponse response = ok(proxy("TestBridge").invoke("download", args));
		// TestBridge.download writes 10500 bytes as ten 1000-byte chunks and a last one of 500,
		// each byte continuing the same count, so the result must equal pattern(10500).
		assertArrayEquals(pattern(10500), response.result.getBytes());
	}

	@Test
	public void methodNamesAndUnknownNames() throws Exception
	{
		WSTKArgs args = new WSTKArgs();
		args.addArg("quiet");
		// The bridge declares the method as Shout with a capital S, so this shows the lookup
		// accepts the lower-case name.
		assertEquals("QUIET", ok(proxy("TestBridge").invoke("shout", args)).result.getString());

		WSTKResponse response = proxy("NoSuchBridge").invoke("test1", new WSTKArgs());
		// An unknown bridge or method comes back as status code 1 with the reason in the message,
		// not as an exception on the client.
		assertEquals(1, response.status.code);
		assertTrue(response.status.message, response.status.message.indexOf("bridge 'NoSuchBridge' is unavailable") >= 0);

		response = proxy("TestBridge").invoke("noSuchMethod", new WSTKArgs());
		assertEquals(1, response.status.code);
		assertTrue(response.status.message, response.status.message.indexOf("NoSuchMethodException") >= 0);
	}

	@Test
	public void compressedStreamResultsReadBack() throws Exception
	{
		WSTKArgs args = new WSTKArgs();
		args.addArg(200);
		// TestBridge.strings compresses its result, and reading all 200 strings back in order
		// shows the stream is built over the decompressed bytes.
		WSTKResponseStream rs = proxy("TestBridge").getDataInputStream("strings", args);
		assertEquals(rs.status.message, 0, rs.status.code);
		for (int i = 0; i < 200; i++)
			assertEquals("string number " + i, rs.dataStream.readUTF8String());

		rs = proxy("SampleBridge").getDataInputStream("getFolderTree", new WSTKArgs());
		Folder root = (Folder)rs.dataStream.readStruct(Folder.class);
		assertEquals("RootFolder", root.name);
		// The sample tree has three subfolders and five documents under the root, as the sample
		// client test also prints.
		assertEquals(3, root.subFolders.size());
		assertEquals(5, root.documents.size());
	}

	static void assertFailure(int code, String text, WSTKResponse response)
	{
		assertEquals(response.status.message, code, response.status.code);
		assertTrue(response.status.message, response.status.message.indexOf(text) >= 0);
	}

	@Test
	public void failuresComeBackAsAStatus() throws Exception
	{
		// Binding port 0 and closing the socket again yields a port where nothing is likely
		// listening, so the connection is refused.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int freePort = socket.getLocalPort();
		socket.close();
		WSTKSmartProxy nobody = new WSTKSmartProxy("SampleBridge", new WSTKLookupPolicy().url("http://127.0.0.1:" + freePort + "/"));
		// A connection that never gets an HTTP reply is reported with code 0 in the message.
		assertFailure(1, "HTTP error 0", nobody.invoke("test1", new WSTKArgs()));

		WSTKSmartProxy missing = new WSTKSmartProxy("SampleBridge", new WSTKLookupPolicy().url(_root + "/missing/"));
		// /missing/ lies outside the /wstk context, so the server answers 404 and the message
		// carries that code.
		assertFailure(1, "404", missing.invoke("test1", new WSTKArgs()));

		WSTKSmartProxy empty = new WSTKSmartProxy("SampleBridge", new WSTKLookupPolicy().url(_root + "/wstk/empty"));
		// /wstk/empty answers 200 with no body, which the client can't decode and reports as a
		// marshalling error.
		assertFailure(WSTKInvocationStatus.STATUS_MARSHALLING_ERROR, "empty buffer", empty.invoke("test1", new WSTKArgs()));

		// The exception thrown by the bridge method arrives wrapped by the reflective call, so the
		// message names InvocationTargetException.
		assertFailure(1, "InvocationTargetException", proxy("TestBridge").invoke("fail", new WSTKArgs()));
		// The stream variant reports the same failure through its status.
		assertEquals(1, proxy("TestBridge").getDataInputStream("fail", new WSTKArgs()).status.code);
	}

	@Test(timeout = 10000)
	public void aServerThatNeverAnswersTimesOut() throws Exception
	{
		// the backlog takes the connection, but nothing ever reads or answers it
		ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		try
		{
			WSTKSmartProxy proxy = new WSTKSmartProxy("SampleBridge", new WSTKLookupPolicy().url("http://127.0.0.1:" + silent.getLocalPort() + "/"));
			// The socket is never accepted, so no reply comes and call has to end with
			// SocketTimeoutException; the 10-second test limit fails the test if the call hangs
			// instead.
			new WSTKHttpRequest(proxy).call("test1", new byte[1], 500, false, 1, null);
			fail("the call did not time out");
		}
		catch (java.net.SocketTimeoutException expected)
		{
		}
		finally
		{
			// Closing in finally frees the port whether or not the call timed out.
			silent.close();
		}
	}
}
