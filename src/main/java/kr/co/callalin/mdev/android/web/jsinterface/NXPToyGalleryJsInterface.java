/*
 * Exposes callGallery to web pages as a JavaScript bridge. It opens an image-only file chooser on
 * the still-live activity and hands the chosen path, with the caller's data string, to the
 * listener.
 */
package kr.co.callalin.mdev.android.web.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.web.NUIFileChooser;

import java.lang.ref.WeakReference;

/**
 * 웹에서 갤러리를 열고 선택된 이미지 경로를 리스너로 전달하는 JavaScript 인터페이스
 */
@Deprecated()
public class NXPToyGalleryJsInterface implements NXPWebJavascriptInterface {
    /**
     * Held weakly so the bridge does not keep a finished activity in memory.
     */
    private WeakReference<Activity> weakActivity;
    private String requestPermissionTitle;
    private NXPToyGalleryJsInterface.NXPToyGalleryJsListener listener;

    private final static String NAME = "toyGalleryJS";

    public NXPToyGalleryJsInterface(@NonNull Activity activity, @Nullable String requestPermissionTitle, NXPToyGalleryJsListener listener) {
        this.weakActivity = new WeakReference<Activity>(activity);
        this.requestPermissionTitle = requestPermissionTitle;
        this.listener = listener;
    }

    /**
     * 갤러리 열기
     */
    @JavascriptInterface
    public void callGallery() {
        callGallery(null);
    }

    /**
     * 갤러리 열기
     * @param data 선택 결과와 함께 리스너에 전달할 값
     */
    @JavascriptInterface
    public void callGallery(String data) {
        Activity activity = this.weakActivity.get();
        // Skips the chooser when the activity was collected or is finishing; nothing reaches the
        // listener then.
        if (activity != null && !activity.isFinishing()) {
            NUIFileChooser.INSTANCE.show(activity, requestPermissionTitle, "image/*", path -> {
                if (listener != null) {
                    // data is passed through unchanged; the no-argument overload sends null.
                    listener.onResult(path, data);
                }
            });
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    public interface NXPToyGalleryJsListener {
        void onResult(String path, String data);
    }
}
