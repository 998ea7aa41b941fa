package com.bo.wstk.streams;

// Marker for the streams that a WSTKSerializable reads itself from
public interface WSTKInputStream
{
}
