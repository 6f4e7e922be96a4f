/*
 * Carries request parameters: a key, a value, a request data map and a first-start scheduler flag.
 * It passes no type name to the base constructor and defines no body-building method. Each member
 * only stores or returns a field set by the caller.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import java.util.Map;

public class NPARequestLog extends NPALog
{
	private String					key;
	private Object					value;
	private Map<String, Object> 	requestData;
	private boolean					firstStartScheduler;

	public NPARequestLog() {
		super(false, null, 0);
	}
	
	public String getKey() {
		return key;
	}
	
	public Map<String, Object> getRequestData() {
		return requestData;
	}
	
	public Object getValue() {
		return value;
	}
	
	public boolean isFirstStartScheduler()
	{
		return firstStartScheduler;
	}
	
	public void setFirstStartScheduler(boolean flag)
	{
		this.firstStartScheduler = flag;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setRequestData(Map<String, Object> requestData) {
		this.requestData = requestData;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	
}
