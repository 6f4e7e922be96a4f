/*
 * Hosts an NXPWebView in a platform Fragment placed over an Activity's content area. Settings
 * travel as JSON in the fragment arguments, and loadWebSettings parses them lazily with defaults
 * as fallback. The first show adds the fragment and parks its request in initialRequest, which
 * onCreateView loads once the web view exists; later show and load calls go straight to the view.
 * Most UI work goes through Activity.runOnUiThread, and close removes the fragment before
 * reporting success to the close listener.
 */
package kr.co.callalin.toy.android.ui.web;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWebSettings;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;

@Deprecated
public class NXPWebFragment extends Fragment implements INXPWeb {
    private static final String KEY_WEB_SETTINGS = "webSettings";

    private NPCloseListener closeListener;
    private NXPWebView webView;
    private NXPWebSettings webSettings;
    private NXPWebViewListener webViewListener;
    /**
     * Request remembered by show until onCreateView creates the web view and initContent loads it.
     */
    private NXPWebURLRequest initialRequest;

    /**
     * When webSettings is null no key is stored, so loadWebSettings later builds default settings;
     * if serialization throws, the failure is only logged and the key holds null.
     */
    public static NXPWebFragment newInstance(NXPWebSettings webSettings) {
        NXPWebFragment webFragment = new NXPWebFragment();

        Bundle args = new Bundle();
        if (webSettings != null) {
            String webSettingsString = null;
            try {
                webSettingsString = NXJsonUtil.toJsonString(webSettings);
            } catch (Exception exception) {
                ToyLog.d("Failed toJsonString webSettings : " + webSettings + ", exception : " + exception.toString());
                exception.printStackTrace();
            }

            args.putString(KEY_WEB_SETTINGS, webSettingsString);
        }

        webFragment.setArguments(args);

        return webFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        // Returns no view when not attached to an Activity, so none of the web view setup below
        // happens.
        if (activity == null) {
            return null;
        }

        // Settings must be loaded before layoutWebView, which reads their margins and skips the
        // layout when they are null.
        loadWebSettings();
        FrameLayout contentView = new FrameLayout(activity);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setBackgroundResource(android.R.color.transparent);

        this.webView = new NXPWebView(activity);
        this.webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Passes on a listener set before the view existed; setWebViewListener covers listeners
        // set afterwards.
        this.webView.setWebViewListener(this.webViewListener);
        contentView.addView(this.webView);

        // This runs on the main thread, so runOnUiThread applies the margins at once rather than
        // later.
        layoutWebView();

        // Loads the request stored by show, which could not load earlier because no web view
        // existed yet.
        initContent();

        return contentView;
    }

    private void loadWebSettings() {
        NXPWebSettings webSettings = null;

        // Settings already held in memory, from an earlier load or setWebSettings, win over the
        // arguments, so the arguments are parsed at most once.
        if (this.webSettings != null) {
            return;
        }

        Bundle args = this.getArguments();
        if (args != null) {
            String webSettingsString = args.getString(KEY_WEB_SETTINGS);

            if (NXStringUtil.isNotNull(webSettingsString)) {
                try {
                    webSettings = NXJsonUtil.fromObject(webSettingsString, NXPWebSettings.class);
                } catch (Exception exception) {
                    ToyLog.d("Exception occurred while NXJsonUtil.fromObject(webSettingsString) : " + exception.toString() + ", webSettingsString : " + webSettingsString);
                    exception.printStackTrace();
                }
            }
        }

        // A missing Bundle, a missing key or a parse failure all end in default settings, so
        // this.webSettings is non-null after this method.
        if (webSettings == null) {
            webSettings = new NXPWebSettings();
        }

        this.webSettings = webSettings;
    }

    private void initContent() {
        if (this.initialRequest != null) {
            load(this.initialRequest);
        }
    }

