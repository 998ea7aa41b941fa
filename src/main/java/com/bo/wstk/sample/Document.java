/*
 * A leaf tree item with a name, an id and content, serialized as a UTF-8 name, an int id and UTF-8
 * content. readObject, writeObject and objectSize must keep that same field order, or the bytes
 * read back shift.
 */
package com.bo.wstk.sample;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

public class Document extends TreeItem implements WSTKSerializable {
    public String name = "";
    public int id = 0;
    public String content = "";
    
    public void writeObject(WSTKOutputStream outStream) {
        WSTKDataOutputStream ds = (WSTKDataOutputStream)outStream;
        ds.writeUTF8String(name);
        ds.writeInt(id);
        ds.writeUTF8String(content);
    }
    
    public void readObject(WSTKInputStream inStream) {
        WSTKDataInputStream ds = (WSTKDataInputStream)inStream;
        name = ds.readUTF8String();
        id = ds.readInt();
        content = ds.readUTF8String();
    }
    
    /**
     * Sums the three field sizes, matching what writeObject emits.
     */
    public int objectSize(WSTKDataTypedStream inStream) {
        int size = 0;
        size += inStream.size_utf8string(name);
        size += inStream.size_int();
        size += inStream.size_utf8string(content);
        
        return size;
    }

    /**
     * Prints one line indented four spaces per level.
     */
    public void print(int indentLevel) {
        System.out.println(indent(indentLevel) + "Document [" + name + " id=" + id + "] content='" + content + "'");
    }
}
