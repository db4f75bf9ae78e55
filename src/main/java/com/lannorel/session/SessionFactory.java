/*
 * Declares how sessions are obtained, by default or from login info or a requestor id, and ended
 * by detach or release, plus a settable session bean file name and override login info.
 */
package com.lannorel.session;

import com.lannorel.data.source.LoginInfo;

public interface SessionFactory {

	public Session attachSession();

	public Session attachSession(LoginInfo loginInfo);

	public Session attachSession(String uniqueRequestorId);

	public String detachSession(Session session);

	public void releaseSession(Session session);

	public String getSessionBeanFileName();

	public void setSessionBeanFileName(String sessionBeanFileName);

	public LoginInfo getOverrideLoginInfo();

	public void setOverrideLoginInfo(LoginInfo overrideLoginInfo);
}
