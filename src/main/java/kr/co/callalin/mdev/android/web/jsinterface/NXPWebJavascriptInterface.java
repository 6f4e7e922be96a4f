/*
 * The whole contract is one non-null name; the script-visible methods come from the implementing
 * class.
 */
package kr.co.callalin.mdev.android.web.jsinterface;

import androidx.annotation.NonNull;

/**
 * An object added to a WebView for page script, under the name getName() returns.
 */
public interface NXPWebJavascriptInterface {
    @NonNull
    String getName();
}
