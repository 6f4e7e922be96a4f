/*
 * Lets the user pick a login type on a selection view and resolves that choice into an account
 * serial-number result for the registered listener. onClick chooses one of two paths. The native
 * path signs in through the provider plugin. The web path uses an OAuth provider, or a web login
 * dialog when there is none. Every path ends in a posted request whose success reaches
 * resultListener and dismisses the dialog; errors show an alert and leave the dialog open. A
 * progress dialog surrounds each asynchronous step, and onBackPressed ignores back while it is
 * showing. An inactive-account error runs a reactivation prompt and then retries the same request.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NXPOAuthManager;
import kr.co.callalin.android.sns.NXPOAuthProvider;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;

/**
 * {@link NPGetNexonSNDialog} internally use {@link NUILoginSelectView} and supports all Android SDK supportable native authentication.
 * This class support getting nexon serial number and authentication information after getting the serial number.
 */
public class NPGetNexonSNDialog extends NPDialogBase implements NUILoginSelectView.NUILoginButtonClickListener
{
	public static final String TAG = "NPGetNexonSNDialog";

	/**
	 * Argument keys written by newInstance and read back through useNative() and
	 * getCurrentLoginType().
	 */
	public static final String KEY_CURRENT_LOGIN_TYPE = "current_login_type";
	public static final String KEY_USE_NATIVE_TPA = "use_native_tpa";

	public static final String KEY_TOY_RESULT = "toyresult";
	public static final String KEY_SESSION = "session";
	public static final String KEY_TPATOKEN = "token";
	public static final String KEY_TPASTATE = "state";

	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "description";

	/**
	 * You can register listeners to listen whether obtaining the nexon serial number from the server was successful or not.
	 */
	public interface NXPGetNexonSNListener
	{
		/**
		 * It is called when obtaining the nexon serial number via server query is success.
		 * If you obtains authentication information via native authentication and want to verify that it's valid,
		 * it is available to verify the validity using authentication info from {@link NXPProviderAuthenticationInfo}.
		 */
		void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo authInfo);

