package com.bo.wstk;

import com.bo.wstk.streams.WSTKDataInputStream;

/**
* Status of a bridge invocation and a stream over its byte[] result.
*/
public class WSTKResponseStream
{
	public WSTKInvocationStatus status = null;
	public WSTKDataInputStream dataStream = null;
}
