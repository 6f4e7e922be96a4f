/*
 * Wraps an in-app web view fragment behind a handle that callers create, show, load and close.
 * create builds the fragment through NXPWebFragment.newInstance and subscribes to its loading,
 * error and close events. It also registers the handle in a class-wide cache under a fresh numeric
 * id, so findWebById can look it up later. Each loading or error event becomes an NXPToyWebResult
 * stamped with the InAppWebView request tag and is passed to whichever listener the caller has
 * set, if any. Closing the fragment forwards the result to the close listener and drops the handle
 * from the cache.
 */
package kr.co.callalin.npaccount.web;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.web.listener.GSWebListener;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;
import kr.co.callalin.toy.android.ui.web.INXPWeb;
import kr.co.callalin.toy.android.ui.web.NXPWebFragment;
import kr.co.callalin.toy.android.ui.web.NXPWebViewListener;

@Deprecated
public class NXPWeb {
    /**
     * Underlying fragment that every public method forwards to; each method checks it for null
     * first and in that case only logs and returns a default.
     */
    private INXPWeb web;

    /**
     * Id assigned by the cache inside create; it stays 0 until then, and it is the key that both
     * findWebById and the close handler use.
     */
    private int webId;

    private NPCloseListener closeListener;

    /**
     * Optional callbacks that are read at event time, so they may be set before or after show; a
     * null listener means the event is only logged.
     */
    private GSWebListener onStartedLoadingListener;
    private GSWebListener onFinishedLoadingListener;
    private GSWebListener onReceivedErrorListener;

