/*
 * Like NPBannerListener but with onExit in place of onFailed; onExit and onBannerClick receive the
 * Activity.
 */
package kr.co.callalin.npaccount.listener;

import android.app.Activity;

/**
 * Receives the ending banner's exit choice, dismissal and meta clicks.
 */
public interface NPEndingBannerListener {
    void onExit(Activity activity);

    void onDismissBanner();

    void onBannerClick(Activity activity, String landInfo);
}
