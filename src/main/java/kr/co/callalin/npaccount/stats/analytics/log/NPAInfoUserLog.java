/*
 * Produces the Info_User log body from the NPAInfoUser singleton, not from this object's key and
 * value fields. Those fields are only stored and returned by their accessors.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.stats.analytics.feature.infouser.NPAInfoUser;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPAInfoUserLog extends NPALog
{
	private String infoUserKey;
	private Object infoUserValue;
	
	public NPAInfoUserLog() {
		super(true, "Info_User", 2);
	}
	
	@Override
	public boolean createLogBody() {
		NPALogger.i("setLogBody in NxInfoUserLog");
		
		NPAInfoUser infoUser = NPAInfoUser.getInstance();
		// Returning false means no body was set. This happens when the singleton reports no data
		// and when makeUpInfoUser yields null.
		if(infoUser.isEmptyInfoUserData() == true) {
			NPALogger.d("Info User Body is empty. Unable to create Info_User Log.");
			return false;
		}
		
		Map<String, Object> body = infoUser.makeUpInfoUser();
		if(body == null) {
			return false;
		}
		
		// Wraps the returned map in a new HashMap, so the body is a separate map from the one the
		// singleton handed back.
		super.setLogBody(new HashMap<String, Object>(body));
		return true;
	}
	
	public String getInfoUserKey() {
		return infoUserKey;
	}
	
	public Object getInfoUserValue() {
		return infoUserValue;
	}
	
	public void setInfoUserKey(String infoUserKey) {
		this.infoUserKey = infoUserKey;
	}
	
	public void setInfoUserValue(Object infoUserValue) {
		this.infoUserValue = infoUserValue;
	}
	
}
