/*
 * Shows a list of banners one at a time in a single dialog, each loaded into one WebView held by
 * NUIBannerView. The caller sets the banner list and group code, activityCreated loads the banner
 * at index 0, and each close through onBackPressed logs, advances currentBannerIdx and loads the
 * next banner. After the last banner, the dialog goes to NXBannerManager to be dismissed. Banner
 * clicks and the "don't show today" checkbox are passed to NXBannerManager. Page loads, clicks,
 * closes and the checkbox are reported as TOY_Banner logs built from currentBannerIdx and
 * groupCode.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.util.NUIUIBackupUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NUIBannerView;
import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NPFullBannerDialog extends NPDialogBase {
	public static final String TAG = "NPFullBannerDialog";
	/**
	 * Compared with a banner's landType in loadNextBanner to hide the action button.
	 */
	private static final int WORK_ON_BTN_TYPE_NONE = 2;
	private NUIBannerView bannerView;
	private List<NXToyBanner> bannerList;
	private NXBannerManager bannerManager;
	/**
	 * Index of the banner on screen. Loading, logging and the checkbox handler all read it, and
	 * onConfigurationChanged carries it across the rebuild.
	 */
	private int currentBannerIdx;
	/**
	 * Sent as placementid in every banner log.
	 */
	private int groupCode;

	/**
	 * Stores the default dialog theme in the arguments under "android:theme"; the banner list and
	 * group code still have to be set separately.
	 */
	public static NPFullBannerDialog newInstance(Activity activity) {
		NPFullBannerDialog dialog = new NPFullBannerDialog();
		Bundle args = new Bundle();
		args.putInt(
				"android:theme",
				NPDialogBase.getToyDefaultTheme(activity)
		);
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
		// Resetting the index here also affects a rebuild on configuration change, so
		// onConfigurationChanged restores the index and sets the banner key again afterwards.
		currentBannerIdx = 0;
		bannerManager = NXBannerManager.getInstance();
		String dontShowDayText = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.dont_show_today);

		bannerView = (NUIBannerView)inflater.inflate(R.layout.nxp_banner_view_light, container,false);
		bannerView.setOnCloseButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				onBackPressed();
			}
		});
		bannerView.setOnBannerClickListener(new NUIBannerView.NXPBannerClickListener() {
			
			@Override
			public void onClick(int bannerKey, int workOnBtnType) {
				// bannerKey is the index given to loadUrl or setBannerKey, so it indexes
				// bannerList directly; negative keys are dropped.
				if(bannerKey < 0) {
					ToyLog.d("key is invalid banner key:" + bannerKey);
					return;
				}
				// Clicks on banners whose landType is NONE are ignored and not logged.
				if(bannerList.get(bannerKey).landType == NXToyBanner.NXToyBannerLandType.NONE.getValue()) {
					return;
				}
				// Inverts the flag: a workOnBtnType of 0 is passed on as 1, any other value as 0.
				int isWorkOnBtnType = workOnBtnType == 0 ? 1 : 0;
				sendButtonClickedBannerNXLog(bannerList.get(bannerKey));
				bannerManager.clickBanner(
						getActivity(),
						NPFullBannerDialog.this,
						bannerList.get(bannerKey),
						isWorkOnBtnType
				);
			}
		});

		bannerView.setOnCheckBoxChangeListener(new NUIBannerView.NXPBannerCheckBoxChangeListener() {

			@Override
			public void onChangeCheckBox(boolean isChecked) {
				// Ignores changes when the index is past the end of the list, as it is after the
				// last close has advanced it.
				if(currentBannerIdx >= bannerList.size()) {
					ToyLog.d("banner currentIndex is invalid  curIndex:" + currentBannerIdx +"  , bannerSize:" + bannerList.size());
					return;
				}

				if(isChecked) {
					// Stores the current date as yyyyMMdd under the banner's sn; unchecking stores
					// an empty string in its place.
					bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, NXDateUtil.getCurrentTimeFormat("yyyyMMdd"));
				} else {
					bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, "");
				}
			}
		});

		bannerView.setCheckBoxButtonText(dontShowDayText);
		// The WebView's client reports page events to bannerView, which is passed in as the
		// callback interface.
		WebView webView = createBannerWebView(bannerView);
		bannerView.addBannerWebView(webView);
		return bannerView;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private WebView createBannerWebView(NXPWebViewClientInterface webViewClientInterface) {
		WebView view = new WebView(getActivity());
		view.setVerticalScrollbarOverlay(true);
		view.setWebViewClient(new NXPBannerWebViewClient(webViewClientInterface));
		view.setBackgroundColor(Color.TRANSPARENT);

		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		return view;
	}
	
	/**
	 * Forwards each page event to the given interface; without one, events are dropped and URL
	 * loading falls back to the WebViewClient default.
	 */
	private class NXPBannerWebViewClient extends WebViewClient {
		
		private NXPWebViewClientInterface webViewClientInterface;
		
		public NXPBannerWebViewClient(NXPWebViewClientInterface webViewClientInterface) {
			this.webViewClientInterface = webViewClientInterface;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(webViewClientInterface != null) {
				webViewClientInterface.onPageStarted(view, url, favicon);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if(webViewClientInterface != null) {
				// Each finished page load also sends a log with only the default fields and no
				// linktype, but only while an interface is set.
				sendBannerNXLog(NXJsonUtil.toJsonString(getBannerNXLogDefaultSet()));
				webViewClientInterface.onPageFinished(view, url);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(webViewClientInterface != null) {
				return webViewClientInterface.shouldOverrideUrlLoading(view, url);
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if(webViewClientInterface != null) {
				webViewClientInterface.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
	}
	
	@Override
	protected void activityCreated() {
		loadNextBanner();
	}
	
	@Override
	public synchronized void onBackPressed() {
		sendCloseBannerNXLog();
		currentBannerIdx++;
		if(currentBannerIdx < bannerList.size()) {
			loadNextBanner();
		} else {
			bannerManager.dismissBannerDialog(getDialog());
		}
	}
	
	
	/**
	 * Expects currentBannerIdx to point at an existing entry of a non-null bannerList.
	 */
	private void loadNextBanner() {
		NXToyBanner nextBanner = bannerList.get(currentBannerIdx);

		// Hides the action button when the banner has no button text or its landType equals
		// WORK_ON_BTN_TYPE_NONE.
		if(NXStringUtil.isNull(nextBanner.buttonText) || nextBanner.landType == WORK_ON_BTN_TYPE_NONE) {
			bannerView.setWorkOnButtonVisibility(View.GONE);
		} else {
			bannerView.setWorkOnButtonText(nextBanner.buttonText);
			bannerView.setWorkOnButtonVisibility(View.VISIBLE);
		}

		// Clears the checkbox for each banner so the previous banner's choice is not shown; the
		// stored not-show date is left alone.
		bannerView.setChecked(false);
		// The index also serves as the banner key that the click listener gets back.
		bannerView.loadUrl(nextBanner.imgURL, currentBannerIdx);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Dialog dialog = getDialog();
		if(dialog == null) {
			return;
		}
		// Detaches the WebView and reuses it so the loaded page survives the rebuilt layout; view
		// data for bannerView's backup ids is copied from the old content and restored into the
		// new one.
		WebView webView = bannerView.removeBannerWebView();
		List<NUIUIBackupUtil.ViewData> viewDataList = NUIUIBackupUtil.backupViewDataFromDialog(dialog, bannerView.getBackupResouceIdList());
		int savedBannerIdx = currentBannerIdx;
		bannerView = (NUIBannerView)createView(getSupportLayoutInflater(), null);
		currentBannerIdx = savedBannerIdx;
		bannerView.addBannerWebView(webView);
		// Gives the rebuilt view the current index as its banner key, because loadUrl is not
		// called again for it.
		bannerView.setBannerKey(currentBannerIdx);
		dialog.setContentView(bannerView);
		NUIUIBackupUtil.restoreViewDataToDialog(dialog, viewDataList);
	}
	
	@NonNull
	private Map<String, Object> getBannerNXLogDefaultSet(){
		Map<String, Object> map = new HashMap<>();
		NXToyBanner toyBanner = null;
		if(bannerList != null && bannerList.size() > currentBannerIdx) {
			toyBanner = bannerList.get(currentBannerIdx);
		}
		if(toyBanner == null) {
			return map;
		}
		
		map.put("placementid", String.valueOf(groupCode));
		map.put("bannerid", toyBanner.sn);
		map.put("bannername", toyBanner.bannerName);
		map.put("bannertype", "banner");
		return map;
	}

	private void sendBannerNXLog(String jsonInfo) {
		NXLog.getInstance().sendNXLog("TOY_Banner", jsonInfo);
	}
	
	private void sendButtonClickedBannerNXLog(NXToyBanner toyBanner) {
		Map<String, Object> map = getBannerNXLogDefaultSet();
		// OPEN_URL is logged as "browser"; other types use their enum name without underscores in
		// lower case, e.g. WEB_VIEW becomes "webview".
		map.put("linktype", toyBanner.landType == NXToyBanner.NXToyBannerLandType.OPEN_URL.getValue() ? "browser" : NXToyBanner.NXToyBannerLandType.valueOf(toyBanner.landType).name().replaceAll("_", "").toLowerCase());
		map.put("linkvalue", getLinkValue(toyBanner));
		sendBannerNXLog(NXJsonUtil.toJsonString(map));
	}

	private void sendDoNotShowToday() {
		// Sent only while the checkbox is checked.
		if(bannerView.isCheckedDontShowToday()) {
			Map<String, Object> map = getBannerNXLogDefaultSet();
			map.put("linktype", "donotshowtoday");
			sendBannerNXLog(NXJsonUtil.toJsonString(map));
		}
	}

	private void sendCloseBannerNXLog() {
		Map<String, Object> map = getBannerNXLogDefaultSet();
		//오늘하루 보지않기 체크 안했을때만 닫기 버튼 로그를 전송한다.
		sendDoNotShowToday();
		if (bannerView.isCheckedDontShowToday()) {
			return;
		}

		map.put("linktype", "closebutton");
		sendBannerNXLog(NXJsonUtil.toJsonString(map));
	}
	
	/**
	 * URL-based types log landURL, META logs landInfo and COMMUNITY logs a JSON object with
	 * communityid and threadid; any other type logs null.
	 */
	private String getLinkValue(NXToyBanner toyBanner){
		NXToyBanner.NXToyBannerLandType nxToyBannerLandType = NXToyBanner.NXToyBannerLandType.valueOf(toyBanner.landType);
		String value = null;
		switch (nxToyBannerLandType) {
		case OPEN_URL:
		case WEB_VIEW:
		case NOTICE:
		case SURVEY:
			value = toyBanner.landURL;
			break;
		case META:
			value = toyBanner.landInfo;
			break;
		case COMMUNITY:
			Map<String, Object> map = new HashMap<>();
			map.put("communityid", toyBanner.community.communityId);
			map.put("threadid", toyBanner.community.threadId);
			value = NXJsonUtil.toJsonString(map);
			break;

		default:
			break;
		}
		return value;
	}

	/**
	 * Dismisses the dialog directly, unlike onBackPressed: no close log, no move to later banners,
	 * and only the don't-show-today log if the box is checked.
	 */
	public void closeBanner() {
		sendDoNotShowToday();
		dismiss();
	}

	/**
	 * Keeps the given list itself; it must be set and non-empty before activityCreated calls
	 * loadNextBanner.
	 */
	public void setBannerInfoList(List<NXToyBanner> bannerList) {
		this.bannerList = bannerList;
	}

	public void setGroupCode(int groupCode) {
		this.groupCode = groupCode;
	}
}
