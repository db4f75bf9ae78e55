/*
 * Defines a final data-access exception whose constructors each build an error-info object from a
 * key, optional message arguments and an optional cause, then pass it to the DataAccessException
 * superclass. Constructors without a key fall back to the private ERROR key. Callers pick among
 * the public keys declared at the end of the class. Each key pairs a string id in the
 * com.lannorel.data.service.resources bundle with its own code string.
 */
package com.lannorel.data.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.strings.LannorelStringId;

public final class SiebelEAIException extends DataAccessException {

    private static final long serialVersionUID = 3547502356717050443L;

    /**
     * Uses the private ERROR key, with no message arguments and no cause.
     */
    public SiebelEAIException() {

        super(new LannorelErrorInfo(ERROR));
    }

    /**
     * Keeps the given throwable as the cause and reports it under the default ERROR key.
     */
    public SiebelEAIException(Throwable e) {

        super(e, new LannorelErrorInfo(ERROR));
    }

    public SiebelEAIException(LannorelErrorInfoKey altStringId) {

        super(new LannorelErrorInfo(altStringId));
    }

    /**
     * The argument travels inside the error info together with the key.
     */
    public SiebelEAIException(LannorelErrorInfoKey altStringId, Object arg1) {

        super(new LannorelErrorInfo(altStringId, arg1));
    }

    public SiebelEAIException(LannorelErrorInfoKey altStringId, Object arg1, Object arg2) {

        super(new LannorelErrorInfo(altStringId, arg1, arg2));
    }

    public SiebelEAIException(Throwable e, LannorelErrorInfoKey altStringId) {

        super(e, new LannorelErrorInfo(altStringId));
    }

    /**
     * No overload takes a cause with exactly one argument; with a cause, supply either two
     * arguments or none.
     */
    public SiebelEAIException(Throwable e, LannorelErrorInfoKey altStringId, Object arg1, Object arg2) {

        super(e, new LannorelErrorInfo(altStringId, arg1, arg2));
    }

    /**
     * Returns false for every instance, whatever key or cause it was built with.
     */
    @Override
    public boolean isPrivate() {

        return false;
    }

    /**
     * Within this final class, these two constructors are reachable only from its own package, and
     * they accept a ready-built error info instead of a key.
     */
    protected SiebelEAIException(LannorelErrorInfo ei) {

        super(ei);
    }

    protected SiebelEAIException(Throwable ex, LannorelErrorInfo ei) {

        super(ex, ei);
    }

    /**
     * Although declared after the constructors, this static key is assigned when the class
     * initializes, so it is set before any constructor reads it.
     */
    private static final LannorelErrorInfoKey ERROR = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelEAIException", "com.lannorel.data.service.resources"), "AMS-DS-1200");

    /**
     * Public keys for the key-taking constructors; each carries a different code string.
     */
    public static final LannorelErrorInfoKey CreateFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelEAIException_CreateFailed", "com.lannorel.data.service.resources"),
            "AMS-DS-1210");

    public static final LannorelErrorInfoKey CreateSetId = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelEAIException_CreateSetId", "com.lannorel.data.service.resources"),
            "AMS-DS-1215");

    public static final LannorelErrorInfoKey ReadFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelEAIException_ReadFailed", "com.lannorel.data.service.resources"),
            "AMS-DS-1220");

    public static final LannorelErrorInfoKey ExpectedIONotFound = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelEAIException_ExpectedIONotFound",
            "com.lannorel.data.service.resources"), "AMS-DS-1221");

    public static final LannorelErrorInfoKey ExpectedICNotFound = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelEAIException_ExpectedICNotFound",
            "com.lannorel.data.service.resources"), "AMS-DS-1222");

    public static final LannorelErrorInfoKey UpdateFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelEAIException_UpdateFailed", "com.lannorel.data.service.resources"),
            "AMS-DS-1230");

    public static final LannorelErrorInfoKey DeleteFailed = new LannorelErrorInfoKey(new LannorelStringId("data-service.SiebelEAIException_DeleteFailed", "com.lannorel.data.service.resources"),
            "AMS-DS-1240");

}
