/*
 * Checked exception for the compression utilities; the Throwable constructor keeps only the
 * cause's toString text as its message, not the cause itself.
 */
package com.bo.wstk.streams.compression;

//============================================================
public class WSTKCompressionException extends Exception
{
	// ------------------------------------------------------------
	public WSTKCompressionException(String msg)
	{
		super(msg);
	}
	// ------------------------------------------------------------
	public WSTKCompressionException(Throwable throwable)
	{
		super(throwable.toString());
	}
	// ------------------------------------------------------------
}
