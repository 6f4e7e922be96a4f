/*
 * Carries a user info object and one extra key/value pair for a user-info request. It passes no
 * type name to the base constructor and defines no body-building method. Its members only store
 * and return fields set by the caller.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.NPAUserInfo;

public class NPAUserInfoRequestLog extends NPALog
{
	private NPAUserInfo userInfo;
	private String userInfoExtraKey;
	private Object userInfoExtraValue;
	
	public NPAUserInfoRequestLog() {
		super(false, null, 0);
	}
	
	public NPAUserInfo getUserInfo()
	{
		return userInfo;
	}
	
	public String getUserInfoExtraKey()
	{
		return userInfoExtraKey;
	}
	
	public Object getUserInfoExtraValue()
	{
		return userInfoExtraValue;
	}
	
	public void setUserInfo(NPAUserInfo userInfo)
	{
		this.userInfo = userInfo;
	}
	
	public void setUserInfoExtraKey(String userInfoExtraKey)
	{
		this.userInfoExtraKey = userInfoExtraKey;
	}
	
	public void setUserInfoExtraValue(Object userInfoExtraValue)
	{
		this.userInfoExtraValue = userInfoExtraValue;
	}
}
