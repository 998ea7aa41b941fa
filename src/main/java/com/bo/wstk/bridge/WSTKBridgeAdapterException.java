/*
 * Carries bridge failures as a message; a wrapped cause contributes only its toString() text.
 */
package com.bo.wstk.bridge;

public class WSTKBridgeAdapterException extends Exception
{
	public WSTKBridgeAdapterException( String msg ){ super(msg); }
	public WSTKBridgeAdapterException( Throwable cause ){ super(cause.toString()); }
}
