/*
 * Receives page start, page finish and load error notices from NXPWebView for every window.
 */
package kr.co.callalin.toy.android.ui.web;

import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

@Deprecated
public interface NXPWebViewListener {

    void onStartedLoading(String url);

    void onFinishedLoading(String url);

    void onReceivedError(NXPToyWebResult result);
}