    private NXPWeb(NXPWebSettings webSettings) {
        INXPWeb web = NXPWebFragment.newInstance(webSettings);
        web.setWebViewListener(new NXPWebViewListener() {
            @Override
            public void onStartedLoading(String url) {
                ToyLog.d("onStartedLoading : " + url);
                dispatchStartedLoadingCallback(url);
            }

            @Override
            public void onFinishedLoading(String url) {
                ToyLog.d("onFinishedLoading : " + url);
                dispatchFinishedLoadingCallback(url);
            }

            @Override
            public void onReceivedError(NXPToyWebResult nxpToyWebResult) {
                ToyLog.d("onReceivedError : " + nxpToyWebResult);
                dispatchReceivedErrorCallback(nxpToyWebResult);
            }
        });

        // Runs when the fragment closes. The request tag is set only when a close listener exists,
        // but the cache entry is removed either way, so findWebById returns null for this id
        // afterwards.
        web.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                ToyLog.d("onClose : " + result);
                if (closeListener != null) {
                    result.requestTag = NXToyRequestTag.InAppWebView.getValue();
                    closeListener.onClose(result);
                }

                webCache.removeFromCache(webId);
            }
        });

        this.web = web;
    }

    /**
     * A null settings object is passed straight through to NXPWebFragment.newInstance. The handle
     * is cached before it is returned, so its id is valid as soon as the caller receives it.
     */
    public static NXPWeb create(@Nullable NXPWebSettings webSettings) {
        ToyLog.d("create webSettings : " + webSettings);

        NXPWeb web = new NXPWeb(webSettings);
        webCache.addToCache(web);
        return web;
    }

    /**
     * Shared by all instances for the life of the process; entries leave it only through the
     * fragment's close callback.
     */
    private static NXPWebCache webCache = new NXPWebCache();

    public void show(@NonNull Activity activity, String url) {
        if (web == null) {
            ToyLog.d("Cannot show web. Web is null");
            return;
        }

        ToyLog.d("show web, url : " + url);
        web.show(activity, url);
    }

    public void show(@NonNull Activity activity, NXPWebURLRequest request) {
        if (web == null) {
            ToyLog.d("Cannot show web. Web is null");
            return;
        }

        ToyLog.d("show web, request : " + request);
        web.show(activity, request);
    }

    /**
     * A null or empty url is rejected before the fragment is touched, so nothing loads and no
     * loading events fire.
     */
    public void load(String url) {
        if (NXStringUtil.isNull(url)) {
            ToyLog.d("url is null or empty.");
            return;
        }

        if (web == null) {
            ToyLog.d("Web is null. Cannot load " + url);
            return;
        }

        ToyLog.d("NXPWeb load url. url : " + url);
        web.load(url);
    }

    public void load(NXPWebURLRequest request) {
        if (request == null) {
            ToyLog.d("request is null.");
            return;
        }

        if (web == null) {
            ToyLog.d("Web is null. Cannot load request : " + request);
            return;
        }

        ToyLog.d("Load request : " + request);
        web.load(request);
    }

    public void close() {
        if (web != null) {
            web.close();
        }
    }

    public void setWebSettings(NXPWebSettings webSettings) {
        if (webSettings == null) {
            ToyLog.d("Failed setWebSettings. webSettings is null");
            return;
        }

        if (web == null) {
            ToyLog.d("Cannot set webSettings. Web is null");
            return;
        }

        web.setWebSettings(webSettings);
    }

    public NXPWebSettings getWebSettings() {
        if (web == null) {
            ToyLog.d("Cannot get webSettings. Web is null");
            return null;
        }

        return web.getWebSettings();
    }

    public boolean canGoBack() {
        if (web == null) {
            ToyLog.d("Failed to check canGoBack. Web is null");
            return false;
        }

        boolean canGoBack = web.canGoBack();
        ToyLog.d("canGoBack : " + (canGoBack ? "true" : "false"));
        return canGoBack;
    }

    public void goBack() {
        if (web == null) {
            ToyLog.d("Cannot go back. Web is null");
            return;
        }

        ToyLog.d("goBack");
        web.goBack();
    }

    private void dispatchStartedLoadingCallback(String url) {
        if (onStartedLoadingListener == null) {
            return;
        }

        // A new result object is built for each event; only the url and the request tag are filled
        // in.
        NXPToyWebResult toyResult = new NXPToyWebResult();
        toyResult.result.url = url;
        toyResult.requestTag = NXToyRequestTag.InAppWebView.getValue();

        onStartedLoadingListener.onResult(toyResult);
    }

    private void dispatchFinishedLoadingCallback(String url) {
        if (onFinishedLoadingListener == null) {
            return;
        }

        NXPToyWebResult toyResult = new NXPToyWebResult();
        toyResult.result.url = url;
        toyResult.requestTag = NXToyRequestTag.InAppWebView.getValue();

        onFinishedLoadingListener.onResult(toyResult);
    }

    private void dispatchReceivedErrorCallback(NXPToyWebResult toyResult) {
        if (onReceivedErrorListener == null) {
            return;
        }

        // The error result coming from the fragment is reused, and its tag is overwritten rather
        // than the result being copied.
        toyResult.requestTag = NXToyRequestTag.InAppWebView.getValue();
        onReceivedErrorListener.onResult(toyResult);
    }

    /**
     * Hands out increasing ids starting at 1 and maps them to live handles. Ids are never reused
     * because lastWebId only grows: after two webs are created and the first is closed, the next
     * one gets id 3.
     */
    private static class NXPWebCache {
        private int lastWebId = 0;
        private SparseArray<NXPWeb> cachedWebs = new SparseArray<>();

        private void addToCache(NXPWeb web) {
            web.webId = ++lastWebId;
            cachedWebs.put(web.webId, web);
        }

        private void removeFromCache(int webId) {
            cachedWebs.remove(webId);
        }

        private NXPWeb get(int webId) {
            return cachedWebs.get(webId);
        }
    }

    /**
     * Returns null for an id that was never issued or whose web has already closed.
     */
    public static NXPWeb findWebById(int webId) {
        return webCache.get(webId);
    }

    public void setCloseListener(NPCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOnStartedLoadingListener(GSWebListener onStartedLoadingListener) {
        this.onStartedLoadingListener = onStartedLoadingListener;
    }

    public void setOnFinishedLoadingListener(GSWebListener onFinishedLoadingListener) {
        this.onFinishedLoadingListener = onFinishedLoadingListener;
    }

    public void setOnReceivedErrorListener(GSWebListener onReceivedErrorListener) {
        this.onReceivedErrorListener = onReceivedErrorListener;
    }
}
