/*
 * Drains the orientation event queue held by NPASensorInfo into a list of per-event strings. It
 * puts that list, with a fixed CSV column header, into the log body. Polling removes events from
 * the shared queue, so each event goes into at most one built body.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import kr.co.callalin.npaccount.stats.analytics.feature.sensorevent.NPAOrientationSensorEventVo;
import kr.co.callalin.npaccount.stats.analytics.feature.sensorevent.NPASensorInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPASensorLog extends NPALog
{
	public NPASensorLog() {
		super(true, "NXLog_DeviceSensor", 2);
	}
	
	@Override
	public boolean createLogBody() {
		NPALogger.i("setLogBody in NxSensorLog");
		
		NPASensorInfo sensorInfo = NPASensorInfo.getInstance();
		
		// 1. Orientation
		// 1.1. Get the current orientation sensor queue from orientation sensor
		ConcurrentLinkedQueue<NPAOrientationSensorEventVo> orientationEventQueue = sensorInfo.getOrientationSensorQueue();
		// Returns false without setting a body when no events are queued at the start.
		if(orientationEventQueue.isEmpty() == true) {
			NPALogger.w("Orientation Sensor event is empty!");
			return false;
		}
		
		// 1.2. Create the log body
		List<String> orientationEventArray = new ArrayList<String>();
		while(orientationEventQueue.isEmpty() == false) {
			NPAOrientationSensorEventVo orientationEvent = orientationEventQueue.poll();
			// poll can still return null if another thread empties the queue after the isEmpty
			// check. The loop then stops and keeps the events gathered so far.
			if(orientationEvent == null) {
				NPALogger.w("Orientation Sensor Queue is empty!");
				break;
			}
			
			orientationEventArray.add(orientationEvent.getValueToString());
		}
		
		// 1.3. Create orientation sensor value
		Map<String, Object> logBody = new HashMap<String, Object>();
		logBody.put("orientationeventheader", "time,yaw,pitch,roll,appstate");
		logBody.put("orientationeventarray", orientationEventArray);
		
		super.setLogBody(logBody);
		
		return true;
	}
}
