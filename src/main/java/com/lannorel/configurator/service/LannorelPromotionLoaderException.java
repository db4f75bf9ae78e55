/*
 * Signals a failure while loading a promotion. It exposes a public error key that pairs a resource
 * string id with the code AMS-CFG-1200.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelRuntimeException;
import com.lannorel.common.strings.LannorelStringId;

public class LannorelPromotionLoaderException
    extends LannorelRuntimeException
{
    /**
     * Error key for a failure while loading a promotion.
     */
    public static final LannorelErrorInfoKey AWF_PROMOTION_LOAD_FAILURE = new LannorelErrorInfoKey(
        new LannorelStringId("configurator.service.promotion.load.failure", "com.lannorel.configurator.service.resources"), "AMS-CFG-1200");

    public LannorelPromotionLoaderException()
        {
        super();
        }

    public LannorelPromotionLoaderException(Throwable ex)
        {
        super(ex);
        }

    public LannorelPromotionLoaderException(LannorelErrorInfo ei)
        {
        super(ei);
        }

    /**
     * Each constructor just forwards its arguments to the matching superclass constructor; this
     * form keeps both the underlying cause and the error info.
     */
    public LannorelPromotionLoaderException(Throwable ex,
                                         LannorelErrorInfo ei)
        {
        super(ex, ei);
        }
}
