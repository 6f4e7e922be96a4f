/*
 * Lets JavaScript in a web page open the image file chooser and sends the chosen path, along with
 * a key supplied by the caller, to a Java listener. The activity is held only weakly, so a call
 * that arrives once the activity is gone or finishing does nothing. getName reports the fixed name
 * "toyGalleryJS" for this object.
 */
package com.callalin.platform.ui.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

import java.lang.ref.WeakReference;

public class NUIGalleryJsInterface implements NUIWebJavascriptInterface {

    private static final String NAME = "toyGalleryJS";

    /**
     * Weak, so this object does not keep the activity alive after it is destroyed.
     */
    private final WeakReference<Activity> weakActivity;
    private final NXPToyGalleryJsListener listener;
    private final String requestPermissionTitle;

    public NUIGalleryJsInterface(@NonNull Activity activity, @Nullable String requestPermissionTitle, NXPToyGalleryJsListener listener) {
        this.weakActivity = new WeakReference<>(activity);
        this.requestPermissionTitle = requestPermissionTitle;
        this.listener = listener;
    }

    @JavascriptInterface
    public void callGallery() {
        // Overload for script calls that pass no argument; the listener then receives null as
        // grantKey.
        callGallery(null);
    }

    @JavascriptInterface
    public void callGallery(final String grantKey) {
        Activity activity = weakActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Only image MIME types are offered. The listener is checked when the result arrives, so
        // with a null listener the chosen path is dropped.
        NUIFileChooser.INSTANCE.show(activity, requestPermissionTitle, "image/*", filePath -> {
            if (listener != null) {
                listener.onResult(filePath, grantKey);
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    public interface NXPToyGalleryJsListener {
        void onResult(String filePath, String grantKey);
    }
}
