/*
 * A tree node that serializes its name and id, then its child folders and documents as struct
 * arrays, so nested folders recurse through the same methods. print walks the tree depth-first,
 * adding one indent level per depth.
 */
package com.bo.wstk.sample;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Folder extends TreeItem implements WSTKSerializable {

    public String name = "";
    public int id = -1;
    /**
     * writeObject and objectSize copy these into Folder[] and Document[] arrays, so adding an
     * element of another type makes toArray throw ArrayStoreException.
     */
    public Collection subFolders = new Vector(); // Folder
    public Collection documents = new Vector(); // Document
    
    public void writeObject(WSTKOutputStream outStream) {
        WSTKDataOutputStream ds = (WSTKDataOutputStream)outStream;
        ds.writeUTF8String(name);
        ds.writeInt(id);
        // Subfolders go before documents; readObject reads them in this same order.
        ds.writeStructs((Folder[])subFolders.toArray(new Folder[0]));
        ds.writeStructs((Document[])documents.toArray(new Document[0]));
    }
    
    public void readObject(WSTKInputStream inStream) {
        WSTKDataInputStream ds = (WSTKDataInputStream)inStream;
        name = ds.readUTF8String();
        id = ds.readInt();
        // readStructs replaces both collections with what it returns.
        subFolders = ds.readStructs(Folder.class);
        documents = ds.readStructs(Document.class);
    }
    
    public int objectSize(WSTKDataTypedStream inStream) {
        int size = 0;
        size += inStream.size_utf8string(name);
        size += inStream.size_int();
        // Builds the same arrays as writeObject so the size matches the bytes written.
        size += inStream.size_structs((Folder[])subFolders.toArray(new Folder[0]));
        size += inStream.size_structs((Document[])documents.toArray(new Document[0]));
        return size;
    }
    
    /**
     * Prints the folder first, then each subfolder's subtree, then its documents.
     */
    public void print(int indentLevel) {
        System.out.println(indent(indentLevel) + "Folder [" + name + " id=" + id + "]");
        
        for(Iterator iter = subFolders.iterator(); iter.hasNext();) {
            Folder folder = (Folder)iter.next();
            folder.print(indentLevel + 1);
        }
        
        for(Iterator iter = documents.iterator(); iter.hasNext();) {
            Document doc = (Document)iter.next();
            doc.print(indentLevel + 1);
        }
    }
    
    public void print() {
        print(0);
    }
}
