/*
 * Contract for a web screen that an Activity can show with a URL or request, load into, navigate
 * back in and close. It has listeners for web view events and closing, and settings that can be
 * read and replaced.
 */
package kr.co.callalin.toy.android.ui.web;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWebSettings;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;

@Deprecated
public interface INXPWeb {
    void show(Activity activity, @Nullable String url);
    void show(Activity activity, @Nullable NXPWebURLRequest urlRequest);
    void setWebViewListener(NXPWebViewListener listener);
    void load(@NonNull String url);
    void load(@NonNull NXPWebURLRequest urlRequest);
    void close();
    void setWebSettings(@NonNull NXPWebSettings webSettings);
    NXPWebSettings getWebSettings();
    boolean canGoBack();
    void goBack();
    void setCloseListener(NPCloseListener closeListener);
}
