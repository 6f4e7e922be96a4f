/*
 * Adds an opt-in response cache in front of any request postman. Requests that do not implement
 * NXPCachePolicyInterface pass straight through. For those that do, a stored unexpired result is
 * returned at once. Otherwise the request is sent with a wrapping listener, which asks the request
 * whether to keep the result and for how long. State is one static map keyed by service id, URL
 * and optional postfix, separate from the Bolt cache map.
 */
package com.callalin.core.requestpostman.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.cache.interfaces.NXPRequestPostmanInterface;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NXPRequestPostmanCache {

	private static final String REQUEST_POSTMAN_CACHE_RESULT_KEY = "RequestPostmanCacheResultKey";
	private static final String REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY = "RequestPostmanCacheExpiryDateKey";
	/**
	 * Created lazily on the first save; each value holds the result and its absolute expiry in
	 * epoch milliseconds.
	 */
	private static HashMap<String, HashMap<String, Object>> cachedInfoMap;

	public static void postRequest(NXToyRequest request, @NonNull NXPRequestPostmanInterface requestPostman,
								   @NonNull NXToyRequestListener internalListener) {
		postRequest(request, "", requestPostman, internalListener);
	}

	/**
	 * The caller supplies the postman that sends the request, so this class only decides between
	 * cache and network.
	 */
	public static void postRequest(NXToyRequest request, @NonNull String postFix,
								   @NonNull NXPRequestPostmanInterface requestPostman,
								   @NonNull NXToyRequestListener internalListener) {
		// Requests without a cache policy are never looked up or stored.
		if (!(request instanceof NXPCachePolicyInterface)) {
			requestPostman.postRequest(request, internalListener);
			return;
		}

		NXToyResult cachedResult = getCachedResult(request, postFix);
		if (cachedResult != null) {
			// A hit calls the listener synchronously, before this method returns.
			internalListener.onComplete(cachedResult);
			return;
		}

		requestPostman.postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				// The request's own policy decides which results are kept, unlike the Bolt cache,
				// which keeps only fixed error codes.
				if (((NXPCachePolicyInterface)request).shouldSaveCache(result)) {
					setResultForCache(request, result, postFix);
				}

				// The result is stored before the listener runs, so a repeat request from inside
				// the listener already finds it.
				internalListener.onComplete(result);
			}
		});
	}

	private static void setResultForCache(@NonNull NXToyRequest request, @NonNull NXToyResult result, @Nullable String postFix) {
		if (!(request instanceof NXPCachePolicyInterface)) {
			return;
		}

		if (cachedInfoMap == null) {
			cachedInfoMap = new HashMap<>();
		}

		String cacheKey = makeCacheKey(request, postFix);
		HashMap<String, Object> cachedInfo = new HashMap<>();
		cachedInfo.put(REQUEST_POSTMAN_CACHE_RESULT_KEY, result);
		// getCacheExpiryDate is read as seconds: a value of 30 at a current time of 5,000 ms
		// stores an expiry of 35,000 ms.
		cachedInfo.put(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY,
				System.currentTimeMillis() + ((NXPCachePolicyInterface)request).getCacheExpiryDate() * 1000L);

		// Saving again under the same key replaces the entry and restarts its expiry.
		cachedInfoMap.put(cacheKey, cachedInfo);
	}

	@Nullable
	private static NXToyResult getCachedResult(NXToyRequest request, String postFix) {
		// A null map means nothing has been saved yet.
		if (cachedInfoMap == null || cachedInfoMap.isEmpty()) { //prime case. No cached results considered.
			return null;
		}

		String cacheKey = makeCacheKey(request, postFix);
		HashMap<String, Object> cachedInfo = cachedInfoMap.get(cacheKey);
		if (cachedInfo == null) {
			return null;
		}

		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
		Object expiryDateObj = cachedInfo.get(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY);
		// A missing or wrongly typed expiry counts as a miss.
		if (!(expiryDateObj instanceof Long)) {
			return null;
		}

		long requestExpiryDate = (long)expiryDateObj;
		// Expired entries stay in the map; they are skipped here until a later save replaces them.
		Date dateExpiryDate = new Date(requestExpiryDate);

		// 캐시만료
		if (requestExpiryDate < System.currentTimeMillis()) {
			return null;
		}

		// Every hit is logged, with its expiry date and the stored country.
		ToyLog.it(NXToyIntegrationTestCode.CachedResult,
				"Response cache expiryDate " + format.format(dateExpiryDate) + ", country " + NXToyCommonPreferenceController.getInstance().getCountry());

		Object resultObj = cachedInfo.get(REQUEST_POSTMAN_CACHE_RESULT_KEY);
		if (!(resultObj instanceof NXToyResult)) {
			return null;
		}

		return (NXToyResult)resultObj;
	}

	/**
	 * The key format matches the Bolt cache, but the two caches keep separate maps, so equal keys
	 * do not collide.
	 */
	private static String makeCacheKey(@NonNull NXToyRequest request, @Nullable String postFix) {
		String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
		String urlPath = request.getHttpURL();
		if (NXStringUtil.isNullOrEmpty(postFix)) {
			return serviceId + "_" + urlPath;
		}

		return serviceId + "_" + urlPath + "_" + postFix;
	}
}
