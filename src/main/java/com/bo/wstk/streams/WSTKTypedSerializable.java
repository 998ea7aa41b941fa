package com.bo.wstk.streams;

public interface WSTKTypedSerializable extends WSTKSerializable
{
  // the struct type written before the struct data
  public int type();
}
