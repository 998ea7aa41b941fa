package com.bo.wstk;

import com.bo.wstk.bridge.WSTKVar;

/**
* Result and status of a synchronous bridge invocation.
*/
public class WSTKResponse
{
	public WSTKVar result = null;
	public WSTKInvocationStatus status = null;
}
