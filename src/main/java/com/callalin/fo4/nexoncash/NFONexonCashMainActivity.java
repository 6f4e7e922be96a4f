/*
 * Shows the user's cash balance and routes the screen's buttons to the history, barcode, FAQ,
 * support page and payment web pages. onCreate picks a layout, wires the buttons, starts the
 * balance request and builds the support query string once. The balance is cached in mPref so
 * onResume can redraw it, and a payment page that returns RESULT_OK triggers a fresh balance
 * request. The barcode and payment flows first pass a login check; a payment flow then fetches its
 * page address from the server before opening the in-app browser for a result.
 */
package com.callalin.fo4.nexoncash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.NFOApplication;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.AnalyticsTracker;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.network.NFOAPI;

import java.net.URLEncoder;

import kr.co.callalin.npaccount.NPAccount;
import util.LoginChecker;
import util.ScreenUtil;

public class NFONexonCashMainActivity extends NFOActivity implements View.OnClickListener {
	/**
	 * Request code that ties the payment browser's result back to onActivityResult.
	 */
	public static final int REQUEST_MPAY_CODE = 200;
	public NFOLoadingDialog mLoadingDialog;
	// UI
	private View mBtnBack;
	private TextView mNexonCash;
	private View mBtnHistory;
	private View mBtnMenuCulture, mBtnMenuToss, mBtnMenuPin, mBtnMenuBank, mBtnMenuPayco, mBtnMenuKakao;
	private View mBtnBarcode;
	private View mBtnFaq, mBtnCs;
	/**
	 * Support parameters p1 to p4, gathered in onCreate and joined, URL-encoded, into mCSParam for
	 * the support link.
	 */
	private String mCSP1, mCSP2, mCSP3, mCSP4;
	private StringBuffer mCSParam = new StringBuffer();

