/*
 * Logs the list returned by each normal completion of callPostQueryPointEvent on the Aspect class
 * in com.lannorel.data.service.aop, at info level, as a fixed marker followed by the list's text
 * or "null".
 */
package com.lannorel.aspect;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class PostQueryAspect {

    private final static Log logger = LogFactory.getLog(PostQueryAspect.class);

    @AfterReturning(
            pointcut = "execution(* com.lannorel.data.service.aop.Aspect.callPostQueryPointEvent(..))",
            returning = "retVal")
    public void testPostQueryAspect(List retVal) {
        // The guard skips building the message string when info logging is off.
        if (logger.isInfoEnabled()) {
            logger.info("AWF AOP on query works!!!" +
                    (retVal == null ? "null" : retVal.toString()));
        }
    }


}
