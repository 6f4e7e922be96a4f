/*
 * Connects a WebView's popup and file-input requests to the screen that owns it. window.open and
 * window.close reach the delegate only while its container, if it can tell, is still shown, and
 * window.open fails when the delegate supplies no view. The file picker needs a live activity and
 * reports at most one chosen file back to the page.
 */
package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of the SDK's web screens: window.open and window.close go to the delegate,
 * which adds or removes a WebView, and file inputs open the file chooser.
 */
public class NXWebChromeClient extends WebChromeClient {

    /**
     * Owner of the WebViews: makes a new one for window.open and removes the top one on close.
     */
    public interface NXWebChromeClientDelegate {
        WebView createWindow();

        void closeWindow();
    }

    /**
     * Implemented by owners that can be dismissed while a page is still calling back.
     */
    public interface NXWebChromeClientContainerChecker {
        boolean didDismiss();
    }

    private final Activity activity;
    private final NXWebChromeClientDelegate delegate;
    private String fileChooserPermissionTitle;

    public NXWebChromeClient(Activity activity, NXWebChromeClientDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void setFileChooserPermissionTitle(String fileChooserPermissionTitle) {
        this.fileChooserPermissionTitle = fileChooserPermissionTitle;
    }

    /**
     * Delegates that don't implement the checker count as never dismissed.
     */
    private boolean isContainerDismissed() {
        return delegate instanceof NXWebChromeClientContainerChecker
                && ((NXWebChromeClientContainerChecker) delegate).didDismiss();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false tells the WebView no window was made, and resultMsg is left unsent.
        if (delegate == null || isContainerDismissed()) {
            return false;
        }
        WebView newWebView = delegate.createWindow();
        if (newWebView == null) {
            return false;
        }
        // The WebView expects the new view in the transport it put in resultMsg.obj and the
        // message sent back to it; true then confirms the popup.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (delegate != null && !isContainerDismissed()) {
            delegate.closeWindow();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        String acceptType = null;
        String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
        if (acceptTypes != null && acceptTypes.length > 0) {
            acceptType = acceptTypes[0];
        }
        NXPFileChooser.show(activity, fileChooserPermissionTitle, acceptType, new NXPFileChooserListener() {
            @Override
            public void onReceiveResult(String path) {
                // Returning true obliges one answer through this callback; a null path becomes
                // null, the cancel form.
                filePathCallback.onReceiveValue(path == null ? null : new Uri[]{Uri.parse(path)});
            }
        });
        return true;
    }
}
