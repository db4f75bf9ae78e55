package com.lannorel.common.strings;

//--------------------------------------------------------------------------
// class LannorelStringException
//--------------------------------------------------------------------------
/**
 * The <code>Exception</code> class for the resource string classes.
 *
 */
public class LannorelStringException extends Exception
{

	
	//	--------------------------------------------------------------------------
	/**
	 * Default constructor.
	 */
	public LannorelStringException()
	{
	  super();
	}

	//	--------------------------------------------------------------------------
	/**
	 * Constructor with a detailed message for this <code>Exception</code>.
	 * @param message  The message
	 */
	public LannorelStringException(String message)
	{
	  super(message);
	}

	
	//	--------------------------------------------------------------------------
	/**
	 * Constructor with a detailed message and a cause <code>Throwable</code>.
	 * @param message  The String message
	 * @param cause  The cause <code>Throwable</code>
	 */
	public LannorelStringException(String message, Throwable cause)
	{
	  super(message, cause);
	}

	
	//	--------------------------------------------------------------------------
	/**
	 * Constructor that is passed a cause <code>Throwable</code>.
	 */
	public LannorelStringException(Throwable cause)
	{
		super(cause);
	}

}  //  class LannorelStringException
