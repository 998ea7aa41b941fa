package com.businessobjects.log;

/**
 * Stand-in for the maker's logging library, which cannot be had: only the members the toolkit
 * calls, handing on to java.util.logging.
 */
public class Logger
{
	private java.util.logging.Logger _logger = null;

	private Logger(String name)
	{
		_logger = java.util.logging.Logger.getLogger(name);
	}

	public static Logger getInstance(String name)
	{
		return new Logger(name);
	}

	public void info(String msg)
	{
		_logger.info(msg);
	}
}
