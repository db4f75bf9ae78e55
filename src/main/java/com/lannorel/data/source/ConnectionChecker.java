/*
 * Repeatedly tests whether a connection accepts a login and notifies the owning strategy once it
 * does. Credentials are fixed at construction from the strategy's login info. scheduleCheck queues
 * a one-shot task at now plus the interval. The task calls doCheck, which calls scheduleCheck
 * again on failure, so checks repeat at that spacing until the first success and then stop.
 */
package com.lannorel.data.source;

import com.lannorel.common.util.StringUtils;
import com.lannorel.runtime.DaemonScheduler;
import com.lannorel.runtime.ScheduledDaemonTaskName;
import com.siebel.data.SiebelDataBean;

import java.util.Date;

public class ConnectionChecker 
{
    public ConnectionChecker(SimpleConnectionStrategy inStrategy, DaemonScheduler inScheduler)
    {
        strategy = inStrategy;
        scheduler = inScheduler;
        username = inStrategy.loginInfo.getUser();
        String token = inStrategy.loginInfo.getSsoToken();
        // A non-blank SSO token is sent in the password slot instead of the stored password, while
        // the username stays the plain user.
        if(token != null && !StringUtils.isBlank(token))
        {
            password = token;
        }
        else
        {
            password = inStrategy.loginInfo.getPassword();
        }
    }

    /**
     * Returns true only when both the login and the logoff after it succeed; a failed login still
     * attempts a logoff and ignores any failure from it.
     */
    public boolean tryLogin(ConnectionInfo info, String username, String password)
    {
        boolean res;
        try
        {
            dataBean.login(info.toString(), username, password);
        }
        catch(Throwable e)
        {
            try
            {
                dataBean.logoff();
            }
            catch(Throwable e2)
            {}
            return false;
        }
        try
        {
            dataBean.logoff();
            res = true;
        }
        catch(Throwable e)
        {
            res = false;
        }
        return res;
    }

    public void scheduleCheck(final ConnectionInfo connectionInfo, final long interval)
    {
        Runnable task = new Runnable()
        {
            @Override
            public void run() 
            {
                doCheck(connectionInfo, interval);
            }
        };
        scheduler.schedule(task, ScheduledDaemonTaskName.AVAILABILITY_CHECK, new Date(System.currentTimeMillis() + interval));
    }   

    private void doCheck(ConnectionInfo info, long interval)
    {
        if(tryLogin(info, username, password))
        {
            strategy.onBecomeAvailable(info);
        }
        else
        {
            scheduleCheck(info, interval);
        }
    }

    private final SimpleConnectionStrategy strategy;
    /**
     * One data bean is shared by every check this instance runs, whether scheduled or called
     * directly.
     */
    private final SiebelDataBean dataBean = new SiebelDataBean();
    private final DaemonScheduler scheduler;
    private String username;
    private String password;
}
