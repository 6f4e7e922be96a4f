/*
 * Three callbacks; only onBannerClick also receives the Activity, next to the land info string.
 */
package kr.co.callalin.npaccount.listener;

import android.app.Activity;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the banner dialog's failure, dismissal and meta clicks.
 */
public interface NPBannerListener {
    void onFailed(NXToyResult result);

    void onDismissBanner();

    void onBannerClick(Activity activity, String landInfo);
}
