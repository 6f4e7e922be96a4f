/*
 * Runs the analytics logging pipeline from one lazily created shared instance. initialize builds a
 * scheduler, loads the advertising id, app set id and country code, enqueues the init log, and
 * then turns stored exception records into logs. Every log passes through enqueueCoreLog, which
 * needs the ready state and a scheduler, records a summary entry, builds the log from the shared
 * NPALogInfo, stores it in the repository and wakes the send worker. The other public methods
 * apply request logs to shared state: common body and extra field maps, user info, periodic
 * info-user data, and starting, stopping or re-timing the scheduler. initialize must run first,
 * because scheduler and logInfo stay null until it does.
 */
package kr.co.callalin.npaccount.stats.analytics.core;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAUserManager;
import android.content.Context;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import kr.co.callalin.npaccount.stats.analytics.feature.infouser.NPAInfoUser;
import kr.co.callalin.npaccount.stats.analytics.feature.stage.NPAInternalStage;
import kr.co.callalin.npaccount.stats.analytics.log.NPAExceptionLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAInfoUserLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import kr.co.callalin.npaccount.stats.analytics.log.NPARequestLog;
import kr.co.callalin.npaccount.stats.analytics.log.NPAUserInfoRequestLog;
import kr.co.callalin.npaccount.stats.analytics.storage.NPALogRepositoryImpl;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASharedPreference;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPALogManager {

	/**
	 * Holder idiom: INSTANCE is created when the nested Singleton class is first initialized, and
	 * JVM class initialization makes that lazy creation thread-safe.
	 */
	public static NPALogManager getInstance() {
		return NPALogManager.Singleton.INSTANCE;
	}

	private static class Singleton {
		private static final NPALogManager INSTANCE = new NPALogManager();
	}

	/**
	 * Assigned the NPALogInfo singleton in initialize, and the loaders write the ids they fetch
	 * into it.
	 */
	private NPALogInfo logInfo;
	/**
	 * Replaced with a new scheduler on each initialize call, and null before the first one, so
	 * several methods check it before use.
	 */
	private NPAScheduler scheduler;

	/**
	 * data must be non-null because equals is called on it. The sentinel "NotLoaded" means the
	 * fetch failed, so the last value saved under fileName is read back into logInfo ("adid" or
	 * "idfv"; other names change nothing). Any other value is persisted, so the next failed load
	 * can fall back to it.
	 */
	private void saveFileAsLoadData(String fileName, String data) {
		Context context = NPAContextManager.getInstance().getContext();
		NPASharedPreference sharedPreference = new NPASharedPreference();
		if (data.equals("NotLoaded")) {
			String savedIdentifier = sharedPreference.getDataInNPAPreference(context, fileName, "NotLoaded");
			switch (fileName) {
				case "adid":
					logInfo.setAdid(savedIdentifier);
					break;
				case "idfv":
					logInfo.setAppSetId(savedIdentifier);
					break;
			}
		} else {
			sharedPreference.setDataInNPAPreference(context, fileName, data);
		}
	}

	/**
	 * Returns false without touching the repository unless the state manager reports ready.
	 */
	public boolean addSummaryInfo(String typeName, int summaryType) {
		if (!NPAStateManager.getInstance().isReadyState()) { return false; }
		return NPALogRepositoryImpl.getInstance().insertSummaryInfo(typeName, summaryType);
	}

	/**
	 * Example: type 0 with a successful insert returns true and the log goes on; type 1 returns
	 * false, so enqueueCoreLog stops there even though the summary was saved.
	 */
	public boolean checkAndInsertSummaryType(NPALog log) {
		String typeName = log.getTypeName();
        int summaryType = log.getSummaryType();
        // summary에 add 못했으면 로그 enqueue 실패
        if (!addSummaryInfo(typeName, summaryType)) { return false; }
        // summary에 add에 성공 && log enqueue -> return true
        // summary에 add에 성공 && log enqueue 안함 (match type) -> return false;
        return summaryType != 1;
	}

	/**
	 * Config is applied after initialize because the scheduler only exists from then on. It is
	 * applied even when the init log failed to enqueue, since initialize creates the scheduler
	 * before that point.
	 */
	public void customInitialize(NPAInitializeLog initLog) {
		initialize(initLog);
		Map<String, Object> configInfo = initLog.getCustomConfig();
		if (configInfo != null) {
			NPALogger.d("Set Initialize Config Info!");
			scheduler.setupConfigInfo(configInfo);
		}
	}

	/**
	 * Synchronized so that the summary insert, log creation and repository insert of concurrent
	 * callers do not interleave. Checks run in order: ready state, scheduler, summary, body
	 * creation, insert; the first failure returns false.
	 */
	public synchronized boolean enqueueCoreLog(NPALog log) {
		if (!NPAStateManager.getInstance().isReadyState()) { return false; }
		if (scheduler == null) {
			NPALogger.e("EnqueueCoreLog(), Scheduler is Null!");
			return false;
		}
		if (!checkAndInsertSummaryType(log)) {
			NPALogger.e("Summary Type Save Fail!");
			return false;
		}
		// Reads the singleton directly rather than the logInfo field.
		NPALogInfo logInfo = NPALogInfo.getInstance();
		boolean result = log.createLog(logInfo);
		if (!result) {
			NPALogger.e("log creation Fail! type : " + log.toString());
			return false;
		}
		// Stored under the shared info's current log key; only a successful insert wakes the
		// sender.
		boolean inserted = NPALogRepositoryImpl.getInstance().insertLog(logInfo.getCurrentLogKey(), log);
		if (inserted) {
			scheduler.getLogSendWorker().notifyLogSender();
		} else {
			// A failed insert adds a second summary entry of type 1 under the same type name, on
			// top of the one made earlier.
			addSummaryInfo(log.getTypeName(), 1);
		}
		return inserted;
	}

	/**
	 * Each stored string is parsed as a JSON list of maps. Errors are caught per entry, so one bad
	 * record does not stop the rest. Entries whose body fails to build are skipped, and enqueue
	 * results are ignored.
	 */
	public void enqueueExceptionLogs() {
		List<String> exceptionLogs = NPAExceptionManager.getInstance().readException();
		if (exceptionLogs == null) {
			NPALogger.i("Exception Log is empty!");
			return;
		}
		for (String exceptionStr : exceptionLogs) {
			try {
				List<Map<String, Object>> exceptionInfo = NPAConvertUtil.fromListJson(exceptionStr);
				NPAExceptionLog log = new NPAExceptionLog();
				log.setExceptionInfo(exceptionInfo);
				boolean res = log.createLogBody();
				if (res) {
					enqueueCoreLog(log);
				}
			} catch (Exception e) {
				NPALogger.e("enqueueExceptionLog(), " + e.toString() + ", exception:" + exceptionStr);
			}
		}
	}

	/**
	 * The ready check is repeated inside enqueueCoreLog, and the enqueue result is discarded.
	 */
	public void enqueueInnerLog(NPALog log) {
		if (!NPAStateManager.getInstance().isReadyState()) { return; }
		enqueueCoreLog(log);
	}

	/**
	 * A body is built only when none exists or it is empty, so a prebuilt body is kept; readiness
	 * is left to enqueueCoreLog.
	 */
	public void enqueueLog(NPALog log) {
		if (log.getNXLogBody() == null || log.getNXLogBody().isEmpty()) {
			log.createLogBody();
		}
		enqueueCoreLog(log);
	}

	/**
	 * The order matters: loadADID needs the scheduler and the loaders write into logInfo, and the
	 * country code is set on the init log before its body is built.
	 */
	public void initialize(NPAInitializeLog initLog) {
		NPALogger.d("NPALogManager init!");
		scheduler = new NPAScheduler();
		logInfo = NPALogInfo.getInstance();
		loadADID();
		loadAppSet();
		String code = loadCountryName();
		initLog.setGeoIpSyncInfo(code);

		initLog.createLogBody();
		boolean result = enqueueCoreLog(initLog);
		NPALogger.d("enqueue success : " + result);
		// When the init log is not enqueued, stage log 6 is not sent and stored exception records
		// are left unread.
		if (!result) return;
		// Internal Log
		NPAInternalStage.getInstance().sendInternalStageLog(6, "The NXLog enqueued for the first time.");

		enqueueExceptionLogs();
		NPALogger.i("Initialize Completed!");
	}

	/**
	 * If the advertising id is still the sentinel, the fetch task is submitted up to twice,
	 * blocking on each with get(). The result is then saved, or the saved copy is restored if it
	 * is still the sentinel. Any exception skips the save and is logged and written to the
	 * exception manager.
	 */
	public void loadADID() {
		try {
			if (logInfo.getAdid().equals("NotLoaded")) {
				scheduler.submitADID().get();
				if (logInfo.getAdid().equals("NotLoaded")) {
					scheduler.submitADID().get();
				}
			}
			saveFileAsLoadData("adid", logInfo.getAdid());
		} catch (ExecutionException e) {
			NPALogger.e("loadADID(), ExecutionException : " + e.getMessage());
			NPAExceptionManager.getInstance().writeException(e);
		} catch (Exception e) {
			NPALogger.e("loadADID(), Exception : " + e.getMessage());
			NPAExceptionManager.getInstance().writeException(e);
		}
	}

	/**
	 * Blocks for up to 15000 ms (15 s) on the Play services task, and Tasks.await rejects calls
	 * from the main thread. On any failure the app set id is neither set nor saved, and the error
	 * is recorded.
	 */
	public void loadAppSet() {
		Context context = NPAContextManager.getInstance().getContext();

		try {
			Task<AppSetIdInfo> task = AppSet.getClient(context).getAppSetIdInfo();
			AppSetIdInfo info = Tasks.await(task, 15000, TimeUnit.MILLISECONDS);
			logInfo.setAppSetId(info.getId());
			saveFileAsLoadData("idfv", logInfo.getAppSetId());
		} catch (ExecutionException e) {
			NPALogger.e("loadAppSet(), ExecutionException : " + e.getMessage());
			NPAExceptionManager.getInstance().writeException(e);
		} catch (InterruptedException e) {
			NPALogger.e("loadAppSet(), InterruptedException : " + e.getMessage());
			NPAExceptionManager.getInstance().writeException(e);
		} catch (TimeoutException e) {
			NPALogger.e("loadAppSet(), TimeoutException : " + e.getMessage());
			NPAExceptionManager.getInstance().writeException(e);
		} catch (Exception e) {
			NPALogger.e("loadAppSet(), Exception : " + e.getMessage());
			NPAExceptionManager.getInstance().writeException(e);
		}
	}

	/**
	 * Tries up to 3 times and stops at the first non-null result; for example, two nulls followed
	 * by a code makes 3 calls. If all attempts fail, a NullPointerException is recorded but not
	 * thrown and null is returned. Exceptions also return null.
	 */
	public String loadCountryName() {
		String code = null;
		try {
			for (int tryLoad = 0; tryLoad < 3; tryLoad++) {
				code = (String) scheduler.submitCountryName().get();
				if (code != null) break;
			}
			if (NPAEmptyUtil.isNull(code)) {
				NPALogger.e("Because loading failed, countryname is null.");
				NullPointerException exception = new NullPointerException("Because loading failed, countryname is null.");
				NPAExceptionManager.getInstance().writeException(exception);
			}
		} catch (Exception e) {
			NPALogger.e("loadCountryName(), " + e.getMessage());
			NPAExceptionManager.getInstance().writeException(e);
			return null;
		}
		return code;
	}

	/**
	 * A blank key or an absent map does nothing; the entry is removed from the map the getter
	 * returns, with no setter call.
	 */
	public void removeExtraCommonField(NPARequestLog log) {
		String key = log.getKey();
		if (key == null || key.isEmpty()) return;
		Map<String, Object> extraCommonFieldData = NPALogInfo.getInstance().getExtraCommonFieldInfo();
		if (extraCommonFieldData == null) return;
		extraCommonFieldData.remove(key);
		NPALogger.i("Remove Extra Common Field Key : " + key);
	}

	public void removePeriodicInfoUser() {
		NPAInfoUser.getInstance().clearPeriodicInfoUser();
	}

	/**
	 * The current sender is cancelled first, so if request data is null it stays cancelled.
	 * external_period must be a boxed Long, because the cast from Object unboxes it; a missing
	 * value or a different number type throws here.
	 */
	public void restartLogSender(NPARequestLog log) {
		if (scheduler == null) return;
		scheduler.cancelLogSender();

		Map<String, Object> configInfo = log.getRequestData();
		if (configInfo == null) return;
		long sendPeriod = (long)configInfo.get("external_period");
		TimeUnit externalTimeUnit = (TimeUnit)configInfo.get("external_timeunit");
		long period = scheduler.changePeriodToMillisTimeUnit(sendPeriod, externalTimeUnit);
		TimeUnit applyTimeUnit = TimeUnit.MILLISECONDS;
		scheduler.setPeriod(period, applyTimeUnit, 1);
		// The converted period is used as both the first delay and the repeat interval, in
		// milliseconds.
		scheduler.scheduleLogSender(period, period, applyTimeUnit);
		NPALogger.i("restartLogSender(), LogSender scheduling, TimeUnit : " + applyTimeUnit + ", Period : " + period);
	}

	/**
	 * A null or empty value removes the key and any other value sets it; for example, key "a" with
	 * value "" removes "a". The map, newly created when absent, is always stored back. A
	 * non-String value fails the cast.
	 */
	public void setExtraBodyCommonInfo(NPARequestLog log) {
		String key = log.getKey();
		String value = (String)log.getValue();

		if (key == null || key.isEmpty()) return;
		Map<String, Object> commonBodyData = NPALogInfo.getInstance().getCommonBodyInfo();
		if (commonBodyData == null) commonBodyData = new HashMap<>();
		if (value == null || value.isEmpty()) {
			if (commonBodyData.containsKey(key)) {
				NPALogger.i("Common Body Key : " + key + ", Remove!");
				commonBodyData.remove(key);
			}
		} else {
			commonBodyData.put(key, value);
			NPALogger.i("Set Common Body Key : " + key + ", Value : " + value);
		}
		NPALogInfo.getInstance().setCommonBodyInfo(commonBodyData);
	}

	/**
	 * Unlike the body-info setter, an empty value never removes a key (removeExtraCommonField does
	 * that). A newly created map is stored only when a value is put.
	 */
	public void setExtraCommonField(NPARequestLog log) {
		String key = log.getKey();
		String value = (String)log.getValue();

		if (key == null || key.isEmpty()) return;
		Map<String, Object> extraCommonFieldData = NPALogInfo.getInstance().getExtraCommonFieldInfo();
		if (extraCommonFieldData == null) extraCommonFieldData = new ConcurrentHashMap<>();
		if (value != null && !value.isEmpty()) {
			extraCommonFieldData.put(key, value);
			NPALogger.i("Set Extra Common Field Key : " + key + ", Value : " + value);
			NPALogInfo.getInstance().setExtraCommonFieldInfo(extraCommonFieldData);
		}
	}

	/**
	 * A non-empty string value is parsed into a collection before storing; any other value,
	 * including an empty string, is passed through unchanged.
	 */
	public void setUserExtraInfo(NPAUserInfoRequestLog log) {
		String key = log.getUserInfoExtraKey();
		Object value = log.getUserInfoExtraValue();
		NPALogger.i("User Extra Key : " + key + ", Value : " + value);
		if (value instanceof String) {
			String stringValue = (String)value;
			if (!stringValue.isEmpty()) {
				Object collection = NPAConvertUtil.parseToMultiCollection(stringValue);
				value = collection;
			}
		}
		boolean result = NPAUserManager.getInstance().setUserExtraInfo(key, value);
		if (!result) NPALogger.e("Can't set Extra User Info. Because UserInfo is empty.");
	}

	/**
	 * A null user clears the user, its extra info and periodic info-user data, and reloads the
	 * identifier.
	 */
	public void setUserInfo(NPAUserInfoRequestLog log) {
		NPAUserManager instance = NPAUserManager.getInstance();
		NPAUserInfo userInfo = log.getUserInfo();
		if (userInfo == null) {
			NPALogger.i("Current User Info is Null, Remove User Info!");
			instance.setUserInfo(null);
			logInfo.loadResourceUserIdentifier();
			// userInfo가 null이 들어오면 periodic infoUser 종료
			NPAInfoUser.getInstance().clearPeriodicInfoUser();
			// user extra info 삭제한다.
			instance.clearUserExtraInfo();
			return;
		}

		NPAUserInfo prevUserInfo = instance.getUserInfo();
		boolean userInfoEquals = false;
		// Stage log 10 is sent only once, guarded by the first-login flag.
		if (prevUserInfo == null) {
			if (!instance.isFirstLogin()) {
				NPAInternalStage.getInstance().sendInternalStageLog(10, "Account Login for the first time.");
				instance.setFirstLogin(true);
			}

			NPALogger.i("Prev UserInfo is Null!");
		} else {
			userInfoEquals = prevUserInfo.isEquals(userInfo);
		}

		// A new or different user reloads both device ids before being stored, then the identifier
		// is reloaded; the same user changes nothing.
		if (!userInfoEquals) {
			NPALogger.i("Change User Info!");
			loadADID();
			loadAppSet();
			instance.setUserInfo(userInfo);
			logInfo.loadResourceUserIdentifier();
		}
	}

	/**
	 * A non-empty string value is parsed into a collection. If info-user is already scheduled, the
	 * key is added to the existing data; otherwise fresh data is stored and scheduling starts.
	 */
	public void startPeriodicInfoUser(NPAInfoUserLog log) {
		String key = log.getInfoUserKey();
		Object value = log.getInfoUserValue();
		if (value instanceof String) {
			String stringValue = (String)value;
			if (!stringValue.isEmpty()) {
				Object collection = NPAConvertUtil.parseToMultiCollection(stringValue);
				value = collection;
				NPALogger.i("assign Value Key : " + key + ", Value : " + value);
			}
		}

		if (NPAInfoUser.getInstance().isScheduledInfoUserFlag()) {
			NPAInfoUser.getInstance().putInfoUserData(key, value);
		} else {
			Map<String, Object> periodicInfoUserData = new ConcurrentHashMap<>();
			periodicInfoUserData.put(key, value);
			NPAInfoUser.getInstance().setPeriodicInfoUserData(periodicInfoUserData);
			// FLAG true
			NPAInfoUser.getInstance().setScheduledInfoUserFlag(true);
			if (scheduler != null) {
				scheduler.startInfoUser(scheduler.getInfoUserLogWorker().getInfoUserStart());
			}
		}
	}

	/**
	 * The state becomes running before any scheduling. The country name is fetched only until the
	 * first game screen is flagged; a failure leaves the flag false, so the next call tries again.
	 */
	public void startScheduler(NPARequestLog log) {
		if (scheduler == null) return;

		NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_RUNNING);
		try {
			if (!logInfo.isFirstEnterGameScreen()) {
				scheduler.submitCountryName().get();
				logInfo.setFirstEnterGameScreen(true);
			}
		} catch (Exception e) {
			NPALogger.e("startScheduler(), submitCountryName : " + e);
			NPAExceptionManager.getInstance().writeException(e);
		}

		long createWakeupTime = log.getCreateUpTime();
		boolean isFirstStart = log.isFirstStartScheduler();
		scheduler.startAllScheduler(isFirstStart, createWakeupTime);
		NPALogger.i("Started All Scheduler!!");
	}

	/**
	 * Only states no greater than STATE_STOP are accepted. The state is set even when no scheduler
	 * exists, and all scheduled work is cancelled when one does.
	 */
	public void stopScheduler(int state) {
		if (state > NPAStateManager.STATE_STOP) {
			NPALogger.e("State setting error. you must set stop and shutdown state.");
			return;
		}
		NPAStateManager.getInstance().setCurrentState(state);
		if (scheduler != null) {
			scheduler.cancelAll();
		}
	}
}
