package com.bo.wstk.streams;

// Marker for the streams that a WSTKSerializable writes itself to
public interface WSTKOutputStream
{
}
