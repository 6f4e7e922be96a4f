/*
 * Callback through which an NPAnalyticsResult is delivered to its caller.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.platform.stat.result.NPAnalyticsResult;

public interface NPAnalyticsListener {
	void onResult(NPAnalyticsResult result);
}
