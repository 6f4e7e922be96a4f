/*
 * Mirrors four WebViewClient callbacks so another class can receive them. shouldOverrideUrlLoading
 * returns whether that class takes over loading the url.
 */
package kr.co.callalin.toy.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Receives the page events of a WebViewClient.
 */
public interface NXPWebViewClientInterface {
    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
