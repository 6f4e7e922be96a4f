/*
 * Builds an input event sequence log body. It holds the caller's pre-formatted touch event strings
 * under a fixed CSV header, with display resolutions and orientation read from NPADisplayEventInfo
 * at build time.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPAUserEventLog extends NPALog
{
	private List<String> events;
	
	public NPAUserEventLog() {
		super(true, "NXLog_InputEventSequenceM", 2);
	}
	
	@Override
	public boolean createLogBody() {
		NPALogger.i("setLogBody in NxUserEventLog");
		
		Map<String, Object> body = new HashMap<String, Object>();
		
		NPADisplayEventInfo displayEventInfo = NPADisplayEventInfo.getInstance();
		body.put("deviceresolution",  displayEventInfo.getDeviceWindowResolution());
		body.put("appresolution",     displayEventInfo.getAdjustWindowResolution());
		body.put("deviceorientation", displayEventInfo.getOrientation());
		
		body.put("toucheventheader", "time,x,y,event");
		// The list is used as given, not copied. If setEvents was never called, the value is null.
		body.put("touchevents", this.events);
		
		super.setLogBody(body);
		return true;
	}
	
	public void setEvents(List<String> events) {
		this.events = events;
	}
}
