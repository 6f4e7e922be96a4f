/*
 * Shows a transparent, full-screen web dialog and turns what the page and the user do into
 * NXPEveResult callbacks. The caller builds it with newInstance, then supplies setEveInfo and
 * setEveListener. initContent restores the web info from the arguments, and initWebView exposes an
 * "Eve" JavaScript interface plus a loader that serves files from external app storage. Page
 * actions come back through openLink, showAlertDialog, evaluateJavascript and getDisplayCutOut,
 * while load errors, back presses and community screens report through invokeEveResult. The
 * listener is the one shared sink: every path checks it for null, and the community banner path
 * clears it after use.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.webkit.WebViewAssetLoader;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.community.NUICommunity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.eve.ExternalStoragePathHandler;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.web.jsinterface.NXPEveInterface;
import kr.co.callalin.toy.listener.NPListener;

public class NXPEveDialog extends NPWebDialogBase
{
	public static final String TAG = "NXPEveDialog";
	private static final String EVE_INTERFACE_NAME = "Eve";
	/**
	 * Handed to the JavaScript interface when initWebView runs, so setEveInfo has to be called
	 * before that point for the page to see it.
	 */
	private NXPEveInfo eveInfo;
	/**
	 * Receives every result; most paths skip reporting when this is null.
	 */
	private NXPEveListener eveListener;
	/**
	 * Captured in createView; alerts, community popups, openLink, onResume and getDisplayCutOut
	 * all read it, so they rely on createView having run first.
	 */
	private Activity mainActivity;
	private static final String DISPLAY_CUT_OUT_TOP = "top";
	private static final String DISPLAY_CUT_OUT_BOTTOM = "bottom";
	private static final String DISPLAY_CUT_OUT_RIGHT = "right";
	private static final String DISPLAY_CUT_OUT_LEFT = "left";
	/**
	 * Reports the tapped banner's meta with the COMMUNITY link type and then clears the listener.
	 * After that, the close and failure listeners find it null and report nothing, so the caller
	 * gets exactly one result.
	 */
	private final NPBannerClickListener communityBannerClickListener = (meta) -> {

		if (eveListener == null)
		{
			return;
		}
		NXPEveResult eveResult = new NXPEveResult();
		eveResult.result.meta = meta;
		eveResult.result.linkType = NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue();
		eveListener.onResult(eveResult);
		eveListener = null;
	};
	private final NPCloseListener communityCloseListener = nxToyCloseResult -> invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
	/**
	 * Picks the reaction from the error code. A restricted country is reported at once. An invalid
	 * parameter shows a coming-soon popup, and any other code shows an unavailable popup. In both
	 * popup cases the result is reported only from the popup's callback.
	 */
	private final NPListener communityFailedListener = nxToyResult -> {
		if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode())
		{
			invokeEveResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
			return;
		}
		if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode())
		{
			NUICommunity.Companion.showComingSoonPopup(mainActivity, () -> {
				invokeEveResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
				return Unit.INSTANCE;
			});
			return;
		}

		NUICommunity.Companion.showUnavailablePopup(mainActivity, () -> {
			invokeEveResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail, NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
			return Unit.INSTANCE;
		});
	};

	private WebViewAssetLoader webViewAssetLoader;

	/**
	 * Packs the theme and the web info, serialized to JSON, into the fragment arguments;
	 * initContent reads "web_info" back and falls back to "{}" when it is absent.
	 */
	public static NXPEveDialog newInstance(Activity activity, NXPWebInfo webInfo)
	{
		NXPEveDialog eveDialog = new NXPEveDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
		args.putString("web_info", NXJsonUtil.toJsonString(webInfo));

		eveDialog.setArguments(args);

		return eveDialog;
	}

	@Override
	public NXToyRequestTag getRequestTag()
	{
		return NXToyRequestTag.NotUsedRequestTag;
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container)
	{
		// Builds the WebView before the base createView runs, so currentWebView already exists
		// when initContent adds it to the container.
		currentWebView = new WebView(inflater.getContext());
		currentWebView.setBackgroundColor(Color.TRANSPARENT);
		// A text zoom of 100 keeps the page at its own font size whatever the user's system font
		// scale is.
		currentWebView.getSettings().setTextZoom(100);
		currentWebView.setSystemUiVisibility(getEveSystemVisibility());
		currentWebView.setVerticalScrollBarEnabled(false);
		currentWebView.setHorizontalScrollBarEnabled(false);
		mainActivity = getActivity();
		return super.createView(inflater, container);
	}

	@Override
	public void initContent(Dialog dialog)
	{
		dialog.setContentView(R.layout.nxp_eve_light);
		// A dim amount of zero, together with the transparent WebView background, leaves the
		// screen behind the dialog fully visible.
		dialog.getWindow().setDimAmount(0.0f);

		webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

		webViewContainer = dialog.findViewById(R.id.webViewContainer);

		webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void initWebView(WebView webView)
	{
		super.initWebView(webView);

		// The page reaches this object under the global name "Eve". onDestroy removes it under the
		// same literal name.
		currentWebView.addJavascriptInterface(new NXPEveInterface(this, eveInfo), EVE_INTERFACE_NAME);

		// Requests to the configured domain are answered from the app's external files directory.
		// The builder's default path prefix plus the "/" handler means any path on that domain
		// maps there.
		webViewAssetLoader = new WebViewAssetLoader.Builder()
			.addPathHandler("/", new ExternalStoragePathHandler(applicationContext.getExternalFilesDir(null)))
			.setDomain("localresources.nexon")
			.build();

		webView.setWebChromeClient(new NXWebChromeClient(mainActivity, this)
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				NUIAlertDialog alertDialog = new NUIAlertDialog(mainActivity);
				alertDialog.setMessage(message);
				alertDialog.hideSoftNavigation();
				alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), new NUIClickListener()
				{
					@Override
					protected void onSwallowClick(@NonNull View view)
					{
						result.confirm();
					}
				});

				alertDialog.setOnCancelListener(dialog -> result.confirm());
				alertDialog.create();

				alertDialog.show();
				return true;
			}
		});
	}

	@Override
	public void onResume()
	{
		// Reapplies the immersive flags to the dialog's root view and to the activity's decor view
		// on every resume, so both windows return to the same full-screen state.
		currentWebView.getRootView().setSystemUiVisibility(getEveSystemVisibility());
		mainActivity.getWindow().getDecorView().setSystemUiVisibility(getEveSystemVisibility());

		super.onResume();
	}

	private int getEveSystemVisibility()
	{
		// Combines stable full-screen layout with hidden status and navigation bars.
		// IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags.
		return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}

	@Override
	public void onBackPressed()
	{
		// Only when the page has no history left is a success with link type NONE reported.
		// Otherwise only the base back handling runs.
		if (currentWebView.canGoBack() == false)
		{
			invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		if (currentWebView != null)
		{
			// The interface is removed and the WebView destroyed before the base teardown.
			currentWebView.removeJavascriptInterface("Eve");
			currentWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected NPWebViewClient getWebViewClient()
	{
		return new NPWebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				ToyLog.e("onReceivedError errorCode:" + errorCode + ", description:" + description + ", url:" + failingUrl);
				// Dismisses first, then reports EVE_PAGE_FAILED. The localized network message
				// becomes the error text and the WebView's description becomes the detail. The
				// same message is also shown as a toast.
				dismiss();
				String errorMessage = localeManager.getString(R.string.npres_check_network);
				invokeEveResult(NXToyErrorCode.EVE_PAGE_FAILED.getCode(), errorMessage, description, NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
				NXToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT);
			}

			@Nullable
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
			{
				// Before initWebView has built the loader, or for a null request, normal WebView
				// loading applies.
				if (webViewAssetLoader == null || request == null)
				{
					return super.shouldInterceptRequest(view, request);
				}

				// WebViewAssetLoader returns null for URLs outside its domain, and a null response
				// lets the WebView fetch them from the network as usual.
				return webViewAssetLoader.shouldInterceptRequest(request.getUrl());
			}
		};
	}

	@Override
	List<Integer> getManagedViewIdList()
	{
		return Arrays.asList(R.id.webViewContainer);
	}

	@Override
	public String getDialogName()
	{
		return "eve";
	}

	public void setEveInfo(NXPEveInfo eveInfo)
	{
		this.eveInfo = eveInfo;
	}

	public void setEveListener(NXPEveListener listener)
	{
		this.eveListener = listener;
	}

	/**
	 * Wraps the values in an NXPEveResult with the given link type. Unlike the banner path, it
	 * leaves the listener set, so every call reaches it.
	 */
	public void invokeEveResult(int errorCode, String errorText, String errorDetail, int linkType)
	{
		if (eveListener == null)
		{
			return;
		}
		NXPEveResult result = new NXPEveResult(errorCode, errorText, errorDetail);
		result.result.linkType = linkType;
		eveListener.onResult(result);
	}

	@Override
	public void evaluateJavascript(@NonNull String script)
	{
		ToyLog.dd("Eve evaluateJavascript:" + script);
		// JavaScript interface calls arrive on a background thread, while WebView calls belong on
		// its own thread. Posting to the WebView moves the base evaluateJavascript onto that
		// thread.
		currentWebView.post(new Runnable()
		{
			@Override
			public void run()
			{
				NXPEveDialog.super.evaluateJavascript(script);
			}
		});
	}

	/**
	 * Returns the safe insets in density-independent pixels under the keys top, bottom, right and
	 * left. All four are zero below Android P, when there is no cutout, or when the window does
	 * not use SHORT_EDGES mode.
	 */
	public HashMap<String, Integer> getDisplayCutOut()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
		{
			return makeDisplayCutOutMap(0, 0, 0, 0);
		}

		DisplayCutout cutout = mainActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
		if (cutout == null)
		{
			return makeDisplayCutOutMap(0, 0, 0, 0);
		}

		int layoutInDisplayCutoutMode = mainActivity.getWindow().getAttributes().layoutInDisplayCutoutMode;

		if (layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
		{
			return makeDisplayCutOutMap(0, 0, 0, 0);
		}

		float density = mainActivity.getWindow().getDecorView().getResources().getDisplayMetrics().density;
		// Pixels are divided by density and truncated. For example, an 84 px top inset at density
		// 2.625 gives 32, and 85 px gives 32 as well.
		int top = (int) (cutout.getSafeInsetTop() / density);
		int bottom = (int) (cutout.getSafeInsetBottom() / density);
		int right = (int) (cutout.getSafeInsetRight() / density);
		int left = (int) (cutout.getSafeInsetLeft() / density);
		return makeDisplayCutOutMap(top, bottom, right, left);
	}

	private HashMap<String, Integer> makeDisplayCutOutMap(int top, int bottom, int right, int left)
	{
		HashMap<String, Integer> displayCutoutMap = new HashMap<>();
		displayCutoutMap.put(DISPLAY_CUT_OUT_TOP, top);
		displayCutoutMap.put(DISPLAY_CUT_OUT_BOTTOM, bottom);
		displayCutoutMap.put(DISPLAY_CUT_OUT_RIGHT, right);
		displayCutoutMap.put(DISPLAY_CUT_OUT_LEFT, left);

		return displayCutoutMap;
	}

	public void showAlertDialog(@Nullable String errorMessage, NXPEveResult result, boolean needCloseDialog)
	{
		// A null or empty message falls back to the result's own error text.
		if (NXStringUtil.isNullOrEmpty(errorMessage))
		{
			errorMessage = result.errorText;
		}

		if (needCloseDialog)
		{
			dismiss();
		}
		NUIAlertDialog alertDialog = new NUIAlertDialog(mainActivity);
		alertDialog.setMessage(errorMessage);
		alertDialog.hideSoftNavigation();
		alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), new NUIClickListener()
		{
			@Override
			protected void onSwallowClick(View view)
			{
				// Pressing confirm and cancelling the alert report the same result, with the error
				// detail replaced by an empty string.
				invokeEveResult(result.errorCode, result.errorText, "", result.result.linkType);
			}
		});
		alertDialog.setOnCancelListener(dialog -> {
			invokeEveResult(result.errorCode, result.errorText, "", result.result.linkType);
		});

		alertDialog.create();
		alertDialog.show();
	}

	public void openLink(NXPEveLinkInfo.NXPEveLinkType linkType, NXPEveLinkInfo linkInfo)
	{
		// The dialog is always dismissed first, whichever branch follows.
		dismiss();
		switch (linkType)
		{
			case META:
			case META_PURCHASED:
				if (eveListener == null)
				{
					return;
				}

				NXPEveResult eveResult = new NXPEveResult();
				eveResult.result.linkType = linkType.getValue();
				eveResult.result.meta = linkInfo.meta;
				// Only purchased meta links carry a pid; plain META results leave it unset.
				if (linkType.equals(NXPEveLinkInfo.NXPEveLinkType.META_PURCHASED))
				{
					eveResult.result.pid = linkInfo.pid;
				}

				eveListener.onResult(eveResult);
				break;
			case URL_SCHEME:
			case URL_SCHEME_PURCHASED:
				// Success is reported before the intent is launched. If no app handles the scheme,
				// the ActivityNotFoundException is only logged, and the caller has already been
				// told it succeeded.
				invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", linkType.getValue());
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.urlScheme));
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mainActivity.startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					ToyLog.d(e.getMessage());
				}

				break;
			case URL_BROWSER:
				invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", linkType.getValue());
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.url));
				// NEW_TASK opens the browser in its own task. Any exception from the launch is
				// logged and swallowed.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					mainActivity.startActivity(intent);
				}
				catch (Exception e)
				{
					ToyLog.d("exception :" + e);
				}
				break;
			case URL_WEBVIEW:
				// Opens the URL in the board web view without a title bar, flagged as an event
				// page. When that web view reports back, the listener gets an empty result
				// carrying only the link type.
				NXPWebInfo webInfo = new NXPWebInfo(linkInfo.url);
				webInfo.setTitleBar(false);
				webInfo.setEventWeb(true);
				NXBoardManager.getInstance().showWeb(mainActivity, webInfo, nxToyResult -> {
					if (eveListener == null)
					{
						return;
					}
					NXPEveResult result = new NXPEveResult();
					result.result.linkType = linkType.getValue();
					eveListener.onResult(result);
				});
				break;
			case COMMUNITY:
				// A threadID of 0 opens the community home. Any other value is passed as the
				// "threadId" parameter to open that thread.
				if (linkInfo.threadID == 0)
				{
					NPCommunity.Companion.showCommunity(mainActivity, communityBannerClickListener, communityCloseListener, communityFailedListener);
					return;
				}
				Map<String, String> params = new HashMap<>();
				params.put("threadId", String.valueOf(linkInfo.threadID));
				NPCommunity.Companion.showCommunity(mainActivity, params, communityBannerClickListener, communityCloseListener, communityFailedListener);
			default:
				break;
		}
	}
}
