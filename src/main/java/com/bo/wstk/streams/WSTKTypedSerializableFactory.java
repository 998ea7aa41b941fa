package com.bo.wstk.streams;

public interface WSTKTypedSerializableFactory
{
  // returns a new, empty struct of the given type
  public WSTKTypedSerializable getSerializable(int type);
}