		/**
		 * It is called when an error is occurred while getting the nexon serial number.
		 */
		void onFailure(int errorCode, @NonNull String errorMessage);
	}

	/**
	 * It returns an instance of {@link NPGetNexonSNDialog} to support all Android SDK supportable authentication.
	 * @param context Activity to show dialog.
	 * @param title The title of get nexon serial number dialog. If null or empty is set, it uses default value.
	 * @param description The description of get nexon serial number dialog. If null or empty is set, it uses default value.
	 * @param useNative true means NPGetNexonSNDialog use native, otherwise it use webview tpa.
	 * @param currentLoginType Logged in login type. If there aren't logged in information, you can use {@link NXToyLoginType#LoginTypeNotLogined}
	 * @return {@link NPGetNexonSNDialog} instance.
	 */
	public static NPGetNexonSNDialog newInstance(@NonNull Activity context, @Nullable String title, @Nullable  String description, boolean useNative, int currentLoginType)
	{
		// All settings go into the arguments bundle rather than fields; the result listener is not
		// among them and must be supplied separately through setResultListener.
		NPGetNexonSNDialog fragment = new NPGetNexonSNDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(context));
		args.putBoolean(KEY_USE_NATIVE_TPA, useNative);
		args.putInt(KEY_CURRENT_LOGIN_TYPE, currentLoginType);
		args.putString(KEY_TITLE, title);
		args.putString(KEY_DESCRIPTION, description);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container)
	{
		// The inflated view is returned as the fragment's root, and onConfigurationChanged casts
		// getView() back to NUILoginSelectView, so the root type must stay the same.
		NUILoginSelectView loginSelectView = (NUILoginSelectView) inflater.inflate(R.layout.nui_login_select_view_light, container, false);

		ToyLog.it(NXToyIntegrationTestCode.UseTPA, "CreateView with TPA.");

		getLocaleManager();
		Bundle bundle = getArguments();

		String title = bundle.getString(KEY_TITLE, null);
		// A null or empty title falls back to the localized default string; the description below
		// is handled the same way.
		loginSelectView.setTitleText(NXStringUtil.isNullOrEmpty(title) ? NUILocaleManager.Companion.getString(applicationContext, R.string.nplogin_login) : title);

		String description = bundle.getString(KEY_DESCRIPTION, null);
		loginSelectView.setDescriptionText(NXStringUtil.isNullOrEmpty(description) ? NUILocaleManager.Companion.getString(applicationContext, R.string.np_login_guide_msg) : description);
		// Each button's click tag is later parsed as an integer login type in onClick.
		loginSelectView.setMembershipList(getMembershipList());
		loginSelectView.updateMembershipUI(getActivity());
		loginSelectView.setOnLoginButtonClickListener(this);
		// Closing goes through onBackPressed so the listener receives the user-canceled failure.
		loginSelectView.setOnCloseButtonClickListener(v -> onBackPressed());

		// 로그인 내역 버튼을 오른쪽에 위치시킬 경우
		if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled())
		{
			loginSelectView.setLoginHistoryButtonToRight();
		}

		// 로그인 내역 버튼 클릭 이벤트 (일반적인 경우)
		loginSelectView.setOnHistoryRequestClickListener(this :: onClickLoginHistoryButton);

		return loginSelectView;
	}

	/**
	 * Defaults to the native flow when the argument is absent.
	 */
	private boolean useNative()
	{
		return getArguments().getBoolean(KEY_USE_NATIVE_TPA, true);
	}

	private int getCurrentLoginType()
	{
		// Defaults to the not-logged-in value, which makes getNexonSNFromNative log out of
		// whichever provider is picked.
		return getArguments().getInt(KEY_CURRENT_LOGIN_TYPE, NXToyLoginType.LoginTypeNotLogined.getValue()) ;
	}

	@NonNull
	private List<Integer> getMembershipList()
	{
		// Fixes which five login types are offered and in what order. The values are copied into
		// an Integer[] because Arrays.asList on an int[] would yield a single-element List<int[]>.
		int[] list = {
				NXToyLoginType.LoginTypeNXCom.getValue(),
				NXToyLoginType.LoginTypeFaceBook.getValue(),
				NXToyLoginType.LoginTypeGoogle.getValue(),
				NXToyLoginType.LoginTypeNaver.getValue(),
				NXToyLoginType.LoginTypeApple.getValue()
		};

		Integer[] membershipList = new Integer[list.length];
		int i = 0;
		for (int membership : list)
			membershipList[i++] = membership;
		return Arrays.asList(membershipList);
	}

	@Override
	public void onBackPressed()
	{
		// Back is ignored while a sign-in or request is in progress, so the dialog cannot close
		// and report cancel in the middle of a call.
		if (isShowingProgressDialog())
		{
			return;
		}

		// Cancel is reported before the base class closes the dialog, using the generic
		// LOGIN_USER_CANCELED code.
		if (this.resultListener != null)
		{
			int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
			this.resultListener.onFailure(errorCode, "user canceled");
		}

		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Activity activity = getActivity();
		// Each time the dialog resumes, the host activity window is marked focused and in touch
		// mode.
		activity.getWindow().setLocalFocus(true, true);
	}

	private void getNexonSNFromWeb(int loginType)
	{
		// The plugin only supplies the service name here. An OAuth provider for the type is
		// preferred, and the web login dialog is the fallback.
		NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);
		if (authPlugin == null)
		{
			ToyLog.e("authPlugin is null. loginType:" + loginType);
			return;
		}

		String serviceName = authPlugin.getServiceName();
		ToyLog.dd("Login TPA : " + serviceName);

		NXPOAuthProvider oAuthProvider = NXPOAuthManager.getInstance().getProvider(loginType);
		if (oAuthProvider != null)
		{
			showProgressDialog();
			// The OAuth success path joins the native completion path. Since this method runs only
			// when useNative() is false, the listener later receives null auth info.
			oAuthProvider.performAuthorizationRequest(getActivity(), new NXPOAuthProvider.OAuthResultListener()
			{
				@Override
				public void onSuccess(@NonNull NXPProviderAuthenticationInfo authInfo)
				{
					dismissProgressDialog();
					requestNexonSNWithAuthInfo(authInfo);
				}

				@Override
				public void onFailure(@NonNull String errorMessage)
				{
					dismissProgressDialog();
					showAlertMessage(errorMessage);
				}
			});
		}
		else
		{
			// The web dialog hands back a state and token, which go to requestNexonSNWithToken;
			// that path also reports null auth info.
			NXPNXComLoginByTPADialog tpaDialog;
			tpaDialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), serviceName);
			tpaDialog.setResultListener(new NXPNXComLoginByTPADialog.WebTPACallback()
			{
				@Override
				public void onSuccess(@NonNull String state, @NonNull String token)
				{
					requestNexonSNWithToken(state, token);
				}

				@Override
				public void onFailure(@NonNull String errorMessage)
				{
					showAlertMessage(errorMessage);
				}
			});

			// Closing the web dialog only shows a cancel alert such as "<localized cancel
			// text>(code)"; this selection dialog stays open and the listener is not called.
			tpaDialog.setCloseListener(() ->
			{
				int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
				String message = getLocaleManager().getString(R.string.npres_logincancel);
				showAlertMessage(message + "(" + errorCode + ")");
			});

			String tag = "NPDialogBase";
			tpaDialog.showDialog(getActivity(), tag);
		}
	}

	private void getNexonSNFromNative(int loginType)
	{
		NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);
		if (authPlugin == null)
		{
			ToyLog.d("authPlugin is null!! loginType:" + loginType);
			return;
		}

		// Log out of the provider first when it is not the currently logged-in type.
		if (getCurrentLoginType() != loginType)
		{
			// The logout result is ignored. Sign-in starts in its callback, so it runs only after
			// logout finishes.
			authPlugin.logout(getActivity(), (resultCode, message, resultBundle) -> getNexonSNWithProvider(authPlugin));
		}
		else
		{
			getNexonSNWithProvider(authPlugin);
		}
	}

	private void getNexonSNWithProvider(@NonNull NPAuthPlugin authPlugin)
	{
		// Only plugins implementing NXPSignIn can sign in here; any other plugin is logged and the
		// click does nothing visible.
		if (!(authPlugin instanceof NXPSignIn))
		{
			ToyLog.e("Can not support type. serviceName:" + authPlugin.getServiceName());
			return;
		}

		showProgressDialog();
		NXPProviderAuthenticationListener authenticationListener = new NXPProviderAuthenticationListener()
		{
			@Override
			public void onSuccess(@NonNull NXPProviderAuthenticationInfo authInfo)
			{
				dismissProgressDialog();
				requestNexonSNWithAuthInfo(authInfo);
			}

			@Override
			public void onFailure(@NonNull NXPAuthError authError)
			{
				dismissProgressDialog();

				// An inactive account carries its reactivation data in dataSet. A missing
				// memberType fails on unboxing, and a wrong type fails on the casts; both land in
				// the catch below as an internal-error alert.
				if(authError.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode())
				{
					try	{
						String userID = (String)authError.dataSet.get("userID");
						String memberId = (String)authError.dataSet.get("memberId");
						int memberType = (int)authError.dataSet.get("memberType");
						NXPProviderAuthenticationInfo pendingAuthenticationInfo = (NXPProviderAuthenticationInfo)authError.dataSet.get("NXPProviderAuthenticationInfo");

						// After successful reactivation the request is retried with the pending
						// auth info taken from the error. On failure nothing more happens, because
						// reactivateAccount has already shown its own alert.
						reactivateAccount(memberId, userID, memberType, new ReactivateAccountCallback()
						{
							@Override
							public void onComplete()
							{
								requestNexonSNWithAuthInfo(pendingAuthenticationInfo);
							}

							@Override
							public void onFailure()
							{
							}
						});
					}
					catch(Exception ex)
					{
						int errorCode = NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode();
						String message = "exception occurred while creating NXPPendingAuthenticationInfo instance(errorCode : 1205), message is : " + ex.getMessage();
						showSignInErrorMessageUsingAlertDialog(errorCode, message);
					}
				}
				else
				{
					showSignInErrorMessageUsingAlertDialog(authError.errorCode, authError.errorDetail);
				}
			}
		};

		Activity activity = getActivity();

		// For the NXCom type, the featureGetNexonSN flag is put on the activity's intent before
		// signIn runs; an intent is created if the activity has none.
		if(authPlugin.getProviderCode() == NXToyLoginType.LoginTypeNXCom.getValue())
		{
			Intent intent = activity.getIntent();
			if(intent == null)
			{
				intent = new Intent();
			}

			intent.putExtra("featureGetNexonSN", true);
			activity.setIntent(intent);
		}

		((NXPSignIn)authPlugin).signIn(activity, authenticationListener);
	}


	@NonNull
	private NXToyLocaleManager getLocaleManager()
	{
		return NXToyLocaleManager.getInstance(applicationContext);
	}

	private void showSignInErrorMessageUsingAlertDialog(int errorCode, String errorDetail)
	{
		ToyLog.d("original errorCode:" + errorCode + " , message:" + errorDetail);

		String message = errorDetail;
		// Provider-specific cancel codes are collapsed into one generic cancel. For example, a
		// Google cancel shows "<localized cancel text>(LOGIN_USER_CANCELED code)" instead of the
		// provider detail. Other codes keep their own detail text.
		if (errorCode == NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode() ||
				errorCode == NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode() ||
				errorCode == NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode() ||
				errorCode == NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode()
		)
		{
			errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
			message = getLocaleManager().getString(R.string.npres_logincancel);
		}

		showAlertMessage(message + "(" + errorCode + ")");
	}

	/**
	 * Web-token path. A non-success result shows errorText and keeps the dialog open. Success
	 * fills the string form of the serial, reports it with null auth info, and dismisses even when
	 * no listener is set.
	 */
	private void requestNexonSNWithToken(String session, String token)
	{
		showProgressDialog();
		NXToyGetNexonSNByTPARequest request = new NXToyGetNexonSNByTPARequest(session, token);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener()
		{
			@Override
			public void onComplete(NXToyResult result)
			{
				ToyLog.dd("nxtoyNexonsnResult:" + result);
				dismissProgressDialog();

				if (result.errorCode != NXToyErrorCode.SUCCESS.getCode())
				{
					showAlertMessage(result.errorText);
					return;
				}

				if (resultListener != null)
				{
					NXToyNexonSNResult nxToyResult = (NXToyNexonSNResult) result;
					// The string field is derived from the numeric one; for example, 12345 becomes
					// "12345".
					nxToyResult.result.nexonSNString = Long.toString(nxToyResult.result.nexonSN);
					resultListener.onSuccess(nxToyResult, null);
				}

				dismiss();
			}
		});
	}

	/**
	 * Shared completion for the OAuth and native sign-in paths. NXCom logins use an id/password
	 * request, and every other type uses a membership-id request.
	 */
	private void requestNexonSNWithAuthInfo(@NonNull NXPProviderAuthenticationInfo authInfo)
	{
		showProgressDialog();
		GetNexonSNCallback callback = new GetNexonSNCallback()
		{
			@Override
			public void onComplete(@NonNull NXToyNexonSNResult nxToyResult)
			{
				dismissProgressDialog();

				// An inactive account is reactivated using the result's memberId, guid (passed as
				// the user ID) and memberType, and then this same method is re-entered with the
				// same authInfo. Each inactive reply therefore brings up another prompt.
				if(nxToyResult.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode())
				{
					NXToyNexonSNResult.ResultSet resultSet = nxToyResult.result;

					reactivateAccount(resultSet.memberId, resultSet.guid, resultSet.memberType,  new ReactivateAccountCallback()
					{
						@Override
						public void onComplete()
						{
							requestNexonSNWithAuthInfo(authInfo);
						}

						@Override
						public void onFailure()
						{
						}
					});
				}
				else if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode())
				{
					if (resultListener != null)
					{
						// Auth info is handed out only in native mode; in web mode the listener
						// gets null even though an OAuth provider produced it.
						NXPProviderAuthenticationInfo returnValue = useNative() ? authInfo : null;
						resultListener.onSuccess(nxToyResult, returnValue);
					}

					dismiss();
				}
				else
				{
					// Password characters are cleared only on this error branch. On success the
					// authInfo is passed to the listener as it is.
					authInfo.clearPasswordChars();
					showAlertMessage(nxToyResult.errorText);
				}
			}
		};

		if (authInfo.getLoginType() == NXToyLoginType.LoginTypeNXCom.getValue())
		{
			getNexonSNByNexonAuthInfo(authInfo, callback);
		}
		else
		{
			getNexonSNByMembershipInfo(authInfo, callback);
		}
	}

	private interface ReactivateAccountCallback
	{
		void onComplete();
		void onFailure();
	}

	/**
	 * Asks the user to confirm reactivation before posting the request. Without an activity,
	 * onFailure is called at once and no alert is shown. The negative button and a dialog cancel
	 * both show the same notice and call onFailure. The positive button posts the request and
	 * calls onComplete or onFailure according to the result.
	 */
	private void reactivateAccount(@NonNull String memberId, String userID, int memberType, @NonNull ReactivateAccountCallback callback)
	{
		Activity activity = getActivity();
		if(activity == null)
		{
			callback.onFailure();
			return;
		}

		NUIAlertDialog alertDialog = new NUIAlertDialog(activity, true);

		alertDialog.setMessage(NUILocaleManager.Companion.getString(applicationContext, R.string.npres_reactivate_account_dialog_description));

		alertDialog.setNegativeButton(NUILocaleManager.Companion.getString(applicationContext, R.string.npres_cancel), new NUIClickListener()
		{
			@Override
			protected void onSwallowClick(View v)
			{
				showAlertMessage(getLocaleManager().getString(R.string.npres_reactivate_account_user_cancel_text));
				callback.onFailure();
			}
		});

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				showAlertMessage(getLocaleManager().getString(R.string.npres_reactivate_account_user_cancel_text));
				callback.onFailure();
			}
		});

		alertDialog.setPositiveButton(NUILocaleManager.Companion.getString(applicationContext, R.string.npres_reactivate_account_dialog_positive_button_text),
				new NUIClickListener()
				{
					@Override
					protected void onSwallowClick(View v)
					{
						showProgressDialog();
						NXPReactivateAccountRequest request = new NXPReactivateAccountRequest(memberId, userID, memberType);
						NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener()
						{
							@Override
							public void onComplete(NXToyResult result)
							{
								dismissProgressDialog();

								if (result.errorCode == NXToyErrorCode.SUCCESS.getCode())
								{
									NXToastUtil.show(applicationContext, getLocaleManager().getString(R.string.npres_reactivate_account_success_text), Toast.LENGTH_SHORT);
									callback.onComplete();
								}
								else
								{
									showAlertMessage(result.errorText);
									callback.onFailure();
								}
							}
						});
					}
				}
		);

		// The dialog is shown on the UI thread because this method is reached from sign-in and
		// request callbacks.
		activity.runOnUiThread(alertDialog::show);
	}

	private interface GetNexonSNCallback
	{
		void onComplete(@NonNull NXToyNexonSNResult nxToyResult);
	}

	/**
	 * A null or empty password skips the network request entirely. The callback still receives an
	 * internal-error result, which reaches the alert branch as "password is empty".
	 */
	private void getNexonSNByNexonAuthInfo(@NonNull NXPProviderAuthenticationInfo authInfo, @NonNull GetNexonSNCallback callback)
	{
		char[] password = authInfo.getPasswordChars();
		if (NXCharUtil.isNullOrEmpty(password))
		{
			callback.onComplete(new NXToyNexonSNResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "password is empty"));
			return;
		}

		NXToyGetNexonSNByNXKLoginRequest request = new NXToyGetNexonSNByNXKLoginRequest(authInfo.getId(), password);
		NXToyRequestPostman.getInstance().postRequest(request, result ->
		{
			// The result is cast without a check, and the string serial is filled from the numeric
			// nexonSN.
			NXToyNexonSNResult convertedRet = (NXToyNexonSNResult) result;
			convertedRet.result.nexonSNString = String.valueOf(convertedRet.result.nexonSN);
			callback.onComplete(convertedRet);
		});
	}

	private void getNexonSNByMembershipInfo(@NonNull NXPProviderAuthenticationInfo authInfo, @NonNull GetNexonSNCallback callback)
	{
		// For the Naver type, the password characters carry a token that is sent as bizNaverToken.
		// Every other type sends null, and the Facebook business token is always taken from
		// authInfo.
		String bizNaverToken = null;

		if (authInfo.getLoginType() == NXToyLoginType.LoginTypeNaver.getValue())
		{
			char[] password = authInfo.getPasswordChars();
			if (password != null)
				bizNaverToken = new String(password);
		}

		NXToyGetNexonSNByMembershipIdRequest request = new NXToyGetNexonSNByMembershipIdRequest(
				authInfo.getLoginType(),
				authInfo.getId(),
				authInfo.getFbBizToken(),
				bizNaverToken);
		NXToyRequestPostman.getInstance().postRequest(request, sdkNexonSNResult -> {
			ToyLog.dd("getNexonSNResult:" + sdkNexonSNResult);

			NXToyGetNexonSNByMembershipIdResult nxToyResult = (NXToyGetNexonSNByMembershipIdResult) sdkNexonSNResult;
			callback.onComplete(convertToNexonSNResult(nxToyResult));
		});
	}

	/**
	 * Copies a membership-id result into the common result type. The serial arrives there as a
	 * string and is parsed into the long field; for example, "12345" becomes 12345L.
	 */
	private NXToyNexonSNResult convertToNexonSNResult(@NonNull NXToyGetNexonSNByMembershipIdResult src)
	{
		NXToyNexonSNResult nxToyResult = new NXToyNexonSNResult();

		nxToyResult.errorCode = src.errorCode;
		nxToyResult.errorText = src.errorText;
		nxToyResult.errorDetail = src.errorDetail;
		nxToyResult.result.memSNUuid = src.result.memSNUuid;
		nxToyResult.result.nexonSNString = src.result.nexonSN;
		nxToyResult.result.npSN = src.result.npSN;
		nxToyResult.result.memberId = src.result.memberId;
		nxToyResult.result.memberType = src.result.memberType;

		try {
			nxToyResult.result.nexonSN = Long.parseLong(nxToyResult.result.nexonSNString);
		} catch (NumberFormatException e) {
			ToyLog.d("numberFormatException e:" + e);
		}

		return nxToyResult;
	}


	/**
	 * Does nothing once the fragment is detached. Otherwise it shows a single confirm button whose
	 * null listener just closes the alert.
	 */
	private void showAlertMessage(@NonNull String errorText)
	{
		Activity activity = getActivity();
		if (activity == null)
		{
			return;
		}

		// 여기서는 확인 버튼만 필요하네요...
		String ok = getLocaleManager().getString(R.string.confirm);

		NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
		alertDialog.setMessage(errorText);
		alertDialog.setPositiveButton(ok, null);

		alertDialog.show();
	}

	private void onClickLoginHistoryButton(View view)
	{
		// Opens the login history dialog in its AGREE mode, using the same tag this class passes
		// to showDialog elsewhere.
		NXPLoginHistoryDialog loginHistoryDialog = NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.AGREE);
		loginHistoryDialog.showDialog(getActivity(), "NPDialogBase");
	}

	/**
	 * The click tag is the login type as a decimal string, and a non-numeric tag is logged and
	 * ignored. NXCom always takes the native path. For example, with useNative false, a Google tag
	 * goes to the web flow while an NXCom tag still goes native.
	 */
	@Override
	public void onClick(@NonNull String clickTag)
	{
		int loginType;
		try
		{
			loginType = Integer.parseInt(clickTag);
		}
		catch (NumberFormatException numberFormatException)
		{
			ToyLog.e("parse failed. tag:" + clickTag + ", exception:" + numberFormatException);
			return;
		}

		if (useNative() || loginType == NXToyLoginType.LoginTypeNXCom.getValue())
		{
			getNexonSNFromNative(loginType);
		}
		else
		{
			getNexonSNFromWeb(loginType);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);

		// The membership UI is refreshed only while a view exists and the fragment is attached to
		// an activity.
		NUILoginSelectView loginSelectView = (NUILoginSelectView) getView();
		if (loginSelectView != null)
		{
			if (isAdded())
			{
				loginSelectView.updateMembershipUI(getActivity());
			}
		}
	}

	/**
	 * Called from onBackPressed and from the success paths. When it is null, results are dropped,
	 * but success still dismisses the dialog.
	 */
	private NXPGetNexonSNListener resultListener;

	/**
	 * {@link NXPGetNexonSNListener}를 설정합니다.
	 *
	 * @param listener {@link NXPGetNexonSNListener}
	 */
	public void setResultListener(@Nullable NXPGetNexonSNListener listener)
	{
		resultListener = listener;
	}
}
