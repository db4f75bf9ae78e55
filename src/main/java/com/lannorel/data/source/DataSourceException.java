/*
 * Unchecked data-source error whose message comes from a LannorelErrorInfo built from an error key
 * and optional arguments. Constructors without a key use the default ERROR key. The
 * LannorelErrorInfoKey overloads substitute another key, such as TranslatableLOVLookupFailed, and
 * each form can also take a cause as its first parameter. Only the no-argument and cause-only
 * constructors are public; the other forms are reachable from subclasses and from this package.
 */
package com.lannorel.data.source;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class DataSourceException 
        extends LannorelRuntimeException 
{
    /**
     * Fixed serialization identifier; changing it stops instances serialized with the current
     * value from deserializing.
     */
    private static final long serialVersionUID = 2765454531793828349L;


    public DataSourceException()
    {
        super(new LannorelErrorInfo(ERROR));
    }

    /**
     * Argument forms pass their values in order to the error info together with the default key.
     */
    protected DataSourceException(Object arg)
    {
        super(new LannorelErrorInfo(ERROR, arg));
    }

    protected DataSourceException(Object arg1, Object arg2)
    {
        super(new LannorelErrorInfo(ERROR, arg1, arg2));
    }

    protected DataSourceException(Object arg1, Object arg2, Object arg3)
    {
        super(new LannorelErrorInfo(ERROR, arg1, arg2, arg3));
    }

    /**
     * The array form hands the whole array to the error info instead of separate values.
     */
    protected DataSourceException(Object[] args)
    {
        super(new LannorelErrorInfo(ERROR, args));
    }

    /**
     * The superclass keeps the cause, and the message uses the default key with no arguments.
     */
    public DataSourceException(Throwable e)
    {
        super(e, new LannorelErrorInfo(ERROR));
    }

    protected DataSourceException(Throwable e, Object arg)
    {
        super(e, new LannorelErrorInfo(ERROR, arg));
    }

    protected DataSourceException(Throwable e, Object arg1, Object arg2)
    {
        super(e, new LannorelErrorInfo(ERROR, arg1, arg2));
    }

    protected DataSourceException(Throwable e, Object arg1, Object arg2, Object arg3)
    {
        super(e, new LannorelErrorInfo(ERROR, arg1, arg2, arg3));
    }

    protected DataSourceException(Throwable e, Object[] args)
    {
        super(e, new LannorelErrorInfo(ERROR, args));
    }

    /**
     * Keyed forms replace the default key, so a more specific error can be raised while keeping
     * this exception type.
     */
    protected DataSourceException(LannorelErrorInfoKey altStringId)
    {
        super(new LannorelErrorInfo(altStringId));
    }

    protected DataSourceException(LannorelErrorInfoKey altStringId, Object arg)
    {
        super(new LannorelErrorInfo(altStringId, arg));
    }

    protected DataSourceException(LannorelErrorInfoKey altStringId, Object arg1, Object arg2)
    {
        super(new LannorelErrorInfo(altStringId, arg1, arg2));
    }

    protected DataSourceException(LannorelErrorInfoKey altStringId, Object arg1, Object arg2, Object arg3)
    {
        super(new LannorelErrorInfo(altStringId, arg1, arg2, arg3));
    }

    protected DataSourceException(LannorelErrorInfoKey altStringId, Object[] args)
    {
        super(new LannorelErrorInfo(altStringId, args));
    }

    /**
     * These forms combine a wrapped cause with a replacement key and optional arguments, mirroring
     * the keyed forms above.
     */
    protected DataSourceException(Throwable e, LannorelErrorInfoKey altStringId)
    {
        super(e, new LannorelErrorInfo(altStringId));
    }

    protected DataSourceException(Throwable e, LannorelErrorInfoKey altStringId, Object arg)
    {
        super(e, new LannorelErrorInfo(altStringId, arg));
    }

    protected DataSourceException(Throwable e, LannorelErrorInfoKey altStringId, Object arg1, Object arg2)
    {
        super(e, new LannorelErrorInfo(altStringId, arg1, arg2));
    }

    protected DataSourceException(Throwable e, LannorelErrorInfoKey altStringId, Object arg1, Object arg2, Object arg3)
    {
        super(e, new LannorelErrorInfo(altStringId, arg1, arg2, arg3));
    }

    protected DataSourceException(Throwable e, LannorelErrorInfoKey altStringId, Object[] args)
    {
        super(e, new LannorelErrorInfo(altStringId, args));
    }

    /**
     * Returns whether this class represents a private error.  Private errors should
     * never be sent back to the external user or client, but instead only logged to some
     * internal location.
     */
    @Override 
    public boolean isPrivate() { return false; }

    /**
     * Accepts a prebuilt error info unchanged, for callers that assemble the key and arguments
     * themselves.
     */
    protected DataSourceException(LannorelErrorInfo ei)
    {
        super(ei);
    }
 
    protected DataSourceException(Throwable ex, LannorelErrorInfo ei)
    {
        super(ex, ei);
    } 

    /** 
     * Default error key of this exception. 
     */ 
    private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(
        new LannorelStringId("data-source.DataSourceException", "com.lannorel.data.source.resources"),
        "AMS-DSR-1000");

    /** 
     * Error key for a failed translatable LOV lookup. 
     */ 
    public static final LannorelErrorInfoKey TranslatableLOVLookupFailed = new LannorelErrorInfoKey(
        new LannorelStringId("data-source.DataSourceException_TranslatableLOVLookupFailed", "com.lannorel.data.source.resources"),
        "AMS-DSR-1001");


}
