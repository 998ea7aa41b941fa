/*
 * Sample bridge methods that a client calls by name, each taking a WSTKInvocationStatus as its
 * last parameter. test1 and test2 return fixed or echoed text. getFolderTree builds a fixed
 * three-level folder tree, writes it as one struct and returns the bytes compressed.
 */
package com.bo.wstk.sample;

import com.bo.wstk.WSTKInvocationStatus;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.compression.WSTKCompressedData;

import java.util.Iterator;

public class SampleBridge {
    private void log(String msg) {
        System.out.println(msg);
    }
        
    /**
     * Ignores status and returns a fixed string.
     */
    public String test1(WSTKInvocationStatus status) throws Exception {
        log("SampleBridge.test1 invoked");
        return "SampleBridge.test1 invoked";
    }
    
    public String test2(String message, WSTKInvocationStatus status) throws Exception {
        log("SampleBridge.test2 invoked");
        log("incoming message : " + message);
        return "SampleBridge.test2 invoked. Message received : '" + message + "'";
    }
    
    public byte[] getFolderTree(WSTKInvocationStatus status) throws Exception {
        Folder rootFolder = new Folder();
        rootFolder.name = "RootFolder";
        rootFolder.id = 1;
        
        // Adds five documents with ids 0 to 4, named Document0 to Document4.
        for(int i = 0; i < 5; i++) {
            Document d = new Document();
            d.name = "Document" + Integer.toString(i);
            d.id = i;
            d.content = "Content of document " + d.name;
            rootFolder.documents.add(d);
        }
        
        // Adds three subfolders with ids 0 to 2, all given the same name.
        for(int i = 0; i < 3; i++) {
            Folder f = new Folder();
            f.name = "SubFolder of " + rootFolder.name;
            f.id = i;
            rootFolder.subFolders.add(f);            
        }
        
        // A Vector iterates in insertion order, so this picks the subfolder with id 0.
        Folder firstSubFolder = null;
        for(Iterator iter = rootFolder.subFolders.iterator(); iter.hasNext();) {
            firstSubFolder = (Folder)iter.next();
            break;
        }
        
        // Adds a third level: RootFolder, then subfolder 0, then the folder with id 9.
        Folder recursiveSubFolder = new Folder();
        recursiveSubFolder.name = "SubFolder of " + firstSubFolder.name;
        recursiveSubFolder.id = 9;
        firstSubFolder.subFolders.add(recursiveSubFolder);
        
        // The whole tree is written as one struct; WSTKCompressedData then wraps that stream and
        // its data is returned.
        WSTKDataOutputStream out = new WSTKDataOutputStream();
        out.writeStruct(rootFolder);
        
        return new WSTKCompressedData(out).getData();
    }
}
