/*
 * Clears WebView cookies through the shared CookieManager and turns its Boolean completion
 * callback into an optional Runnable. The Runnable runs once the removal reports back, whatever
 * value is reported, so callers can order work after the clear; a null Runnable makes the clear
 * fire-and-forget.
 */
package kr.co.callalin.toy.android.ui.util;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

public class NXPCookieUtil {
    public static void removeSessionCookies(@Nullable final Runnable callback) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    public static void removeAllCookies(@Nullable final Runnable callback) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
