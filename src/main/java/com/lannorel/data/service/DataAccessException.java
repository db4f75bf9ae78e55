/*
 * Defines the data-access error raised through LannorelRuntimeException. Most constructors build a
 * LannorelErrorInfo from a message key and either up to three positional arguments or an argument
 * array, then pass it to the superclass with an optional cause. Without an explicit key, the
 * generic ERROR key is used. The public keys at the end let subclasses and same-package code pick
 * a more specific message through the protected constructors. Only the no-argument and cause-only
 * constructors are public.
 */
package com.lannorel.data.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class DataAccessException extends LannorelRuntimeException {

    private static final long serialVersionUID = 2765454531793828349L;

    /**
     * Public way to raise the generic failure, using the ERROR key with no message arguments.
     */
    public DataAccessException() {
        super(new LannorelErrorInfo(ERROR));
    }

    /**
     * Forwards its argument positionally to LannorelErrorInfo under the default ERROR key; the
     * two- and three-argument overloads differ only in how many values they forward.
     */
    protected DataAccessException(Object arg) {
        super(new LannorelErrorInfo(ERROR, arg));
    }

    protected DataAccessException(Object arg1, Object arg2) {
        super(new LannorelErrorInfo(ERROR, arg1, arg2));
    }

    protected DataAccessException(Object arg1, Object arg2, Object arg3) {
        super(new LannorelErrorInfo(ERROR, arg1, arg2, arg3));
    }

    /**
     * Takes any number of message arguments as one array under the ERROR key.
     */
    protected DataAccessException(Object[] args) {
        super(new LannorelErrorInfo(ERROR, args));
    }

    /**
     * Keeps e as the cause while still reporting the generic ERROR message.
     */
    public DataAccessException(Throwable e) {
        super(e, new LannorelErrorInfo(ERROR));
    }

    protected DataAccessException(Throwable e, Object arg) {
        super(e, new LannorelErrorInfo(ERROR, arg));
    }

    protected DataAccessException(Throwable e, Object arg1, Object arg2) {
        super(e, new LannorelErrorInfo(ERROR, arg1, arg2));
    }

    protected DataAccessException(Throwable e, Object arg1, Object arg2,
            Object arg3) {
        super(e, new LannorelErrorInfo(ERROR, arg1, arg2, arg3));
    }

    protected DataAccessException(Throwable e, Object[] args) {
        super(e, new LannorelErrorInfo(ERROR, args));
    }

    /**
     * From here on, the overloads replace the default key with altStringId, such as one of the
     * public keys below, and keep the same argument variants.
     */
    protected DataAccessException(LannorelErrorInfoKey altStringId) {
        super(new LannorelErrorInfo(altStringId));
    }

    protected DataAccessException(LannorelErrorInfoKey altStringId, Object arg) {
        super(new LannorelErrorInfo(altStringId, arg));
    }

    protected DataAccessException(LannorelErrorInfoKey altStringId, Object arg1,
            Object arg2) {
        super(new LannorelErrorInfo(altStringId, arg1, arg2));
    }

    protected DataAccessException(LannorelErrorInfoKey altStringId, Object arg1,
            Object arg2, Object arg3) {
        super(new LannorelErrorInfo(altStringId, arg1, arg2, arg3));
    }

    protected DataAccessException(LannorelErrorInfoKey altStringId, Object[] args) {
        super(new LannorelErrorInfo(altStringId, args));
    }

    /**
     * Combines a cause with an alternative key, so a low-level failure can be reported under a
     * specific message.
     */
    protected DataAccessException(Throwable e, LannorelErrorInfoKey altStringId) {
        super(e, new LannorelErrorInfo(altStringId));
    }

    protected DataAccessException(Throwable e, LannorelErrorInfoKey altStringId,
            Object arg) {
        super(e, new LannorelErrorInfo(altStringId, arg));
    }

    protected DataAccessException(Throwable e, LannorelErrorInfoKey altStringId,
            Object arg1, Object arg2) {
        super(e, new LannorelErrorInfo(altStringId, arg1, arg2));
    }

    protected DataAccessException(Throwable e, LannorelErrorInfoKey altStringId,
            Object arg1, Object arg2, Object arg3) {
        super(e, new LannorelErrorInfo(altStringId, arg1, arg2, arg3));
    }

    protected DataAccessException(Throwable e, LannorelErrorInfoKey altStringId,
            Object[] args) {
        super(e, new LannorelErrorInfo(altStringId, args));
    }

    /*
     * (non-Javadoc)
     * @see com.lannorel.common.exceptions.LannorelRuntimeException#isPrivate()
     */
    @Override
    public boolean isPrivate() {
        // Answers false unconditionally, so this type, and any subclass that does not override
        // isPrivate, reports itself as not private to the LannorelRuntimeException check.
        return false;
    }

    /**
     * Accepts a LannorelErrorInfo built elsewhere, bypassing the key selection done by the other
     * constructors.
     */
    protected DataAccessException(LannorelErrorInfo ei) {
        super(ei);
    }

    protected DataAccessException(Throwable ex, LannorelErrorInfo ei) {
        super(ex, ei);
    }

    /**
     * Default key for every constructor without altStringId. As a static final field it is
     * initialised when the class loads, before any constructor can run, so its position at the end
     * of the class does no harm.
     */
    private static final LannorelErrorInfoKey ERROR =
            new LannorelErrorInfoKey(
                    new LannorelStringId(
                            "data-service.DataAccessException",
                            "com.lannorel.data.service.resources"),
                    "AMS-DS-1000");

    /**
     * Each key pairs a message id in the com.lannorel.data.service.resources bundle with a
     * distinct code, AMS-DS-1001 through AMS-DS-1006 after the default's AMS-DS-1000. The keys are
     * public so code can hand them to the protected constructors.
     */
    public static final LannorelErrorInfoKey ErrorAccessingDomainObjField =
            new LannorelErrorInfoKey(
                    new LannorelStringId(
                            "data-service.DataAccessException_ErrorAccessingDomainObjField",
                            "com.lannorel.data.service.resources"),
                    "AMS-DS-1001");

    public static final LannorelErrorInfoKey InvalidDomainObjClassField =
            new LannorelErrorInfoKey(
                    new LannorelStringId(
                            "data-service.DataAccessException_InvalidDomainObjClassField",
                            "com.lannorel.data.service.resources"),
                    "AMS-DS-1002");

    public static final LannorelErrorInfoKey DomainObjClassInstantiationFailed =
            new LannorelErrorInfoKey(
                    new LannorelStringId(
                            "data-service.DataAccessException_DomainObjClassInstantiationFailed",
                            "com.lannorel.data.service.resources"),
                    "AMS-DS-1003");

    public static final LannorelErrorInfoKey LoadingDomainObjMappingFailed =
            new LannorelErrorInfoKey(
                    new LannorelStringId(
                            "data-service.DataAccessException_LoadingDomainObjMappingFailed",
                            "com.lannorel.data.service.resources"),
                    "AMS-DS-1004");

    public static final LannorelErrorInfoKey DataSourceIsNotInitilized =
            new LannorelErrorInfoKey(
                    new LannorelStringId(
                            "data-service.DataAccessException_DataSourceIsNotInitilized",
                            "com.lannorel.data.service.resources"),
                    "AMS-DS-1005");

    /**
     * Built like the keys above; nothing here checks codes for uniqueness, so keeping them
     * distinct is up to whoever adds a key.
     */
    public static final LannorelErrorInfoKey DataServiceNotDefined =
        new LannorelErrorInfoKey(
                new LannorelStringId(
                        "data-service.DataAccessException_DataServiceNotDefined",
                        "com.lannorel.data.service.resources"),
                "AMS-DS-1006");

}
