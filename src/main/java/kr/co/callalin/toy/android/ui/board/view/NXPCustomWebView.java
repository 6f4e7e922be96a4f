/*
 * Hosts a stack of WebViews in a FrameLayout so that pages opening new windows get their own
 * WebView on top. The deque's last entry is the visible, current WebView; initWebView configures a
 * view and pushes it, onCreateWindow swaps in a new one, and replaceToPrevWebView pops it on
 * window close or back navigation. A centered progress bar is kept above the WebViews and tracks
 * page start and finish. Load results go to a one-shot listener that is dropped after its first
 * completion or error callback.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

import kr.co.callalin.npaccount.NXToyLocaleManager;

@Deprecated
public class NXPCustomWebView extends FrameLayout {
	public interface NXPCustomWebViewListener {
		void onLoadCompleted(String loadedUrl);
		void onError(int errorCode, String description, String unavailableUrl);
	};

	/**
	 * One-shot: cleared after its first onLoadCompleted or onError from the WebViewClient, so each
	 * loadUrl call gets at most one result.
	 */
	private NXPCustomWebViewListener listener;
	/**
	 * Last element is the WebView on screen; lower entries are earlier windows kept for going
	 * back.
	 */
	private Deque<WebView> webViewQueue = new ArrayDeque<WebView>();
	private ProgressBar progressBar;

    public NXPCustomWebView(Context context) {
        super(context);

		progressBar = new ProgressBar(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(params);
		progressBar.setVisibility(View.GONE);

		WebView webView = new WebView(context);
		initWebView(webView);

		FrameLayout.LayoutParams defaultLayalout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(defaultLayalout);

		// The WebView is added before the progress bar so the bar is drawn on top of it.
		this.addView(webView);
		this.addView(progressBar);
    }

	private void initWebView(WebView webView) {
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Compatibility mode lets some insecure subresources load on secure pages; multiple-window
		// support is what makes onCreateWindow fire for popups.
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		webView.setWebViewClient(new NXPWebViewClient());
		webView.setWebChromeClient(new NXPChromeClient());

		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Configuring a view also pushes it, so every WebView set up here becomes the new top of
		// the stack.
		webViewQueue.addLast(webView);
	}

	public void loadUrl(@NonNull String url, @Nullable String postData, @Nullable NXPCustomWebViewListener listener) {
		ToyLog.dd("Custom web view load Url. url :" + url + " postData:" + postData);
		
		// Replaces any listener still waiting from an earlier load, which then never hears a
		// result.
		this.listener = listener;
		loadUrl(url, postData);
	}

	public boolean canGoBack() {
		WebView currentWebView = webViewQueue.peekLast();

		if(currentWebView == null) {
			ToyLog.d("In canGoBack, currentWebView is null");
			return false;
		}

		// Either history in the top WebView or a lower window to return to allows going back; with
		// two windows and no history in the top one this is still true.
		if (currentWebView.canGoBack()) {
			return true;
		}

		return webViewQueue.size() > 1;
	}

	/**
	 * Uses the passed listener, not the stored field; errors are reported with code -1 and an
	 * empty URL.
	 */
	public void goBack(@Nullable NXPCustomWebViewListener listener) {
		if (!canGoBack()) {
			if(listener != null) {
				listener.onError(-1, "Can not go back.", "");
			}

			return;
		}

		WebView currentWebView = webViewQueue.peekLast();

		// In-page history is used first; the top window is popped only when it has none.
		if (currentWebView.canGoBack()) {
			currentWebView.goBack();
		} else {
			WebView webView = replaceToPrevWebView();

			if(webView == null) {
				if(listener != null) {
					listener.onError(-1, "Can not go back.", "");
				}

			} else {
				if(listener != null) {
					listener.onLoadCompleted(webView.getUrl());
				}
			}
		}
	}

	public void clear(){
		this.removeAllViews();

		this.webViewQueue.clear();
		// The deque is set to null, so the methods that read webViewQueue cannot be used after
		// clear.
		this.webViewQueue = null;
		this.progressBar = null;
		this.listener = null;
	}

	private void loadUrl(String url, String postData) {
		WebView currentWebView = webViewQueue.peekLast();

		if(currentWebView == null) {
			ToyLog.d("currentWebView is null");
			return;
		}

		// A non-empty postData, as judged by NXStringUtil.isNotNull, sends a POST with its UTF-8
		// bytes; otherwise a plain GET load.
		if(NXStringUtil.isNotNull(postData)){
			currentWebView.postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
		} else{
			currentWebView.loadUrl(url);
		}
	}

	private void showProgressbar(){
		if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
	}

	private void dismissProgressbar() {
		if(progressBar != null) progressBar.setVisibility(View.GONE);
	}

	private WebView getCurrentWebView() {
		return webViewQueue.peekLast();
	}

	@Nullable
	private WebView replaceToPrevWebView() {
		try {
			ToyLog.dd("customVebViewQueue size :" + webViewQueue.size());

			// The bottom WebView is never popped; with one or no entries there is nothing to
			// return to.
			if(webViewQueue.size() <= 1) {
				return null;
			}

			WebView closedWebView = webViewQueue.removeLast();
			closedWebView.stopLoading();
			this.removeView(closedWebView);

			WebView upperWebview = webViewQueue.peekLast();

			if(upperWebview != null) {
				// The previous WebView was detached by onCreateWindow's removeAllViews, so it must
				// be added back; the progress bar is then raised above it.
				this.addView(upperWebview);
				this.bringChildToFront(progressBar);
			}

			return upperWebview;

		} catch(Exception ex) {
			ToyLog.d("closeWindow exception:" + ex.toString());
			return null;
		}
	}

	public class NXPWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			showProgressbar();

			ToyLog.dd("NXPWebViewClient.onPageStarted url:" + url);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			dismissProgressbar();
			int progress = webView.getProgress();
			ToyLog.dd("NXPWebViewClient.onPageFinished url:" + url + " , progress: " + progress);

			// A finish below 100 percent is not treated as a completed load, so the listener is
			// kept for a later finish.
			if(progress < 100) return;

			if (listener != null) {
				listener.onLoadCompleted(url);
				listener = null;
			}
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			dismissProgressbar();

			ToyLog.d("NXPCustomWebview.onReceivedError. errorCode " + errorCode + " description " + description + " url " + failingUrl);

			if (listener != null) {
				listener.onError(errorCode, description, failingUrl);
				listener = null;
			}
		}

		// Non-web schemes are handed to other apps instead of loading in the web view.
		private boolean handleUri(Uri uri) {
			// The prefix check matches both http and https.
			String strUri = uri.toString();

			ToyLog.dd("uri.toString() :" + strUri);

			if (!strUri.startsWith("http") && !strUri.startsWith("about:blank")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
							Intent.FLAG_ACTIVITY_CLEAR_TOP
					);

					getContext().startActivity(intent);
				} catch (Exception e) {
					ToyLog.d("startActivity Exception.:" + e);
				}

				// Returns true even when no activity can handle the URI, so the WebView never
				// tries to load a non-web scheme itself.
				return true;
			}

			return false;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest resourceRequest) {
			Uri uri = resourceRequest.getUrl();
			ToyLog.dd("shouldOverrideUrlLoading(WebView view, WebResourceRequest request) :" + uri + "  method:" + resourceRequest.getMethod() + " , header:" + resourceRequest.getRequestHeaders());

			return handleUri(uri);
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			ToyLog.dd("shouldOverrideUrlLoading(WebView view, String url) :" + uri);

			return handleUri(uri);
		}
	}

	public class NXPChromeClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			ToyLog.dd("onCreateWindow ");

			try {
				// Detaches the current WebView from the layout while leaving it in the deque, so
				// replaceToPrevWebView can restore it.
				removeAllViews();

				WebView newWebView = new WebView(getContext());
				// initWebView pushes the new view, making it the top of the stack before it is
				// handed over.
				initWebView(newWebView);

				FrameLayout.LayoutParams defaultLayalout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				newWebView.setLayoutParams(defaultLayalout);

				addView(newWebView);
				if(progressBar != null) addView(progressBar);
				
				// Passing the new WebView through the transport and sending the message tells the
				// engine where the popup content goes; returning true confirms a window was
				// created.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();

				return true;
			} catch(Exception ex) {
				ToyLog.d("onCreateWindow exception:" + ex);
				return false;
			}
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);

			ToyLog.dd("============onCloseWindow================");
			// Pops whatever is on top of the stack, not necessarily the window passed in.
			replaceToPrevWebView();
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The custom alert is only used when the release string starts with "4." and the
			// context is an Activity; every other case uses the default handling.
			if (Build.VERSION.RELEASE.startsWith("4.")) {
				Context context = getContext();
				ToyLog.d("context info: " + context.getClass().getName());
				
				if (!(context instanceof Activity)) {
					return super.onJsAlert(view, url, message, result);
				}

				NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
				NUIAlertDialog builder = new NUIAlertDialog((Activity) context);
				builder.setMessage(message);
				builder.setPositiveButton(localeManager.getString(R.string.yes), v -> result.confirm());
				// Not cancelable, so the page's alert is answered only through the yes button.
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			} else {
				return super.onJsAlert(view, url, message, result);
			}
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// Same release and Activity checks as onJsAlert; here yes confirms and no cancels the
			// page's confirm() call.
			if (Build.VERSION.RELEASE.startsWith("4.")) {
				Context context = getContext();
				ToyLog.d("context info: " + context.getClass().getName());
				
				if (!(context instanceof Activity)) {
					return super.onJsConfirm(view, url, message, result);
				}

				NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
				NUIAlertDialog builder = new NUIAlertDialog((Activity) context);
				builder.setMessage(message);
				builder.setPositiveButton(localeManager.getString(R.string.yes), v -> result.confirm());
				builder.setNegativeButton(localeManager.getString(R.string.no), v -> result.cancel());
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			} else {
				return super.onJsConfirm(view, url, message, result);
			}
		}
	}
}
