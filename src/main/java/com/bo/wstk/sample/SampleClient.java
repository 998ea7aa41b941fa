/*
 * A command-line demo that calls SampleBridge through a smart proxy: test1 and test2 return
 * strings, and getFolderTree is read as a data stream, rebuilt into a Folder tree and printed. It
 * takes the web root URL as its first argument.
 */
package com.bo.wstk.sample;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.WSTKLookupPolicy;
import com.bo.wstk.WSTKResponse;
import com.bo.wstk.WSTKResponseStream;
import com.bo.wstk.WSTKSmartProxy;
import com.bo.wstk.bridge.WSTKArgs;

public class SampleClient {

	public static void log(String msg) {
		System.out.println(msg);
	}

	public static void main(String[] args) {
		log("WSTK Sample Client");
		try {
			WSTKLookupPolicy lookupPolicy = new WSTKLookupPolicy();
			
			// Running with no argument throws ArrayIndexOutOfBoundsException, which the catch
			// below prints.
			lookupPolicy.url(args[0]); // first argument should be WSTK's web
										// root URL

			WSTKSmartProxy proxy = new WSTKSmartProxy("SampleBridge", lookupPolicy);

			
			log("Test1");
			// The result is read only when the status code is STATUS_NO_ERROR.
			WSTKResponse response = proxy.invoke("test1", new WSTKArgs());

			System.out.println(response.status.code + " : " + response.status.message);
			if (response.status.code == WSTKInvocationStatus.STATUS_NO_ERROR) {
				log(response.result.getString());
			}
			log("Test1 done.");

			log("Test2");
			WSTKArgs args2 = new WSTKArgs();
			// One string argument, matching test2's message parameter.
			args2.addArg("incoming message from client");

			response = proxy.invoke("test2", args2);

			System.out.println(response.status.code + " : " + response.status.message);
			if (response.status.code == WSTKInvocationStatus.STATUS_NO_ERROR) {
				log(response.result.getString());
			}
			log("Test2 done.");
			

			log("GetFolderTree");
			// The stream response carries a status and a data stream; readStruct(Folder.class)
			// rebuilds the tree.
			WSTKResponseStream rs = proxy.getDataInputStream("getFolderTree", new WSTKArgs());

			System.out.println(rs.status.code + " : " + rs.status.message);
			if (rs.status.code == WSTKInvocationStatus.STATUS_NO_ERROR) {
				Folder f = (Folder) rs.dataStream.readStruct(Folder.class);
				f.print();
			}            
			log("GetFolderTree done.");

		} catch (Throwable t) {
			t.printStackTrace();
		}

		log("WSTK Sample Client done.");
	}
}