    private void layoutWebView() {

        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        // Posted to the main thread because setLayoutParams belongs there and setWebSettings does
        // not switch threads itself; the fields are read inside the Runnable so the newest view
        // and settings apply.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPWebView webView = NXPWebFragment.this.webView;
                NXPWebSettings webSettings = NXPWebFragment.this.webSettings;

                if (webView == null || webSettings == null) {
                    return;
                }

                FrameLayout.LayoutParams webViewLayoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
                // Keeps MATCH_PARENT sizing if the view had no params, so only the margins from
                // the settings change its placement.
                if (webViewLayoutParams == null) {
                    webViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                Rect webViewMargins = webSettings.getMargins();

                webViewLayoutParams.setMargins(webViewMargins.left, webViewMargins.top, webViewMargins.right, webViewMargins.bottom);
                webView.setLayoutParams(webViewLayoutParams);
            }
        });
    }

    /**
     * Forwards resume to the web view once onCreateView has created it; onPause below mirrors
     * this.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public void setWebViewListener(NXPWebViewListener webViewListener) {
        this.webViewListener = webViewListener;
        if (this.webView != null) {
            this.webView.setWebViewListener(this.webViewListener);
        }
    }

    @Override
    public void show(final Activity activity, @Nullable final String url) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (activity.isFinishing()) {
                    ToyLog.d("Activity has already been finished.");
                    return;
                }

                // A second show on an already added fragment only loads the new URL in place
                // instead of adding the fragment again.
                if (NXPWebFragment.this.isAdded()) {
                    ToyLog.d("Fragment has already been added.");
                    if (url != null) {
                        load(url);
                    }

                    return;
                }

                // A null URL leaves any earlier initialRequest in place; the request is loaded
                // from onCreateView after the commit below creates the view.
                if (url != null) {
                    NXPWebURLRequest request = new NXPWebURLRequest(url);
                    NXPWebFragment.this.initialRequest = request;
                }

                FragmentManager fragmentManager = activity.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Adds the fragment over the Activity's root content view, so the web view fills
                // it apart from the settings' margins.
                fragmentTransaction.add(android.R.id.content, NXPWebFragment.this);
                fragmentTransaction.commit();
            }
        });
    }

    /**
     * Same flow as the String overload, with the request kept as given instead of being wrapped.
     */
    @Override
    public void show(final Activity activity, @Nullable final NXPWebURLRequest urlRequest) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (activity.isFinishing()) {
                    ToyLog.d("Activity has already been finished.");
                    return;
                }

                if (NXPWebFragment.this.isAdded()) {
                    ToyLog.d("Fragment has already been added.");
                    if (urlRequest != null) {
                        load(urlRequest);
                    }

                    return;
                }

                if (urlRequest != null) {
                    NXPWebFragment.this.initialRequest = urlRequest;
                }

                FragmentManager fragmentManager = activity.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(android.R.id.content, NXPWebFragment.this);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public void load(@NonNull final String url) {
        // getActivity is null until the fragment is attached, so a load before show has been
        // committed is dropped; show stores its URL for that case.
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }

                NXPWebView webView = NXPWebFragment.this.webView;
                if (webView != null) {
                    webView.load(url);
                }
            }
        });
    }

    @Override
    public void load(@NonNull final NXPWebURLRequest urlRequest) {
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }

                NXPWebView webView = NXPWebFragment.this.webView;
                if (webView != null) {
                    webView.load(urlRequest);
                }
            }
        });
    }

    @Override
    public void close() {
        // Settings are loaded first because dispatchCloseResult reads their tag.
        if (this.webSettings == null) {
            loadWebSettings();
        }

        final Activity activity = this.getActivity();
        // With no live Activity there is nothing to remove, so the listener gets success right
        // away.
        if (activity == null || activity.isFinishing()) {
            dispatchCloseResult(NXToyErrorCode.SUCCESS.getCode(), "");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fragment that was never added, or was already removed, still reports success,
                // so closing is reported whether or not the fragment was on screen.
                if (!(NXPWebFragment.this.isAdded())) {
                    dispatchCloseResult(NXToyErrorCode.SUCCESS.getCode(), "");
                    return;
                }

                FragmentManager fragmentManager = NXPWebFragment.this.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(NXPWebFragment.this);
                fragmentTransaction.commit();
                // commit only schedules the removal, so the listener may run before the fragment
                // is actually gone.
                dispatchCloseResult(NXToyErrorCode.SUCCESS.getCode(), "");
            }
        });
    }

    private void dispatchCloseResult(int code, String message) {
        if (this.closeListener != null) {
            NXToyCloseResult closeResult = new NXToyCloseResult(code, message);
            // screenName comes from the settings tag so the listener can tell which web screen
            // closed; webSettings must be loaded before this runs.
            closeResult.screenName = this.webSettings.getTag();
            this.closeListener.onClose(closeResult);
        }
    }

    @Override
    public void setWebSettings(@NonNull NXPWebSettings webSettings) {
        // Settings go into the arguments as JSON so loadWebSettings can rebuild them if the
        // fragment is recreated.
        Bundle args = this.getArguments();
        if (args == null) {
            args = new Bundle();
            this.setArguments(args);
        }

        String webSettingsString = null;

        try {
            webSettingsString = NXJsonUtil.toJsonString(webSettings);
        } catch (Exception exception) {
            ToyLog.d("Failed toJsonString webSettings : " + webSettings + ", exception : " + exception.toString());
            exception.printStackTrace();
        }

        // If serialization fails nothing changes: neither the arguments nor the in-memory settings
        // are replaced.
        if (NXStringUtil.isNull(webSettingsString)) {
            return;
        }

        args.putString(KEY_WEB_SETTINGS, webSettingsString);
        this.webSettings = webSettings;

        // Re-applies the margins only once added; before that, onCreateView lays out with these
        // settings.
        if (isAdded()) {
            layoutWebView();
        }
    }

    @Override
    public NXPWebSettings getWebSettings() {
        // Loads lazily so callers get the argument or default settings even before onCreateView.
        if (this.webSettings == null) {
            loadWebSettings();
        }

        return this.webSettings;
    }

    @Override
    public boolean canGoBack() {
        // False until onCreateView has built the web view.
        if (this.webView == null)
            return false;

        return this.webView.canGoBack();
    }

    @Override
    public void goBack() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }

                // Going back is skipped when the Activity is finishing or the view is not created
                // yet; callers can check canGoBack first.
                if (NXPWebFragment.this.webView != null) {
                    NXPWebFragment.this.webView.goBack();
                }
            }
        });

    }

    @Override
    public void setCloseListener(NPCloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
