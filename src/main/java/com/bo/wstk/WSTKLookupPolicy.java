package com.bo.wstk;

/**
* This class is used to indicate the URL of the server to call. All proxy calls are based on this policy to find a server to call.
*/
public class WSTKLookupPolicy
{
	/**
	* Returns the server URL.
	* @return Server URL
	*/
	public String url()
	{
		return _url;
	}
	
	/**
	* Sets the URL of the server to call.
	* @param url Server URL.
	*/
	public WSTKLookupPolicy url(String url)
	{
		_url = url;
		return this;
	}

	/**
	 * The URL must be set before any call. An empty one makes new URL() throw.
	 */
	private String _url = "";

}
