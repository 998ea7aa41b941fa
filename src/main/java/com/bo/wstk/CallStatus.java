package com.bo.wstk;

/**
* This class is used to keep track of the error status of a call.<br>
* ! You should never use it in your code !<br>
*/
public class CallStatus
{
	
	/**
	* Internal constructor only.
	* @param code Numeric error code.
	* @param message Human-readable error message.
	*/
	public CallStatus(int code,String message)
	{
		_code = code;
		_message = message;
	}
	
	/**
	* Returns the numeric error code.
	* @return Numeric error code. 200 means no error.
	*/
	public int code()
	{
		return _code;
	}
	
	/**
	* Returns the human-readable error message.
	* @return Human-readable error message.
	*/
	public String message()
	{
		return _message;
	}
	
	/**
	 * The only constructor always overwrites these defaults. A code of 0 marks a connection that
	 * could not be opened.
	 */
	private int _code = 200;
	private String _message = "";
  
	
}
