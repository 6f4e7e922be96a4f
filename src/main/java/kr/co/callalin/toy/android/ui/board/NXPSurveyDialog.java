/*
 * Shows a survey page in a full-screen web dialog whose toolbar reappears when the page is
 * scrolled back to the top. newInstance stores the theme and the serialized web info, and
 * initContent restores them, builds the layout and registers an "NXLiveApp" JavaScript interface.
 * When the page calls getUniqueID, the interface collects the advertising id, session ids and OS
 * text and calls back into the page's setUniqueID function. Cookies are cleared when the WebView
 * is set up, and the interface is removed before the WebView is destroyed.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPSurveyDialog extends NPWebDialogFullScreen
{
	public static final String TAG = "NXPSurveyNPDialog";
	/**
	 * The global name the survey page uses to reach NXPSurveyBannerInterface; onDestroy removes it
	 * under the same name.
	 */
	private static final String SURVEY_INTERFACE_NAME = "NXLiveApp";

	@Override
	public NXToyRequestTag getRequestTag()
	{
		return NXToyRequestTag.CloseWeb;
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container)
	{
		View root = super.createView(inflater, container);
		// Runs after the base createView, which is where currentWebView is available. A zoom of
		// 100 keeps survey text at the page's own size regardless of the system font scale.
		currentWebView.getSettings().setTextZoom(100);
		return root;
	}

	public static NXPSurveyDialog newInstance(Activity activity, NXPWebInfo webInfo)
	{
		NXPSurveyDialog surveyDialog = new NXPSurveyDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
		args.putString("web_info", NXJsonUtil.toJsonString(webInfo));

		surveyDialog.setArguments(args);

		return surveyDialog;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void initContent(Dialog dialog)
	{
		webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

		dialog.setContentView(R.layout.nxp_common_web);

		webViewContainer = dialog.findViewById(R.id.webViewContainer);
		webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		toolbar = dialog.findViewById(R.id.toolbar);
		backButton = dialog.findViewById(R.id.backBtn);
		// INVISIBLE hides the back button but keeps its space in the toolbar layout.
		backButton.setVisibility(View.INVISIBLE);

		closeButton = dialog.findViewById(R.id.closeBtn);
		progressBar = dialog.findViewById(R.id.npcommon_progress_bar);

		currentWebView.setOnTouchListener(touchListener);
		toolbar.setOnTouchListener(toolbarTouchListener);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			currentWebView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
				// Only a scroll position of exactly 0 shows the toolbar again. Below API 23 the
				// base class's scroll-changed listener is used instead.
				if (y == 0)
				{
					showToolbar(true);
				}
			});
		}
		else
		{
			currentWebView.getViewTreeObserver().addOnScrollChangedListener(oldScrollChangedListener);
		}
		currentWebView.addJavascriptInterface(new NXPSurveyBannerInterface(currentWebView), SURVEY_INTERFACE_NAME);
	}

	@Override
	protected void initWebView(WebView webView)
	{
		super.initWebView(webView);
		// CookieManager is shared by the whole app, so this clears cookies for every WebView in
		// the process, not just the survey.
		CookieManager.getInstance().removeAllCookies(null);
	}

	@Override
	public void onDestroy()
	{
		if (currentWebView != null)
		{
			currentWebView.removeJavascriptInterface(SURVEY_INTERFACE_NAME);
			currentWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public String getDialogName()
	{
		return "survey";
	}

	/**
	 * JavaScript interface that hands the advertising id, user id and OS info to the survey page.
	 */
	private class NXPSurveyBannerInterface
	{
		/**
		 * A weak reference keeps this interface from holding the WebView alive after the dialog
		 * destroys it; injectScript does nothing once the reference is gone.
		 */
		private final WeakReference<WebView> currentWebView;

		public NXPSurveyBannerInterface(WebView webView)
		{
			currentWebView = new WeakReference<>(webView);
		}

		@JavascriptInterface
		public void getUniqueID()
		{
			String googleAdId = NXToyCommonPreferenceController.getInstance().getAdvertisingId();
			boolean limitTracking = NXAdsUtil.isLimitAdTrackingEnabled(applicationContext);
			// When the stored id equals the fixed constant, or the user limits ad tracking, an
			// empty id is sent.
			if ("00000000-0000-0000-0000-000000000000".equals(googleAdId) || limitTracking)
			{
				googleAdId = "";
			}

			NXToySession session = NXToySessionManager.getInstance().getSession();
			long nexonSn = session.getNexonSn();
			String userNo = NXStringUtil.getOrEmpty(session.getUserId());
			// A serial of 0 is sent as an empty string rather than "0".
			String nexonSnString = nexonSn == 0 ? "" : String.valueOf(nexonSn);

			NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

			String os = preferenceController.getOs();
			JSONObject osVer = new JSONObject();

			try
			{
				// Produces a value such as os + "(14)" on a device whose release string is "14".
				osVer.put("os", os + "(" + Build.VERSION.RELEASE + ")");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Produces a call of the form setUniqueID('adId','userNo','serial',{"os":"..."}), with
			// the OS object passed as a JSON literal.
			String script = "javascript:setUniqueID('" + googleAdId + "','" + userNo + "','" + nexonSnString + "'," + osVer.toString() + ")";
			injectScript(script);
		}

		private void injectScript(String script)
		{
			if (currentWebView.get() == null)
			{
				return;
			}

			// Interface methods run on a background thread, so evaluateJavascript is posted to the
			// WebView's own thread.
			currentWebView.get().post(() -> currentWebView.get().evaluateJavascript(script, null));
		}
	}
}
