/*
 * Builds a stability log body in one of two shapes, chosen at construction: a stage transition or
 * an error. Both shapes use the previous stage kept in the NPALogInfo singleton, and a stage build
 * also replaces it. So the order in which stage logs are built decides each prevStage.
 */
package kr.co.callalin.npaccount.stats.analytics.log;

import com.callalin.platform.stat.analytics.log.NPALog;
import java.util.HashMap;
import java.util.Map;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * Error log VO
 */
public class NPAStabilityLog extends NPALog
{
	private int ErrorCode;
	private int stageCode;
	private String comment;
	private boolean stageLogType;

	public NPAStabilityLog(int logVersion, boolean stageLogType){
		super(true,"stability",logVersion);
		this.stageLogType = stageLogType;
	}

	@Override
	public boolean createLogBody(){
		NPALogger.i("setLogBody in NxStabilityLog");
		Map<String,Object> logBodyMap = new HashMap<String,Object>();
		// Example: with prevStage 3 and stageCode 5, a stage log sends stage 5, prevStage 3 and
		// errorCode -9999, then stores 5. A later error log with code 12 sends stage 5, prevStage
		// -9999 and errorCode 12.
		if(stageLogType){
			logBodyMap.put("stage", this.stageCode);
			logBodyMap.put("prevStage", NPALogInfo.getInstance().getPrevStage());
			logBodyMap.put("errorCode",-9999);
			NPALogInfo.getInstance().setPrevStage(this.stageCode);
		}else{
			logBodyMap.put("stage",NPALogInfo.getInstance().getPrevStage());
			logBodyMap.put("prevStage", -9999);
			logBodyMap.put("errorCode", this.ErrorCode);
		}

		if(this.comment != null ) {
			logBodyMap.put("comment", this.comment);
		}

		super.setLogBody(logBodyMap);
		return true;
	}

	public String getComment()
	{
		return this.comment;
	}

	public int getErrorCode()
	{
		return this.ErrorCode;
	}

	public int getStageCode()
	{
		return this.stageCode;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setErrorCode(int ErrorCode)
	{
		this.ErrorCode = ErrorCode;
	}

	public void setStageCode(int stageCode)
	{
		this.stageCode = stageCode;
	}
}
