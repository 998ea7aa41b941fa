/*
 * A tagged value that pairs a numeric type code with a value and its Java class, and reads and
 * writes itself on a WSTK data stream. The constructors and fromObject always set type, value and
 * valClass together. readObject reads a short code and then the matching payload, while
 * writeObject and objectSize walk the same codes to emit or measure it. Struct values (codes 15
 * and 16) are serialized up front and held as a byte array; getStruct and getTypedStruct decode
 * them on demand.
 */
package com.bo.wstk.bridge;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;
import com.bo.wstk.streams.WSTKTypedSerializable;
import com.bo.wstk.streams.WSTKTypedSerializableFactory;

public class WSTKVar implements WSTKSerializable {
    
    /**
     * Code written as a short on the wire, and 0 means no value. The constructors use 1 int, 3
     * byte array, 4 UTF-8 string, 5 boolean, 8 double, 9 float, 10 byte, 15 struct and 16 typed
     * struct.
     */
    public int type = 0;
    /**
     * Boxed payload matching type; for codes 15 and 16 it holds the struct's serialized bytes, not
     * the struct itself.
     */
    public Object value = null;
    /**
     * Records the primitive class for boxed numbers (int.class rather than Integer.class).
     */
    public Class valClass = null;
    
    /**
     * Leaves type 0 with null value and class, the state readObject then fills in.
     */
    public WSTKVar() {
    }
    
    public WSTKVar(int value) {
        this.value = new Integer(value);
        this.valClass = int.class;
        this.type = 1;
    }
    
    public WSTKVar(String value) {
        this.value = value;
        this.valClass = String.class;
        this.type = 4;
    }
    
    public WSTKVar(byte value[]) {
        this.value = value;
        this.valClass = byte[].class;
        this.type = 3;
    }
    
    public WSTKVar(boolean value) {
        this.value = new Boolean(value);
        this.valClass = boolean.class;
        this.type = 5;
    }
    
    public WSTKVar(double value) {
        this.value = new Double(value);
        this.valClass = double.class;
        this.type = 8;
    }
    
    public WSTKVar(float value) {
        this.value = new Float(value);
        this.valClass = float.class;
        this.type = 9;
    }
    
    public WSTKVar(byte b) {
        this.value = new Byte(b);
        this.valClass = byte.class;
        this.type = 10;
    }
    
    /**
     * The struct is written into a new output stream right away, so later changes to o do not
     * reach this var. With isTypedStruct set, o must be a WSTKTypedSerializable or the cast throws
     * ClassCastException.
     */
    public WSTKVar(WSTKSerializable o, boolean isTypedStruct) {
        WSTKDataOutputStream ds = new WSTKDataOutputStream();
        if(isTypedStruct) {
            this.type = 16;
            ds.writeTypedStruct((WSTKTypedSerializable)o);
        } else {
            this.type = 15;
            ds.writeStruct(o);
        }
        
        this.value = ds.toByteArray();
        this.valClass = byte[].class;
    }
    
    public WSTKVar(WSTKSerializable o) {
        this(o, false);
    }
    
    /**
     * inStream must be a WSTKDataInputStream. A code matched by no case leaves value and valClass
     * as they were, though type is still overwritten.
     */
    public void readObject(WSTKInputStream inStream) {
        WSTKDataInputStream ds = (WSTKDataInputStream)inStream;
        type = ds.readShort();
        switch(type) {
        default: break;
        case 0:
            value = null;
            valClass = null;
            break;
        case 10:
            value = new Byte(ds.readByte());
            valClass = byte.class;
            break;
        // Codes 6 and 12 carry only a short on the wire, widened here to an Integer.
        case 6:
        case 12:
            value = new Integer(ds.readShort());
            valClass = int.class;
            break;
        // Codes 1, 7, 13 and 14 all carry a 32-bit int; the code read stays in type.
        case 1:
        case 7:
        case 13:
        case 14:
            value = new Integer(ds.readInt());
            valClass = int.class;
            break;
        case 9:
            value = new Float(ds.readFloat());
            valClass = float.class;
            break;
        case 8:
            value = new Double(ds.readDouble());
            valClass = double.class;
            break;
        case 5:
            value = new Boolean(ds.readBool());
            valClass = boolean.class;
            break;
        // Code 2 uses readString and code 4 uses readUTF8String; both give a String, and type
        // keeps which encoding was used.
        case 2:
            value = ds.readString();
            valClass = String.class;
            break;
        case 4:
            value = ds.readUTF8String();
            valClass = String.class;
            break;
        case 3:
            value = ds.readBytes();
            valClass = byte[].class;
            break;
        // Struct payloads stay raw until getStruct or getTypedStruct is called.
        case 15:
        case 16:
            value = ds.readBytes();
            valClass = byte[].class;
            break;
        }
    }

