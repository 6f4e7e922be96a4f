package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import kr.co.callalin.npaccount.board.result.NXCloseCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXPGoUrlCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXShowCustomWebResult;
import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Process-wide singleton that holds at most one custom web view. All view changes run on the UI
 * thread.
 */
public class NXPCustomWebViewManager {

    /**
     * Holder idiom: the instance is created lazily, the first time getInstance loads this class.
     */
    private static class Singleton {
        final static private NXPCustomWebViewManager instance = new NXPCustomWebViewManager();
    }

    private NXPCustomWebViewManager() {
    }

    public static NXPCustomWebViewManager getInstance() {
        return Singleton.instance;
    }

    private NXPCustomWebView customWebView;

    /**
     * 커스텀 웹뷰를 보여준다. 만약 이미 보여지고 있는 경우 margin 정보만 업데이트 한다.
     *
     * @param activity 커스텀 웹뷰를 보여줄 activity
     * @param margin   전달한 커스텀 웹뷰의 레이아웃
     * @param listener 결과를 전달하기 위한 리스너, 전달하지 않아도 상관없다.
     */
    public void show(@NonNull final Activity activity, @NonNull final Rect margin, @Nullable final NPListener listener) {
        // Both the check for an existing view and the creation of a new one happen on the UI
        // thread, so a concurrent close cannot tear the view down between the two steps.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the view is already attached to this activity, it is reused and only its
                // margins are updated. This avoids stacking a second view on the decor view.
                if (isShowing() && getParentViewGroup(customWebView) == getDecorView(activity)) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) customWebView.getLayoutParams();
                    ToyLog.dd("layoutParam :" + layoutParams);
                    if (layoutParams != null) {
                        ToyLog.dd("layoutParam class name:" + layoutParams.getClass().getName());
                        setMargin(layoutParams, margin);
                        customWebView.invalidate();
                        customWebView.requestLayout();
                    }
                    // The show result is sent even when the layout params were null and no margin
                    // was applied.
                    dispatchResult(listener, new NXShowCustomWebResult());
                    return;
                }
                // Runs when no view exists, when a previous one was detached outside close(), or
                // when it is attached to another window. Any previous view is removed and cleared.
                removeCustomViewFromParent();
                customWebView = new NXPCustomWebView(activity);

                // The view fills the decor view, and the margins set the visible inset. For
                // example, Rect(0,100,0,0) leaves the top 100 px uncovered.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                setMargin(layoutParams, margin);
                customWebView.setLayoutParams(layoutParams);
                getDecorView(activity).addView(customWebView);
                dispatchResult(listener, new NXShowCustomWebResult());
            }
        });
    }

    /**
     * 보여지고 있는지 여부를 반환한다.
     *
     * @return 보여지고 있는 여부
     */
    public boolean isShowing() {
        // Showing means the view exists and is still attached to a parent.
        if (customWebView == null) {
            return false;
        }
        return customWebView.getParent() != null;
    }

    /**
     * 커스텀 웹뷰 화면에 웹페이지를 보여준다.
     *
     * @param url      보여줄 웹 페이지의 주소
     * @param postData post 데이터
     * @param listener 결과를 전달하기 위한 리스너, 전달하지 않아도 상관없다.
     */
    public void goUrl(@NonNull final String url, @Nullable final String postData, @Nullable final NPListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If nothing is shown, the listener still gets a result, so callers are not left
                // waiting.
                if (!isShowing()) {
                    dispatchResult(listener, new NXPGoUrlCustomWebResult());
                    return;
                }
                customWebView.loadUrl(url, postData, new NXPCustomWebView.NXPCustomWebViewListener() {
                    @Override
                    public void onLoadCompleted(String result) {
                        dispatchResult(listener, new NXPGoUrlCustomWebResult());
                    }

                    @Override
                    public void onError(int errorCode, String description, String failingUrl) {
                        ToyLog.dd("onError, code:" + errorCode + ", description:" + description + ", failUrl:" + failingUrl);
                        // Load errors produce the same result type as success, and the error
                        // details are only logged.
                        dispatchResult(listener, new NXPGoUrlCustomWebResult());
                    }
                });
            }
        });
    }

    /**
     * 뒤로 갈 수 있는지 여부를 반환한다.
     *
     * @return 뒤로 갈 수 있는지 여부
     */
    public boolean canGoBack() {
        // Returns false when nothing is shown, instead of reaching a null view.
        if (isShowing()) {
            return customWebView.canGoBack();
        }
        return false;
    }

    /**
     * 커스텀 웹뷰 화면을 뒤로 이동한다.
     *
     * @param listener 사용되지 않는다.
     */
    public void goBack(@Nullable final NPListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    // The listener passed in is ignored, and null is given to the view.
                    customWebView.goBack(null);
                }
            }
        });
    }

    /**
     * 커스텀 웹뷰를 닫아준다.
     *
     * @param listener 결과를 전달해주기 위한 리스너, 전달하지 않아도 상관없다.
     */
    public void close(@Nullable final NPListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Safe to call when nothing is shown: the close result is dispatched either way.
                removeCustomViewFromParent();
                dispatchResult(listener, new NXCloseCustomWebResult());
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        NXActivityUtil.runOnUiThread(runnable);
    }

    /**
     * Detaches the view, releases it with clear(), and drops the reference, so the next show
     * builds a fresh view. Returns false only when there was no view.
     */
    private boolean removeCustomViewFromParent() {
        if (customWebView == null) {
            return false;
        }
        final ViewGroup viewGroup = getParentViewGroup(customWebView);
        if (viewGroup != null) {
            viewGroup.removeView(customWebView);
        }
        customWebView.clear();
        this.customWebView = null;
        return true;
    }

    private void setMargin(FrameLayout.LayoutParams layoutParams, Rect margin) {
        layoutParams.topMargin = margin.top;
        layoutParams.bottomMargin = margin.bottom;
        layoutParams.leftMargin = margin.left;
        layoutParams.rightMargin = margin.right;
    }

    /**
     * Assumes the decor view is a ViewGroup. The cast fails otherwise.
     */
    private ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    @Nullable
    private ViewGroup getParentViewGroup(View view) {
        final ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            return (ViewGroup) parent;
        }
        return null;
    }

    private void dispatchResult(@Nullable NPListener listener, NXToyResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
