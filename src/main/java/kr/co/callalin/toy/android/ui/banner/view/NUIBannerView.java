package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NUIBannerView extends NUIRelativeLayout implements NXPWebViewClientInterface {
	public static final int CLICK_BUTTON = 0;
	public static final int CLICK_IMAGE = 1;

	private static final String MIME_TYPE = "text/html";
	private static final String ENCODING_TYPE = "UTF8";
	/**
	 * String.format template. %s takes the image URL, and %% produces a literal percent, so the
	 * CSS width becomes 100%. The c() script turns a tap on the image into a navigation to the
	 * custom scheme that shouldOverrideUrlLoading intercepts.
	 */
	private static final String formattedHtml = "<html>" +
			"<head>" +
			"<meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\">" +
			"</head>" +
			"<body style='margin:0;padding:0; background-color:#454545;'>" +
			"<script>function c(){document.location.href='npbanner://clickimg';}</script>" +
			"<style type='text/css'>img { width: 100%% ; height: auto; }</style>" +
			"<img onclick='c()' src=\"%s\"/>" +
			"</body></html>";

	/**
	 * bannerKey is the value last stored by setBannerKey or loadUrl; clickType is CLICK_BUTTON or
	 * CLICK_IMAGE.
	 */
	public interface NXPBannerClickListener {
		void onClick(int bannerKey, int clickType);
	}
	/**
	 * Fires only when the user toggles through the row, not for setChecked.
	 */
	public interface NXPBannerCheckBoxChangeListener {
		void onChangeCheckBox(boolean checked);
	}

	private RelativeLayout webviewContainer;
	private WebView bannerWebView;
	private ProgressBar progressBar;
	private TextView workOnButtonTextView;
	private View workOnButtonLayout;
	private TextView dontshowTodayText;
	private CheckBox dontShowTodayCheckBox;

	/**
	 * Reported in click callbacks until setBannerKey or loadUrl stores another key.
	 */
	private int bannerKey = -1017;
	private NXPBannerClickListener bannerClickListener;
	private NXPBannerCheckBoxChangeListener checkBoxChangeListener;
	private View.OnClickListener closeButtonClickListener;

	/**
	 * One listener serves the close button, the work-on button and the don't-show-today row, and
	 * picks the action by view id. Ids it does not match are ignored.
	 */
	private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
		@Override
		protected void onSwallowClick(View v) {
			int viewId = v.getId();
			if(viewId == R.id.closeBtn) {
				if(closeButtonClickListener != null) {
					closeButtonClickListener.onClick(v);
				}
			} else if (viewId == R.id.bannerWorkOnButtonLayout) {
				if(bannerClickListener != null) {
					bannerClickListener.onClick(bannerKey, CLICK_BUTTON);
				}
			} else if (viewId == R.id.dontShowTodayLayout) {
				// The whole row toggles the box, so taps on its label count too.
				toggleCheckBox();
			}
		}
	};

	public NUIBannerView(Context context) {
		super(context);
	}

	public NUIBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NUIBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Flips the box and passes the new state to the listener. Does nothing when the layout has no
	 * check box.
	 */
	private void toggleCheckBox() {
		if(dontShowTodayCheckBox != null) {
			boolean isChecked = !dontShowTodayCheckBox.isChecked();
			dontShowTodayCheckBox.setChecked(isChecked);
			if(checkBoxChangeListener != null) {
				checkBoxChangeListener.onChangeCheckBox(isChecked);
			}
		}
	}

	/**
	 * Sets the state silently, without notifying checkBoxChangeListener.
	 */
	public void setChecked(boolean checked) {
		if(dontShowTodayCheckBox != null) {
			dontShowTodayCheckBox.setChecked(checked);
		}
	}

	/**
	 * Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
	 */
	public List<Integer> getBackupResouceIdList() {
		return Arrays.asList(
				R.id.bannerProgressBar, R.id.dontShowTodayCheckBox, R.id.dontShowTodayText,
				R.id.bannerWorkOnButtonTextView, R.id.bannerWorkOnButtonLayout
		);
	}

	@Override
	protected void initView() {
		webviewContainer = findViewById(R.id.bannerWebviewContainer);
		progressBar = findViewById(R.id.bannerProgressBar);

		dontShowTodayCheckBox = findViewById(R.id.dontShowTodayCheckBox);
		dontshowTodayText = findViewById(R.id.dontShowTodayText);

		workOnButtonTextView = findViewById(R.id.bannerWorkOnButtonTextView);
		workOnButtonLayout = findViewById(R.id.bannerWorkOnButtonLayout);

		if (workOnButtonLayout != null) {
			workOnButtonLayout.setOnClickListener(onSwallowClickListener);
		}

		View closeButton = findViewById(R.id.closeBtn);
		if(closeButton != null) {
			closeButton.setOnClickListener(onSwallowClickListener);
		}

		View dontShowTodayLayout = findViewById(R.id.dontShowTodayLayout);
		if(dontShowTodayLayout != null) {
			dontShowTodayLayout.setOnClickListener(onSwallowClickListener);
		}

		// Applies to all three views at once because they share this listener instance.
		onSwallowClickListener.setClickEventDelayTime(300);
	}

	/**
	 * The WebView is remembered only when the container exists. With no container, later loadUrl
	 * calls log and return.
	 */
	public void addBannerWebView(WebView webView) {
		if(webView == null) {
			return;
		}

		if(webviewContainer != null ) {
			bannerWebView = webView;
			webviewContainer.addView(webView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Detaches and returns the current WebView so the caller can keep or reuse it, and clears the
	 * field so loadUrl stops until another WebView is added. Returns null and changes nothing when
	 * there is no container.
	 */
	@Nullable
	public WebView removeBannerWebView() {
		if(webviewContainer == null) {
			return null;
		}

		webviewContainer.removeView(bannerWebView);
		WebView bannerWebView = this.bannerWebView;
		this.bannerWebView = null;

		return bannerWebView;
	}

	public void loadUrl(String url, int bannerKey) {
		if(bannerWebView == null) {
			ToyLog.d("In loadBanner, bannerWebView is null");
			return;
		}

		// Stored before loading, so an image click on this page reports this key.
		this.bannerKey = bannerKey;
		// keep the url inside the quoted src attribute
		String safeUrl = url != null ? url.replace("\"", "&quot;") : null;
		// A null url is formatted as the text null inside the src attribute.
		String html = String.format(formattedHtml, safeUrl);
		// Null base and history URLs make the WebView load the page as inline data.
		bannerWebView.loadDataWithBaseURL(null, html, MIME_TYPE, ENCODING_TYPE, null);
	}

	public void showProgrees() {
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	public void stopProgress() {
		if (progressBar == null)
			return;

		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}

	public void setWorkOnButtonText(CharSequence text) {
		if (workOnButtonTextView != null)
			workOnButtonTextView.setText(text);
	}

	/**
	 * Returns an empty string rather than null when the text view is missing.
	 */
	public CharSequence getWorkOnButtonText() {
		if (workOnButtonTextView == null) {
			return "";
		} else {
			return workOnButtonTextView.getText();
		}
	}

	public void setWorkOnButtonVisibility(int visibility) {
		if (workOnButtonLayout == null)
			return;

		workOnButtonLayout.setVisibility(visibility);
	}

	public void setCheckBoxButtonText(CharSequence text) {
		if (dontshowTodayText == null)
			return;
		dontshowTodayText.setText(text);
	}

	/**
	 * Returns false when the layout has no check box.
	 */
	public boolean isCheckedDontShowToday() {
		if (dontShowTodayCheckBox == null) {
			ToyLog.d("dontShowTodyCheckBox is null.");
			return false;
		}
		return dontShowTodayCheckBox.isChecked();
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning true stops the WebView from trying to open the custom scheme. Any other URL
		// returns false and loads normally.
		if (url.startsWith("npbanner://clickimg")) {
			if (bannerClickListener != null) {
				bannerClickListener.onClick(bannerKey, CLICK_IMAGE);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		ToyLog.e("onReceivedError, errorCode " + errorCode + " description " + description + " url " + failingUrl);
	}

	public void setBannerKey(int bannerKey) {
		this.bannerKey = bannerKey;
	}

	public void setOnBannerClickListener(NXPBannerClickListener listener) {
		this.bannerClickListener = listener;
	}

	public void setOnCheckBoxChangeListener(NXPBannerCheckBoxChangeListener checkBoxChangeListener) {
		this.checkBoxChangeListener = checkBoxChangeListener;
	}

	public void setOnCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
		this.closeButtonClickListener = closeButtonClickListener;
	}
}