	private void goBarcodeActivity() {
		(new LoginChecker(this)).check(new LoginChecker.SuccessCallback() {
			@Override
			public void onSuccess() {
				Intent intent = new Intent(NFONexonCashMainActivity.this, NFONexonCashBarcodeActivity.class);
				// With CLEAR_TOP, an existing barcode screen in the task is reused and the screens
				// above it are closed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	private void initViews() {
		mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);

		mBtnBack = findViewById(R.id.back_btn);
		mNexonCash = (TextView) findViewById(R.id.txtNexonCash);

		mBtnHistory = findViewById(R.id.btnHistory);
		mBtnMenuCulture = findViewById(R.id.btnMenuCulture);
		mBtnMenuToss = findViewById(R.id.btnMenuToss);
		mBtnMenuPin = findViewById(R.id.btnMenuPin);
		mBtnMenuBank = findViewById(R.id.btnMenuBank);
		mBtnMenuPayco = findViewById(R.id.btnMenuPayco);
		mBtnMenuKakao = findViewById(R.id.btnMenuKakao);
		mBtnBarcode = findViewById(R.id.btnBarCode);
		mBtnFaq = findViewById(R.id.btnFaq);
		mBtnCs = findViewById(R.id.btnCs);

		// Back goes to onClosePressed, which only finishes the activity; every other button goes
		// to onClick, which tells them apart by view id.
		mBtnBack.setOnClickListener(this::onClosePressed);
		mBtnHistory.setOnClickListener(this);

		mBtnMenuCulture.setOnClickListener(this);
		mBtnMenuToss.setOnClickListener(this);
		mBtnMenuPin.setOnClickListener(this);
		mBtnMenuBank.setOnClickListener(this);
		mBtnMenuPayco.setOnClickListener(this);
		mBtnMenuKakao.setOnClickListener(this);

		mBtnBarcode.setOnClickListener(this);
		mBtnFaq.setOnClickListener(this);
		mBtnCs.setOnClickListener(this);
	}

	private void requestNexonCashInfo() {
		NFOAPI<NFONexonCashBalanceResult> request = new NFOAPI<>(this, mLoadingDialog, NFONexonCashBalanceResult.class, NFOAPI.CRYPTTYPE.ENC);
		request.request("/nexoncash/cash/balance/", null, new NFOAPI.NFOAPIListener<NFONexonCashBalanceResult>() {
			@Override
			public void onComplete(NFONexonCashBalanceResult result) {
				// The balance is the sum of the free and paid amounts. It is stored first and the
				// text is then drawn from the stored value: a negative value shows as a dash,
				// otherwise it is shown with grouping separators, as in 1,234,567.
				long mNexonCashValue = result.freeAmount + result.paidAmount;
				mPref.setNexonCashBalance(mNexonCashValue);
				if (mPref.getNexonCashBalance() < 0) {
					mNexonCash.setText("-");
				}
				else {
					mNexonCash.setText(String.format("%,d", mPref.getNexonCashBalance()));
				}
			}

			@Override
			public void onError(int errorCode, String errorText, NFONexonCashBalanceResult result) {
				// -1 marks the balance as unknown, so onResume shows a dash instead of an old
				// figure.
				mPref.setNexonCashBalance(-1L);
				showErrorAlertMessage(errorCode, errorText, false);
			}
		});
	}
	
	private void showMpayWebview(final String strPC) {
		(new LoginChecker(this)).check(new LoginChecker.SuccessCallback() {
			@Override
			public void onSuccess() {
				NFOAPI<NFOMpayUrlResult> request = new NFOAPI<NFOMpayUrlResult>(NFONexonCashMainActivity.this, mLoadingDialog, NFOMpayUrlResult.class, NFOAPI.CRYPTTYPE.ENC);
				request.request("/nexoncash/mpayurl/", null, new NFOAPI.NFOAPIListener<NFOMpayUrlResult>() {
					@Override
					public void onComplete(NFOMpayUrlResult result) {
						// The category is appended as a pc query parameter and is also passed
						// separately as an extra.
						String strMpayUrl = result.mPayUrl + "&pc=" + strPC;
						Intent intent = new Intent();
						intent.setClass(NFONexonCashMainActivity.this, NFOMPayBrowserActivity.class);
						intent.putExtra("linkurl", strMpayUrl);
						intent.putExtra("mPayCategory", strPC);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, REQUEST_MPAY_CODE);
					}

					@Override
					public void onError(int errorCode, String errorText, NFOMpayUrlResult result) {
						showErrorAlertMessage(errorCode, errorText, false);
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the payment browser refreshes the balance; every result
		// still reaches the superclass.
		if (requestCode == REQUEST_MPAY_CODE && resultCode == Activity.RESULT_OK) {
			requestNexonCashInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnHistory:
				Intent intent = new Intent(NFONexonCashMainActivity.this, NFONexonCashHistoryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				new AnalyticsTracker(this).trackEvent("NexonCash", "NexonCash_CashHistory", null);
				break;

			// 고객센터 페이지를 시스템 기본 브라우저로 연다
			case R.id.btnCs:
				try {
					// The whole support address is encoded once more, including the parameters
					// already encoded in onCreate, because it travels as the redirectUrl value of
					// the outer link.
					String encUrl = URLEncoder.encode("https://support.game.example/mobile/reception?type=1&gamecode=330&category=56592&direct=direct&" + mCSParam.toString(), "UTF-8");
					String urlLink = "https://session.game.example/nk/page/v2/sso?authTokenProvider=toy&authToken=" + this.mPref.getNPToken() + "&redirectUrl=" + encUrl + "&userId="
							+ this.mPref.getNexonSN() + "&toyServiceId=1537";
					Intent integrator = new Intent(Intent.ACTION_VIEW);
					integrator.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					integrator.setData(Uri.parse(urlLink));
					startActivity(integrator);
				}
				catch (Exception e) {
					// A failure to encode or to open a browser is only logged, and the analytics
					// event below is still sent.
					e.printStackTrace();
				}
				new AnalyticsTracker(this).trackEvent("NexonCash", "NexonCash_CS", null);
				break;

			case R.id.btnFaq:
				NPAccount.getInstance().showFAQ(this);
				new AnalyticsTracker(this).trackEvent("NexonCash", "NexonCash_FAQ", null);
				break;
			case R.id.btnBarCode:
				goBarcodeActivity();
				break;
			case R.id.btnMenuCulture:
				showMpayWebview("culture");
				new AnalyticsTracker(this).trackEvent("NexonCash", "NexonCash_Culture", null);
				break;
			case R.id.btnMenuToss:
				showMpayWebview("Toss");
				new AnalyticsTracker(this).trackEvent("NexonCash", "NexonCash_Toss", null);
				break;
			case R.id.btnMenuPin:
				showMpayWebview("nexoncard");
				new AnalyticsTracker(this).trackEvent("NexonCash", "NexonCash_Pin", null);
				break;
			case R.id.btnMenuBank:
				showMpayWebview("cvs");
				new AnalyticsTracker(this).trackEvent("NexonCash", "NexonCash_VA", null);
				break;
			case R.id.btnMenuPayco:
				showMpayWebview("payco");
				new AnalyticsTracker(this).trackEvent("NexonCash", "NexonCash_Payco", null);
				break;
			case R.id.btnMenuKakao:
				showMpayWebview("kakaopay");
				new AnalyticsTracker(this).trackEvent("NexonCash", "NexonCash_Kakao", null);
				break;
		}
	}

	public void onClosePressed(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The alternate layout is used only when the screen is 320 dp wide and at most 1024 pixels
		// wide.
		if (ScreenUtil.getScreenWidthDp(this) == 320 && ScreenUtil.getScreenWidth(getWindowManager()) <= 1024) {
			setContentView(R.layout.activity_nxcash_main_layout_1024);
		}
		else {
			setContentView(R.layout.activity_nxcash_main_layout);
		}
		initViews();
		// The request starts before the support parameters are built; its result arrives later
		// through the listener.
		requestNexonCashInfo();

		/*
		 * CS 연결을 위해 필요한 파라미터 형식
		 * p1: owner name,
		 * p2: OS Version,
		 * p3: Device Model명,
		 * p4: Game Client Version
		 */
		mCSP1 = ((NFOApplication) getApplicationContext()).getmOwnerName();
		mCSP2 = "Android" + Build.VERSION.RELEASE;
		mCSP3 = Build.MODEL;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (pi != null) {
				mCSP4 = pi.versionName;
			}
			else {
				mCSP4 = "";
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			// If the package lookup throws, mCSP4 stays null and is later treated as empty.
			e.printStackTrace();
		}
		try {
			// Every key is written even when its value is empty or null, giving p1=&p2=... instead
			// of dropping the key.
			mCSParam.append("p1=");
			if (TextUtils.isEmpty(mCSP1) != true) {
				mCSParam.append(URLEncoder.encode(mCSP1, "UTF-8"));
			}
			else {
				mCSParam.append("");
			}
			mCSParam.append("&p2=");
			if (TextUtils.isEmpty(mCSP2) != true) {
				mCSParam.append(URLEncoder.encode(mCSP2, "UTF-8"));
			}
			else {
				mCSParam.append("");
			}
			mCSParam.append("&p3=");
			if (TextUtils.isEmpty(mCSP3) != true) {
				mCSParam.append(URLEncoder.encode(mCSP3, "UTF-8"));
			}
			else {
				mCSParam.append("");
			}
			mCSParam.append("&p4=");
			if (TextUtils.isEmpty(mCSP4) != true) {
				mCSParam.append(URLEncoder.encode(mCSP4, "UTF-8"));
			}
			else {
				mCSParam.append("");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		new AnalyticsTracker(this).trackScreen("NexonCash", null);
	}

	@Override
	protected void onResume() {
		// Draws the value stored by the last balance request, with its -1 error marker shown as a
		// dash, before any new request returns.
		if (mPref.getNexonCashBalance() < 0) {
			mNexonCash.setText("-");
		}
		else {
			mNexonCash.setText(String.format("%,d", mPref.getNexonCashBalance()));
		}
		super.onResume();
	}

}
