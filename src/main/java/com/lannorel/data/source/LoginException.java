/*
 * Unchecked exception for login failures, reported through a LannorelErrorInfo. The no-argument
 * and cause-only constructors use the default key defined at the end of the class. The other two
 * accept a prebuilt error info, so callers can supply a different key or message arguments.
 */
package com.lannorel.data.source;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class LoginException 
extends LannorelRuntimeException 
{
    private static final long serialVersionUID = -7369188448262006668L;

    public LoginException()
    {
        super(new LannorelErrorInfo(ERROR));
    }

    public LoginException(Throwable ex)
    {
        super(ex, new LannorelErrorInfo(ERROR));
    }

    public LoginException(LannorelErrorInfo ei)
    {
        super(ei);
    }

    public LoginException(Throwable ex, LannorelErrorInfo ei)
    {
        super(ex, ei);
    }

    /** 
     * Default error key of this exception. 
     */ 
    private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(
        new LannorelStringId("data-source.LoginException", "com.lannorel.data.source.resources"),
        "AMS-DSR-1050");
}
