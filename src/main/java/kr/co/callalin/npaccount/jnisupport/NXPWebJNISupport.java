/*
 * Provides static entry points that drive an NXPWeb instance from plain strings and listener
 * objects. Most methods check the web handle first and quietly do nothing when it is null.
 * Settings and URL requests arrive as JSON strings and are parsed with NXJsonUtil. A parse failure
 * is only logged and then treated as missing input. Before a parsed request is loaded or shown,
 * each of its scheme action keys is rebound to an NXPSchemeAction that reports to the caller's
 * listener, when a listener is given.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;
import java.util.Set;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.NXPWeb;
import kr.co.callalin.npaccount.web.NXPWebSettings;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;
import kr.co.callalin.npaccount.web.listener.GSWebListener;

public class NXPWebJNISupport {
    public static boolean canGoBack(NXPWeb web) {
        // A null web yields false instead of throwing, so callers can ask before any web exists.
        return null != web && web.canGoBack();
    }

    public static void close(NXPWeb web) {
        if (null != web) {
            web.close();
        }
    }

    public static NXPWeb create(String webSettingsString) {

        NXPWebSettings webSettings = null;

        if (NXStringUtil.isNotNull(webSettingsString)) {
            try {
                webSettings = NXJsonUtil.fromObject(webSettingsString, NXPWebSettings.class);
            } catch (Exception e) {
                ToyLog.d("Failed parsing webSettingsString : " + webSettingsString);
                e.printStackTrace();
            }
        }

        // When the string is absent or fails to parse, webSettings is still null here, and create
        // is called with null rather than the call being abandoned.
        return NXPWeb.create(webSettings);
    }

    /**
     * Null is returned in three cases: a null web, a web with no settings, or a serialization
     * error. Callers cannot tell these cases apart.
     */
    public static String getWebSettings(NXPWeb web) {
        if (null == web) {
            return null;
        }

        NXPWebSettings webSettings = web.getWebSettings();
        String webSettingsString = null;

        if (null != webSettings) {
            try {
                webSettingsString = NXJsonUtil.toJsonString(webSettings);
            } catch (Exception e) {
                ToyLog.d("Failed to convert webSettings to json string : " + webSettings);
                e.printStackTrace();
            }
        }

        return webSettingsString;
    }

    public static void goBack(NXPWeb web) {
        if (null != web) {
            web.goBack();
        }
    }

    public static void loadRequest(NXPWeb web, String requestString, NXPWebSchemeActionListener listener) {
        if (null == web || NXStringUtil.isNull(requestString)) {
            return;
        }

        NXPWebURLRequest request = null;
        if (NXStringUtil.isNotNull(requestString)) {
            try {
                request = NXJsonUtil.fromObject(requestString, NXPWebURLRequest.class);
            } catch (Exception e) {
                ToyLog.d("Failed parsing requestString : " + requestString);
                e.printStackTrace();
            }
        }

        // A request that failed to parse ends the call quietly, so nothing is loaded and no error
        // reaches the caller.
        if (null == request) {
            return;
        }

        // Only the keys of the parsed scheme actions are used. Each value is replaced with a new
        // NXPSchemeAction built from the key and the listener, so whatever action data the JSON
        // held for that key is dropped.
        Map<String, NXPSchemeAction> schemeActionMap = request.getSchemeActions();
        if (null != schemeActionMap && null != listener) {
            Set<String> keys = schemeActionMap.keySet();
            for (String key : keys) {
                schemeActionMap.put(key, new NXPSchemeAction(key, listener));
            }
        }

        // This is the NXPWebURLRequest overload of load, which carries the rebound scheme actions;
        // loadUrl uses the plain-string overload.
        web.load(request);
    }

    public static void loadUrl(NXPWeb web, String url) {
        if (null != web && !NXStringUtil.isNull(url)) {
            web.load(url);
        }
    }

    /**
     * This setter and the three after it pass the listener through unchanged, null included, and
     * only guard against a null web.
     */
    public static void setCloseListener(NXPWeb web, NPCloseListener listener) {
        if (null != web) {
            web.setCloseListener(listener);
        }
    }

    public static void setOnFinishedLoadingListener(NXPWeb web, GSWebListener listener) {
        if (null != web) {
            web.setOnFinishedLoadingListener(listener);
        }
    }

    public static void setOnReceivedErrorListener(NXPWeb web, GSWebListener listener) {
        if (null != web) {
            web.setOnReceivedErrorListener(listener);
        }
    }

    public static void setOnStartedLoadingListener(NXPWeb web, GSWebListener listener) {
        if (null != web) {
            web.setOnStartedLoadingListener(listener);
        }
    }

    /**
     * Unlike create, a missing or unparsable settings string leaves the web's current settings in
     * place instead of replacing them with null.
     */
    public static void setWebSettings(NXPWeb web, String webSettingsString) {
        if (null == web || NXStringUtil.isNull(webSettingsString)) {
            return;
        }

        NXPWebSettings webSettings = null;
        try {
            webSettings = NXJsonUtil.fromObject(webSettingsString, NXPWebSettings.class);
        } catch (Exception e) {
            ToyLog.d("Failed parsing webSettingsString : " + webSettingsString);
            e.printStackTrace();
        }

        if (null != webSettings) {
            web.setWebSettings(webSettings);
        }
    }

    /**
     * Unlike loadRequest, a missing or unparsable request does not stop the call. show is still
     * called, with a null request.
     */
    public static void showWithRequest(NXPWeb web, Activity activity, String requestSting, NXPWebSchemeActionListener listener) {
        if (null == web || null == activity) {
            return;
        }

        NXPWebURLRequest request = null;

        if (NXStringUtil.isNotNull(requestSting)) {
            try {
                request = NXJsonUtil.fromObject(requestSting, NXPWebURLRequest.class);
            } catch (Exception e) {
                ToyLog.d("Failed parsing requestString : " + requestSting);
                e.printStackTrace();
            }
        }

        if (null != request) {
            Map<String, NXPSchemeAction> schemeActionMap = request.getSchemeActions();
            if (null != schemeActionMap && null != listener) {
                Set<String> keys = schemeActionMap.keySet();
                for (String key : keys) {
                    schemeActionMap.put(key, new NXPSchemeAction(key, listener));
                }
            }
        }

        web.show(activity, request);
    }

    /**
     * Only web is null-checked here. The activity is passed on unchecked, and the string is handed
     * over as a URL rather than parsed as JSON.
     */
    public static void showWithUrl(NXPWeb web, Activity activity, String requestSting) {
        if (null != web) {
            web.show(activity, requestSting);
        }
    }
}
