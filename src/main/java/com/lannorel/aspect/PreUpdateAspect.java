/*
 * Logs, at info level, the QueryObject returned by each normal completion of
 * callPreUpdatePointEvent on the Aspect class in com.lannorel.data.service.aop. The typed
 * returning parameter limits matching to executions whose returned value is a QueryObject.
 */
package com.lannorel.aspect;

import com.lannorel.data.service.QueryObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class PreUpdateAspect {

    private final static Log logger = LogFactory.getLog(PreUpdateAspect.class);

    @AfterReturning(
            pointcut = "execution(* com.lannorel.data.service.aop.Aspect.callPreUpdatePointEvent(..))",
            returning = "inputVal")
    public void testPostQueryAspect(QueryObject inputVal) {
        // Message building is skipped when info logging is off.
        if (logger.isInfoEnabled()) {
            logger.info("AWF AOP on update works!!!" +
                    (inputVal == null ? "null" : inputVal.toString()));
        }
    }


}
