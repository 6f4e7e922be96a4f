/*
 * Drives sign-in and terms agreement before the main screen opens. onCreate shows a loading dialog
 * and either fetches a common key from /auth/commonkey/ when none is stored, or goes straight to
 * enterToy. enterToy falls back to an interactive login on auth-crash errors, and getToyUserInfo
 * then saves the account identifiers in mPref and requests the terms list. A non-empty list builds
 * one checkbox row per term and waits for the agree button, while a null or empty list registers
 * at once. registerLAS posts the optional-term choices to /auth/register/, saves the returned
 * tokens and opens NFOMainActivity. The checkbox listeners share mTermsInfoList and mCheckBoxList,
 * so getAuthTerms must fill both before any of those listeners runs.
 */
package com.callalin.fo4.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.NFOConstants;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.FO4Log;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.main.NFOMainActivity;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.NFOAPIResult;
import com.callalin.fo4.network.model.NFOAuthRegisterResult;
import com.callalin.fo4.network.model.NFOAuthTermInfo;
import com.callalin.fo4.network.model.NFOAuthTermsListResult;
import com.callalin.fo4.network.model.NFOCommonKeyResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class NFOLogInActivity extends NFOActivity {
	/**
	 * Shown only when the system WebView check passes; it restarts the flow from enterToy.
	 */
	private Button btnLogIn;

	private View mLayoutLogin;
	private View mLayoutTerms;
	private View mLayoutAgreeAll;
	private CheckBox mCbAllAgree;
	private ViewGroup mLayoutTermsList;
	private CheckBox nightAdAlarmCheckBox;
	private CheckBox AdAlarmCheckBox;
	private Button mBtnAgree;

	private NPAccount mNPAccount;

	/**
	 * Set by the first back press and cleared by onBackPressedRunnable 3 seconds later. A second
	 * press while it is still set lets the activity close.
	 */
	private boolean mOnBackPressedFlag = false;
	private final Handler onBackPressedHandler = new Handler(Looper.getMainLooper());
	private final Runnable onBackPressedRunnable = () -> mOnBackPressedFlag = false;

	private NFOLoadingDialog mLoadingDialog;

	/**
	 * These four fields are filled by getToyUserInfo and read by getAuthTerms and registerLAS, so
	 * both requests depend on a successful user info call first.
	 */
	private long mNexonSN;
	private int mAge;
	private long mNpSN;
	private String mNPToken;

	/**
	 * Holds NFOAuthTermInfo elements from the terms response. The checkbox listeners change their
	 * isAgree values, and registerLAS later sends those values.
	 */
	private List mTermsInfoList;
	/**
	 * Maps each row's CheckBox to its term. It is rebuilt on every terms response, and
	 * checkTermsAgree reads it to work out the all-agree and required states.
	 */
	private Map mCheckBoxList;

	/**
	 * Copy of the launching intent so that its extras reach NFOMainActivity. It stays null if
	 * cloning throws, and showMainActivity then builds a new intent.
	 */
	private Intent mCloneIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);

		initViews();

		setupListener();

		// A dialog that is already showing is dismissed before show(), so the spinner starts over.
		try {
			if (mLoadingDialog != null) {
				if(mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				mLoadingDialog.show();
			}

			mCloneIntent = (Intent) getIntent().clone();
		}catch (Exception e){
			e.printStackTrace();
		}

		if(checkSystemWebViewEnabledState()) {
			btnLogIn.setVisibility(View.VISIBLE);

			// Both branches end up in enterToy, because getCommonKey calls it after saving the
			// key.
			if (TextUtils.isEmpty(mPref.getCommonKey())) {
				getCommonKey();
			} else {
				enterToy();
			}
		}else{

			btnLogIn.setVisibility(View.GONE);
		}

		FO4Log pFO4Log = new FO4Log(this);
		pFO4Log.SendA2SViewLog("Login", null);
	}

	private void initViews(){
		btnLogIn = (Button) findViewById(R.id.btnLogIn);

		mLoadingDialog = NFOLoadingDialog.getDialog(NFOLogInActivity.this, false, 3);
		mLayoutLogin = findViewById(R.id.layout_login);
		mLayoutTerms = findViewById(R.id.layout_terms);
		mLayoutAgreeAll = findViewById(R.id.layout_auth_agree_all);
		mCbAllAgree = (CheckBox) findViewById(R.id.cbAllAgree);
		mLayoutTermsList = (ViewGroup) findViewById(R.id.layout_terms_list);

		// A tap anywhere on the all-agree row is forwarded as a click, so the row and the box
		// share one listener.
		mLayoutAgreeAll.setOnClickListener((view) -> mCbAllAgree.performClick());

		// Sets every row box and every term's isAgree to the new state, then recomputes through
		// checkTermsAgree. setChecked does not fire the rows' click listeners, so the night box is
		// enabled or disabled directly here instead of through the id-2 row logic.
		mCbAllAgree.setOnClickListener((view) -> {
			boolean allAgree = mCbAllAgree.isChecked();

			if(nightAdAlarmCheckBox == null){
				// No id-3 box in the current terms list.
			}else if(allAgree){
				nightAdAlarmCheckBox.setEnabled(true);
			}else{
				nightAdAlarmCheckBox.setEnabled(false);
			}

			for(CheckBox cb : (Set<CheckBox>) mCheckBoxList.keySet()) {
				cb.setChecked(allAgree);
			}
			for(NFOAuthTermInfo info : (List<NFOAuthTermInfo>) mTermsInfoList){
				if(allAgree){
					info.isAgree = 1;
				}else {
					info.isAgree = 0;
				}
			}
			checkTermsAgree();

		});

		mBtnAgree = (Button) findViewById(R.id.btnAgree);
		// Registers with whatever isAgree values the terms hold now. checkTermsAgree enables this
		// button only when every required == 1 term is checked.
		mBtnAgree.setOnClickListener(view->{
			try {
				if (mLoadingDialog != null) {
					mLoadingDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			registerLAS();
		});
	}

	private void setupListener(){
		btnLogIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterToy();
			}
		});
	}

	/**
	 * This is the only request here that uses CRYPTTYPE.NONE. The key is saved in mPref before
	 * enterToy moves on toward the CRYPTTYPE.COMMON requests.
	 */
	private void getCommonKey(){
		NFOAPI<NFOCommonKeyResult> pNFOAPIImpl = new NFOAPI<>(this, null, NFOCommonKeyResult.class, NFOAPI.CRYPTTYPE.NONE);
		pNFOAPIImpl.request("/auth/commonkey/", null, new NFOAPI.NFOAPIListener<NFOCommonKeyResult>() {

			@Override
			public void onComplete(NFOCommonKeyResult response) {
				mPref.setCommonKey(response.commonKey);
				enterToy();
			}

			@Override
			public void onError(int errorCode, String errorMsg, NFOCommonKeyResult response) {
				try{
					if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				showErrorAlertMessage(errorCode, errorMsg, true);
			}
		});
	}

	/**
	 * A result code of 0 continues to getToyUserInfo with the dialog still up. A code that
	 * isAuthCrashError accepts falls back to logIn. Any other code dismisses the dialog and shows
	 * an alert.
	 */
	private void enterToy(){
		mNPAccount = NPAccount.getInstance(NFOLogInActivity.this);
		mNPAccount.enterToy(NFOLogInActivity.this, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (result.errorCode == 0) {
					getToyUserInfo();
				}else if(mNPAccount.isAuthCrashError(result.errorCode)) {
					logIn();
				} else {
					try{
						if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					showErrorAlertMessage(result.errorCode, result.errorText, false);
				}
			}
		});
	}

	/**
	 * The dialog is dismissed before the result is checked and shown again only on success.
	 * USER_CANCEL is ignored without an alert, which leaves the login screen and its button
	 * available for another try.
	 */
	private void logIn(){
		mNPAccount.login(NFOLogInActivity.this, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				try{
					if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				if (result.errorCode == 0) {
					try{
						if(mLoadingDialog != null) {
							mLoadingDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					getToyUserInfo();
				} else if (result.errorCode == NXToyErrorCode.USER_CANCEL.getCode()) {

				} else {
					showErrorAlertMessage(result.errorCode, result.errorText, false);
				}
			}
		});

	}

	/**
	 * On success the identifiers and token are copied into the fields and mPref, then the terms
	 * are fetched. The cast assumes a successful getUserInfo delivers an NXToyUserInfoResult.
	 */
	private void getToyUserInfo(){
		mNPAccount.getUserInfo(new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (result.errorCode == 0) {
					NXToyUserInfoResult.ResultSet resultSet = ((NXToyUserInfoResult) result).result;
					NXToyNexonUserInfo pUserInfo = resultSet.nkUserInfo;
					mNexonSN = pUserInfo.NexonSN;
					mAge = pUserInfo.Age;
					mNpSN = resultSet.npsn;
					mNPToken = resultSet.npToken;

					mPref.setNPSN(mNpSN);
					mPref.setNPToken(mNPToken);
					mPref.setNexonSN(mNexonSN);
					mPref.setNexonID(pUserInfo.NexonID);
					mPref.setNexonNickname(pUserInfo.NickName);

					getAuthTerms();
				} else if(mNPAccount.isAuthCrashError(result.errorCode)){
					try{
						if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					showErrorAlertMessage(result.errorCode, result.errorText, false);
				}else{
					try{
						if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}catch (Exception e){
						e.printStackTrace();
						NFOLogInActivity.this.finish();
					}
					showErrorAlertMessage(result.errorCode, result.errorText, false);
				}
			}
		});
	}

	/**
	 * The account serial is sent as a string, so 12345 becomes "12345", while age stays numeric. A
	 * JSON exception is only logged, and the request still goes out with whatever keys were put
	 * before it.
	 */
	private void getAuthTerms(){
		JSONObject reqJson = new JSONObject();
		try{
			reqJson.put("appID", NFOConstants.LAS_APP_ID);
			reqJson.put("authType", NFOConstants.LAS_AUTH_TYPE);
			reqJson.put("account", ""+mNexonSN);
			reqJson.put("age", mAge);

		}catch (Exception e){
			e.printStackTrace();
		}

		NFOAPI<NFOAuthTermsListResult> pNFOAPIImpl = new NFOAPI<>(this, null, NFOAuthTermsListResult.class, NFOAPI.CRYPTTYPE.COMMON);
		pNFOAPIImpl.request("/auth/terms/", reqJson, new NFOAPI.NFOAPIListener<NFOAuthTermsListResult>() {

			@Override
			public void onComplete(NFOAuthTermsListResult response) {
				// A null or empty list skips the terms screen and registers straight away with an
				// empty terms array.
				mTermsInfoList = response.authTermsList;
				if(mTermsInfoList != null && mTermsInfoList.size() > 0){
					try{
						if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
					}catch (Exception e){
						e.printStackTrace();
					}

					mLayoutTerms.setVisibility(View.VISIBLE);
					mLayoutLogin.setVisibility(View.GONE);

					// Rebuilding the map, clearing the old rows and nulling both special boxes
					// lets this run again after a failed registration without duplicate rows or
					// stale references.
					mCheckBoxList = new HashMap<CheckBox, NFOAuthTermInfo>();
					mLayoutTermsList.removeAllViews();
					nightAdAlarmCheckBox = null;
					AdAlarmCheckBox = null;

					LayoutInflater vi = (LayoutInflater) NFOLogInActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					CheckBox[] termsCheckBox = new CheckBox[mTermsInfoList.size()];

					for(int i = 0; i < mTermsInfoList.size(); i++) {
						RelativeLayout pRelativeLayout;
						final NFOAuthTermInfo info = (NFOAuthTermInfo)mTermsInfoList.get(i);
						// The third row by position, not by term id, uses the sub-terms layout.
						if (i + 1 == 3) {
							pRelativeLayout = (RelativeLayout) vi.inflate(R.layout.listitem_auth_sub_terms, null);
						} else {
							pRelativeLayout = (RelativeLayout) vi.inflate(R.layout.listitem_auth_terms, null);
						}

						TextView pTextView = (TextView) pRelativeLayout.findViewById(R.id.txt_title);
						final CheckBox cbServiceAgree = (CheckBox) pRelativeLayout.findViewById(R.id.cbServiceAgree);
						View areaAgreeService=pRelativeLayout.findViewById(R.id.areaAgreeService);
						View serviceDetailView=pRelativeLayout.findViewById(R.id.serviceDetailBtn);
						View bottomLineView=pRelativeLayout.findViewById(R.id.bottom_line);
						termsCheckBox[i]=cbServiceAgree;
						// Terms with required 1 or 2 get a bold prefix label, and any other value
						// shows the plain title. Only required == 1 blocks the agree button, and
						// only required == 2 terms are sent by registerLAS.
						if(info.required == 1){
							pTextView.setText(Html.fromHtml("<b>(필수)</b> "+info.title));
						}else if(info.required == 2){
							pTextView.setText(Html.fromHtml("<b>(선택)</b> "+info.title));
						}else{
							pTextView.setText(info.title);
						}

						// At this point isAgree holds whatever value the server sent for the term.
						mCheckBoxList.put(cbServiceAgree, info);

						// Term id 3 starts disabled and is only enabled once term id 2 or the
						// all-agree box is checked. Both listeners skip nightAdAlarmCheckBox
						// when the terms list has no id 3.
						if (info.id == 3) {
							//밤 시간대
							cbServiceAgree.setEnabled(false);
							nightAdAlarmCheckBox = cbServiceAgree;
						}else if(info.id == 2){
							AdAlarmCheckBox = cbServiceAgree;
						}

						// The 1-based row position, captured so the click listener can use it.
						final int idPos = i+1;
						cbServiceAgree.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// On the second row, when both special boxes exist, the night box
								// is unchecked and then enabled or disabled to match the ad box.
								// Every toggle of the ad box therefore resets the night choice.
								if (idPos == 2 && AdAlarmCheckBox != null && nightAdAlarmCheckBox != null) {
									//광고 수신 동의 타겟
									if (AdAlarmCheckBox.isChecked()) {
										nightAdAlarmCheckBox.setChecked(false);
										nightAdAlarmCheckBox.setEnabled(true);
									} else {
										nightAdAlarmCheckBox.setChecked(false);
										nightAdAlarmCheckBox.setEnabled(false);


									}
								}

								// Copies the box state into isAgree so that registerLAS sends the
								// user's choice.
								if(cbServiceAgree.isChecked()) {
									info.isAgree = 1;
								}else {
									info.isAgree = 0;
								}

								mCheckBoxList.put(cbServiceAgree, info);
								checkTermsAgree();
							}
						});

						areaAgreeService.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Forwards a tap on the row area to the checkbox, so the same
								// click logic runs.
								cbServiceAgree.performClick();
							}
						});
						serviceDetailView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the detail screen for this term by its id.
								// FLAG_ACTIVITY_CLEAR_TOP is set on the intent.
								Intent intent = new Intent(NFOLogInActivity.this, NFOAuthTermsDetailActivity.class);
								intent.putExtra("termsID", info.id);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
						mLayoutTermsList.addView(pRelativeLayout);
						// Hides the divider under the last row only, for example at i == 3 when
						// there are 4 terms.
						if ((mTermsInfoList.size() - 1) == i) {
							bottomLineView.setVisibility(View.GONE);
						}
					}
					FO4Log pFO4Log = new FO4Log(NFOLogInActivity.this);
					pFO4Log.SendA2SViewLog("Login_Terms", null);
				}else{
					//약관 동의 과정없이 바로 등록 처리
					registerLAS();
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg, NFOAuthTermsListResult response) {
				try{
					if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				showErrorAlertMessage(errorCode, errorMsg, true);
			}
		});
	}

	/**
	 * Any unchecked box clears allAgree, and an unchecked box whose term has required == 1
	 * disables the agree button. For terms with required 1, 1, 2 where the first two are checked,
	 * allAgree is false and the button is enabled. An empty map leaves both flags true.
	 */
	private void checkTermsAgree(){
		boolean allAgree = true;
		boolean requiredAgree = true;

		Iterator iterator = mCheckBoxList.keySet().iterator();

		while(iterator.hasNext())
		{
			CheckBox pCheckBox = (CheckBox) iterator.next();

			if(!pCheckBox.isChecked()) {
				allAgree = false;
			}
			if(!pCheckBox.isChecked() && ((NFOAuthTermInfo)mCheckBoxList.get(pCheckBox)).required == 1){
				requiredAgree = false;
			}
		}

		mCbAllAgree.setChecked(allAgree);
		if(requiredAgree){
			mBtnAgree.setEnabled(true);
		}else{
			mBtnAgree.setEnabled(false);
		}
	}

	/**
	 * Only terms with required == 2 go into the terms array, each as an id and isAgree pair.
	 * Required terms are not sent.
	 */
	private void registerLAS(){
		JSONObject reqJson = new JSONObject();
		JSONArray terms = new JSONArray();

		try{
			reqJson.put("appID", NFOConstants.LAS_APP_ID);
			reqJson.put("authType", NFOConstants.LAS_AUTH_TYPE);

			reqJson.put("account", ""+mNexonSN);
			reqJson.put("deviceID", "");
			reqJson.put("npSN", ""+mNpSN);
			reqJson.put("npToken", mNPToken);
			reqJson.put("pushKey", "");

			if(mTermsInfoList != null && mTermsInfoList.size() > 0){
				for(int i = 0; i < mTermsInfoList.size(); i++){
					NFOAuthTermInfo info = (NFOAuthTermInfo)mTermsInfoList.get(i);
					if(info.required == 2){
						JSONObject obj = new JSONObject();
						obj.put("id",info.id);
						obj.put("isAgree", info.isAgree);

						terms.put(obj);
					}
				}
			}
			reqJson.put("terms", terms);

		}catch (Exception e){
			e.printStackTrace();
		}

		NFOAPI<NFOAuthRegisterResult> pNFOAPIImpl = new NFOAPI<>(this, null, NFOAuthRegisterResult.class, NFOAPI.CRYPTTYPE.COMMON);
		pNFOAPIImpl.request("/auth/register/", reqJson, new NFOAPI.NFOAPIListener<NFOAuthRegisterResult>() {

			@Override
			public void onComplete(NFOAuthRegisterResult response) {
				try{
					if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				mPref.setAccessToken(response.accessToken);
				mPref.setAccessTokenExpireDate(response.accessTokenExpireDate);
				mPref.setEncKey(response.encKey);

				// The result is 2 when the id-2 and id-3 terms are both present and both have
				// isAgree 1. It is 1 when id 2 is agreed and id 3 has isAgree 0. Every other case
				// stays 0, including lists that lack either id.
				int needShowToastType = 0;
				if(mTermsInfoList != null && mTermsInfoList.size() > 0){
					//마케팅 수신 혜택 약관 동의 case
					NFOAuthTermInfo tmpAdInfo = null;
					NFOAuthTermInfo tmpAdNightInfo = null;
					for(int i = 0; i < mTermsInfoList.size(); i++){
						NFOAuthTermInfo info = (NFOAuthTermInfo)mTermsInfoList.get(i);
						if(info.id == 2){
							tmpAdInfo = info;
							continue;
						}
						if(info.id == 3){
							tmpAdNightInfo = info;
						}
					}
					if(tmpAdInfo != null && tmpAdNightInfo != null) {
						// 광고 수신 동의 및 야간광고수신동의 설정 select box 노출 되었음
						if (tmpAdInfo.isAgree == 1 && tmpAdNightInfo.isAgree == 1) {
							// 마케팅 수신 동의 및 야간 광고 수신 모두 동의한 경우
							needShowToastType = 2;
						} else if (tmpAdInfo.isAgree == 1 && tmpAdNightInfo.isAgree == 0) {
							// 마케팅 수신 동의 하였으나 야간 광고 수신 거부 한 경우
							needShowToastType = 1;
						}
					}
				}

				showMainActivity(needShowToastType);
			}

			@Override
			public void onError(int errorCode, String errorMsg, NFOAuthRegisterResult response) {
				try{
					if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				// After a failed registration the login screen is shown again. The terms rows
				// built earlier stay in mLayoutTermsList until the terms are fetched again.
				mLayoutLogin.setVisibility(View.VISIBLE);
				mLayoutTerms.setVisibility(View.GONE);

				showErrorAlertMessage(errorCode, errorMsg, true);
			}
		});
	}

	/**
	 * When the cloned launching intent exists it is reused and retargeted to NFOMainActivity, so
	 * its extras carry over. The toast-type extra is added only when the value is positive.
	 * finish() removes the login screen, and an exception from either call is only logged.
	 */
	private void showMainActivity(int needShowToastType){
		Intent intent;
		if(mCloneIntent != null) {
			intent = mCloneIntent;
			intent.setClass(this, NFOMainActivity.class);
		}else{
			intent = new Intent(NFOLogInActivity.this, NFOMainActivity.class);
		}
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(needShowToastType > 0){
				intent.putExtra("BUNDLE_KEY_NEED_SHOW_TOAST_TYPE", needShowToastType);
			}
			startActivity(intent);
			finish();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void backPressed() {
		// The first press only arms the flag and shows a toast. A press within the next 3 seconds
		// cancels the pending reset and closes the activity.
		if (!mOnBackPressedFlag) {
			mOnBackPressedFlag = true;

			onBackPressedHandler.postDelayed(onBackPressedRunnable, 3000);

			Toast.makeText(this, R.string.application_finish_toast_message, Toast.LENGTH_SHORT).show();
		} else {
			mOnBackPressedFlag = false;

			onBackPressedHandler.removeCallbacks(onBackPressedRunnable);

			super.backPressed();
		}
	}


	/**
	 * Every activity result is forwarded to NPAccount. The instance is fetched again here because
	 * mNPAccount is assigned only in enterToy.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mNPAccount = NPAccount.getInstance(this);
		mNPAccount.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * A dialog still showing is dismissed so that it does not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCloneIntent = null;
		if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

	}
}