    /**
     * Returns the byte count writeObject emits: one short for the code plus the payload size for
     * that code, so code 0 gives just the short. Its cases need to stay in step with writeObject.
     */
    public int objectSize(WSTKDataTypedStream stream) {
        int size = 0;
        size += stream.size_short();
        switch(type) {
        default: break;
        case 0: break;
        case 10: 
            size += stream.size_byte(); 
            break;
        case 1:
            size += stream.size_int();
            break;
        case 9:
            size += stream.size_float();
            break;
        case 8:
            size += stream.size_double();
            break;
        case 5:
            size += stream.size_bool();
            break;
        case 2:
            size += stream.size_string((String)value);
            break;
        case 4:
            size += stream.size_utf8string((String)value);
            break;
        case 3:
            size += stream.size_bytes((byte[])value);
            break;
        case 15:
        case 16:
            size += stream.size_bytes((byte[])value);
            break;
        }
        return size;
    }
    
    /**
     * Writes the code, then casts value to the class that code implies; a value not matching type
     * throws ClassCastException.
     */
    public void writeObject(WSTKOutputStream outStream) {
        WSTKDataOutputStream ds = (WSTKDataOutputStream) outStream;
        ds.writeShort((short)type);
        
        switch(type) {
        case 0: break;
        case 10: 
            ds.writeByte(((Byte)value).byteValue());
            break;
        case 1: 
            ds.writeInt(((Integer)value).intValue());
            break;
        case 9: 
            ds.writeFloat(((Float)value).floatValue());
            break;
        case 8: 
            ds.writeDouble(((Double)value).doubleValue());            
            break;
        case 5: 
            ds.writeBool(((Boolean)value).booleanValue());
            break;
        case 2:
            ds.writeString((String)value);
            break;
        case 4:
            ds.writeUTF8String((String)value);
            break;
        case 3:
            ds.writeBytes((byte[])value);
            break;
        case 16:
        case 15:
            ds.writeBytes((byte[])value);
            break;
        }
    }
    
    /**
     * The instanceof checks run in order, and WSTKTypedSerializable is tested before
     * WSTKSerializable so a typed struct gets code 16, not 15. An object of any other class is
     * stored in value but leaves type and valClass unchanged.
     */
    public void fromObject(Object o) {

        this.value = o;
        
        if(o == null) {
            valClass = null;
            type = 0;
        } else if(o instanceof Integer) {
            valClass = int.class;
            type = 1;
        } else if(o instanceof String) {
            valClass = String.class;
            type = 4;
        } else if(o instanceof byte[]) {
            valClass = byte[].class;
            type = 3;
        } else if(o instanceof Boolean) {
            valClass = boolean.class;
            type = 5;
        } else if(o instanceof Double) {
            valClass = double.class;
            type = 8;
        } else if(o instanceof Float) {
            valClass = float.class;
            type = 9;
        } else if(o instanceof Byte) {
            valClass = byte.class;
            type = 10;
        } else if(o instanceof WSTKTypedSerializable) {
            // A temporary WSTKVar does the serialization; only its byte array is kept.
            value = new WSTKVar((WSTKTypedSerializable)o, true).value;
            valClass = byte[].class;
            type = 16;
        } else if(o instanceof WSTKSerializable) {
            value = new WSTKVar((WSTKSerializable)o).value;
            valClass = byte[].class;
            type = 15;
        }
    }
    
    /**
     * The getters cast without checking type: a mismatch throws ClassCastException, and a null
     * value throws NullPointerException in the unboxing getters.
     */
    public boolean getBool() {
        return ((Boolean)this.value).booleanValue();
    }
    
    public int getInt() {
        return ((Integer)this.value).intValue();
    }
    
    public String getString() {
        return (String)value;
    }
    
    public byte[] getBytes() {
        return (byte[])value;
    }

    public double getDouble() {
        return ((Double)value).doubleValue();
    }
    
    public float getFloat() {
        return ((Float)value).floatValue();
    }

    public byte getByte() {
        return ((Byte)value).byteValue();
    }
    
    /**
     * Decodes the stored bytes of a code-16 var, with the factory supplying the concrete type.
     */
    public WSTKTypedSerializable getTypedStruct(WSTKTypedSerializableFactory factory) {
        WSTKDataInputStream is = new WSTKDataInputStream((byte[])value);
        return is.readTypedStruct(factory);
    }
    
    /**
     * Reads a struct of objClass back from the stored bytes of a code-15 var.
     */
    public WSTKSerializable getStruct(Class objClass) {
        WSTKDataInputStream is = new WSTKDataInputStream((byte[])value);
        return is.readStruct(objClass);
    }
}
