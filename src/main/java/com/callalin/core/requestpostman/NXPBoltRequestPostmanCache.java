/*
 * Caches failed Bolt request results for a short time so they can be replayed. Each postRequest
 * call checks a static map for an unexpired entry and answers from it without touching the
 * network. On a miss it sends the request through the parent postman with a wrapping listener.
 * That listener stores the result for 60 seconds when its error code is the maintenance or
 * server-busy code, then forwards it. Entries are keyed by service id, request URL and an optional
 * postfix.
 */
package com.callalin.core.requestpostman;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NXPBoltRequestPostmanCache extends NXToyRequestPostman {

	/**
	 * Seconds, not milliseconds; setResultForCache multiplies by 1000.
	 */
	private static final int AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT = 60;
	/**
	 * Static, so one cache is shared by every instance; each value is a two-entry map holding the
	 * result and its absolute expiry time in epoch milliseconds.
	 */
	private static HashMap<String, HashMap<String, Object>> cachedInfoMap;
	private static final String AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY = "NXPAuthResultCacheRequestExpiryDateKey";
	private static final String AUTH_RESULT_CACHE_RESULT_KEY = "NXPAuthResultCacheResultKey";

	/**
	 * Only results carrying this error code or the next one are ever cached.
	 */
	private static final int AUTH_RESULT_CACHE_MAINTENANCE_CODE = -9;
	private static final int AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE = -30;

	/**
	 * Holder class: the instance is created on first call to getInstance.
	 */
	private static class Singleton {
		public static NXPBoltRequestPostmanCache instance = new NXPBoltRequestPostmanCache();
	}

	public static NXPBoltRequestPostmanCache getInstance() {
		return Singleton.instance;
	}

	/**
	 * An empty postfix produces the same cache key as a null one.
	 */
	public void postRequest(NXToyBoltRequest request, NXToyRequestListener listener) {
		postRequest(request, "", listener);
	}

	public void postRequest(NXToyBoltRequest request, String postFix, NXToyRequestListener listener) {
		// A hit answers the listener at once and skips the network; a null listener simply drops
		// the cached result.
		NXToyResult cachedResult = getCachedResult(request, postFix);
		if (cachedResult != null) {
			if (listener != null) {
				listener.onComplete(cachedResult);
			}
			return;
		}

		NXToyRequestListener internalListener = new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				// Successful results are never stored here, so a success always goes to the
				// network.
				if (shouldSaveCache(result)) {
					// A -30 result at 10:00:00 is replayed until 10:01:00.
					setResultForCache(request, result, postFix, AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT);
				}
				if (listener != null) {
					listener.onComplete(result);
				}
			}
		};
		// The parent postman does the actual send and reports back through the wrapper.
		super.postRequest(request, internalListener);
	}

	// The postfix keeps separate cache entries for requests sharing the same URL.
	@Nullable
	private NXToyResult getCachedResult(NXToyBoltRequest request, String postFix) {
		// The map is created lazily on the first save, so before any failure it is still null.
		if (cachedInfoMap == null || cachedInfoMap.isEmpty()) { //prime case. No cached results considered.
			return null;
		}

		String cacheKey = makeCacheKey(request, postFix);
		HashMap<String, Object> cachedInfo = cachedInfoMap.get(cacheKey);
		if (cachedInfo == null) {
			return null;
		}

		// The formatter is only used to print the expiry date in the log line below.
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
		Object expiryDateObj = cachedInfo.get(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY);
		// A missing or wrongly typed expiry counts as a miss.
		if (!(expiryDateObj instanceof Long)) {
			return null;
		}

		// Expired entries are not removed; they are ignored here and replaced by the next saved
		// result for the same key.
		long requestExpiryDate = (long) expiryDateObj;
		Date dateExpiryDate = new Date(requestExpiryDate);

		// 캐시만료
		if (requestExpiryDate < System.currentTimeMillis()) {
			return null;
		}

		// The log line is written only for keys whose URL looks maintenance-related; other hits
		// are returned silently.
		if (cacheKey.contains("entertoy.nx") || cacheKey.contains("checkMaintenance")) {
			ToyLog.it(NXToyIntegrationTestCode.Maintenance,
					"Maintenance. Response cache expiryDate " + format.format(dateExpiryDate) + ", country " + NXToyCommonPreferenceController.getInstance().getCountry());
		}

		Object resultObj = cachedInfo.get(AUTH_RESULT_CACHE_RESULT_KEY);
		if (!(resultObj instanceof NXToyResult)) {
			return null;
		}

		return (NXToyResult) resultObj;
	}

	/**
	 * cacheExpiryDate is a length in seconds: with 60 and a current time of 1,000,000 ms, the
	 * stored expiry is 1,060,000 ms.
	 */
	private void setResultForCache(@NonNull NXToyBoltRequest request, @NonNull NXToyResult result, @Nullable String postFix, int cacheExpiryDate) {
		if (cachedInfoMap == null) {
			cachedInfoMap = new HashMap<>();
		}

		String cacheKey = makeCacheKey(request, postFix);
		HashMap<String, Object> cachedInfo = new HashMap<>();
		cachedInfo.put(AUTH_RESULT_CACHE_RESULT_KEY, result);
		cachedInfo.put(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY, System.currentTimeMillis() + cacheExpiryDate * 1000L);

		// A newer result for the same key overwrites the old entry and restarts its expiry window.
		cachedInfoMap.put(cacheKey, cachedInfo);
	}

	/**
	 * With service id "S", URL "/a" and postfix "p", the key is "S_/a_p"; a null or empty postfix
	 * gives "S_/a".
	 */
	private String makeCacheKey(@NonNull NXToyBoltRequest request, @Nullable String postFix) {
		String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
		String urlPath = request.getHttpURL();
		if (NXStringUtil.isNullOrEmpty(postFix)) {
			return serviceId + "_" + urlPath;
		}

		return serviceId + "_" + urlPath + "_" + postFix;
	}

	private boolean shouldSaveCache(NXToyResult result) {
		// Result codes are compared directly; other codes fall through to false.
		return result.errorCode == AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE || result.errorCode == AUTH_RESULT_CACHE_MAINTENANCE_CODE;
	}
}
