package com.lannorel.common.exceptions;

import com.lannorel.common.strings.LannorelStringId;

/**
 * Illegal Method call LannorelException, that should be called whenever the user is calling methods before setting
 * any object yet.
 *
 */
public class LannorelIllegalStateException extends LannorelRuntimeException
{
  /**
   * Default exception to be used when no information is available
   */
  private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(
                  new LannorelStringId("core_LannorelIllegalStateException", "com.lannorel.common.exceptions"), 
                  "AMS-CORE-0000");
  
  /**
   * Default Exception constructor
   */
  public LannorelIllegalStateException()
  {
    super(new LannorelErrorInfo(ERROR));
  }
  
  /**
   * Default Exception constructor
   */
  public LannorelIllegalStateException(Throwable ex)
  {
    super(ex, new LannorelErrorInfo(ERROR));
  }
  
    /**
   * Exception constructor that takes an LannorelErrorInfo input
   */
  public LannorelIllegalStateException(LannorelErrorInfo ei) {
		super(ei);
	}

  /**
   * Exception constructor that takes an LannorelErrorInfo input and an original exception
   * @param ex
   * @param ei
   */
  public LannorelIllegalStateException(Throwable ex, LannorelErrorInfo ei) {
    super(ex, ei);
  }
}
