package com.bo.wstk.streams;

public interface WSTKSerializable
{
  public void writeObject(WSTKOutputStream out);
  public void readObject(WSTKInputStream  in);
  // returns the size of the object
  public int objectSize(WSTKDataTypedStream typestream);
}
