/*
 * Base for full-screen dialog fragments whose subclasses supply the content through createView and
 * can hook in after activity creation through activityCreated. onCreateDialog refuses to build a
 * dialog when restoring from saved state or when the host activity is gone. Later callbacks then
 * find no dialog: onCreateView returns no view, onActivityCreated dismisses and onStart does
 * nothing. On a normal build it prepares a loading dialog and enables hardware acceleration. If
 * the app config enables the web view timer, it also makes a WebView whose timers pause and resume
 * with the fragment. Dismissal clears the WebView reference and goes through an optional delegate.
 */
package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXPDialogFragment;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;

/**
 * NXPDialogFragment를 상속받은 클래스입니다.
 * 추상 메소드를 제공함으로 동의창 등 기본 틀이 같은 동의창을 만드실 수 있습니다.
 */
public abstract class NPDialogBase extends NXPDialogFragment {

    public static final String TAG = "NPDialogBase";

    protected NPLoadingDialog progressDialog;
    protected View backButton;
    protected View closeButton;

    protected WebView webView;

    protected Context applicationContext;

    private NPDialogDismissDelegate dismissDelegate;

    /**
     * Read from the app config in onCreateDialog; onPause and onResume touch WebView timers only
     * when it is true.
     */
    private boolean enableWebViewTimer;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ToyLog.dd("onCreateDialog(). saved Instance State : " + savedInstanceState + ", child class : " + this);

        Activity activity = getActivity();

        // Dialog 객체 재사용 하지 않음.
        if (savedInstanceState != null || isNotRunningActivity()) {
            // Turning off showsDialog together with the null return keeps the fragment from trying
            // to show a dialog that was never made.
            setShowsDialog(false);
            return null;
        }

        applicationContext = activity.getApplicationContext();

        // Called with the activity before anything else here; its return value is not used.
        NPAccount.getInstance(activity);

        // The theme follows the host window: it is full-screen when the activity window has
        // FLAG_FULLSCREEN set.
        progressDialog = new NPLoadingDialog(activity, getToyDefaultTheme(activity));

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if (window == null) {
            return dialog;
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        enableWebViewTimer = NXPApplicationConfigManager.getInstance().getWebViewTimerEnabled();

        // A subclass may already have assigned webView. One is created here only if it hasn't
        // been, and only when timers are enabled, so it can stay null.
        if (webView == null && enableWebViewTimer) {
            webView = new WebView(activity);

        }

        // Remote debugging of WebView content is switched on for the whole process, and only when
        // the controller app is installed on the device.
        if (NXPackageUtil.isToyControllerAppInstalled(activity.getPackageManager())) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ToyLog.d("onCreateView(). saved Instance State : " + savedInstanceState + ", child class : " + this);
        if (getDialog() == null) {
            return null;
        }

        return createView(inflater, container);
    }

    public abstract View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup);

    @Override
    public void onActivityCreated(Bundle saveInstances) {
        super.onActivityCreated(saveInstances);

        Dialog dialog = getDialog();

        if (dialog == null) {
            dismiss();
            return;
        }
        activityCreated();
    }

    @Override
    public void onResume() {
        super.onResume();

        // WebView timers are shared by every WebView in the process, so pausing here also pauses
        // the others until onResume runs.
        if (webView != null && enableWebViewTimer) {
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null && enableWebViewTimer) {
            webView.pauseTimers();
        }
    }

    protected void activityCreated() {

    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog == null) {
            return;
        }

        final int width = WindowManager.LayoutParams.MATCH_PARENT;
        final int height = WindowManager.LayoutParams.MATCH_PARENT;

        // Setting both dimensions to MATCH_PARENT makes the dialog window fill the screen.
        dialog.getWindow().setLayout(width, height);

        // Checked again here because the activity may have started finishing after the dialog was
        // created.
        if (isNotRunningActivity()) {
            dialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        if (progressDialog == null) {
            ToyLog.d("progressDialog is null.");
            return;
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog == null) {
            ToyLog.d("progressDialog is null.");
            return;
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected boolean isShowingProgressDialog() {
        if (progressDialog == null) {
            return false;
        }

        return progressDialog.isShowing();
    }

    protected Handler getMainHandler() {
        return NXActivityUtil.getMainHandler();
    }

    protected void runOnUiThread(@NonNull final Runnable runnable) {
        NXActivityUtil.runOnUiThread(runnable);
    }

    protected boolean isNotRunningActivity() {
        Activity activity = getActivity();

        if (activity == null) {
            return true;
        }

        return activity.isFinishing() || activity.isDestroyed();
    }

    protected boolean isRunningActivity() {
        return !isNotRunningActivity();
    }

    public static int getToyDefaultTheme(Activity activity) {
        // Bitmask test: only the FLAG_FULLSCREEN bit of the window attribute flags decides; other
        // flags don't matter.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return R.style.ToyDialogThemeFullScreen;
        }
        return R.style.ToyDialogTheme;
    }

    /**
     * Drops the WebView reference first. With a delegate set, the delegate alone decides how to
     * dismiss. Otherwise the state-loss variant avoids the exception a normal dismiss throws after
     * state has been saved.
     */
    @Override
    public void dismiss() {
        if (webView != null) {
            webView = null;
        }

        if (dismissDelegate != null) {
            dismissDelegate.dismiss();
        } else {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Does nothing when no back button is set. INVISIBLE keeps the button's space in the layout,
     * so nearby views don't shift as history changes.
     */
    public void checkCanGoBack(WebView webView) {
        if (backButton == null) {
            return;
        }

        if (webView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setDismissDelegate(NPDialogDismissDelegate dismissDelegate) {
        this.dismissDelegate = dismissDelegate;
    }

    public interface NPDialogDismissDelegate {
        void dismiss();
    }
}
