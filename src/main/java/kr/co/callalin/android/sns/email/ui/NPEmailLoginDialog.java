/*
 * Collects the password for a fixed email id, posts a sign-in request and reports the outcome to
 * an NPEmailListener before closing. createView reads the email id and a JSON session from the
 * arguments. It wires the login button and the keyboard Done action to the same path, which copies
 * the password into a char array, empties the field and runs onLogin on the UI thread. onLogin
 * checks the stored UUIDs, builds the request from the session, and turns the returned error code
 * into a listener callback, an inline error, a ban alert or a toast. Close and back report cancel
 * codes 90201 and 90204 through handleDialogResult, and the reset-password link hands over to the
 * reset flow, which can reopen a new login dialog.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.Arrays;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * 이메일 로그인 창
 */
public class NPEmailLoginDialog extends NPDialogBase {
	public static final String TAG = "NPEmailLoginDialog";

	/**
	 * Argument keys: newInstance writes them and createView reads them back, so the two must stay
	 * in step.
	 */
	public static final String KEY_SESSION = "session";
	public static final String KEY_EMAIL_ID = "emailId";
	/**
	 * Inflated in createView; every listener below and the request callback in onLogin reach the
	 * view through this field.
	 */
	private NUIEmailLoginView emailLoginView;

	private NPEmailListener resultListener;
	/**
	 * Set from the JSON argument in setSession and never null after createView, since a missing
	 * string gives a new empty NXToySession; its type, user id and token feed the sign-in
	 * credential.
	 */
	private NXToySession session;
	private String emailId;

	private NPLocalizedStringWrapper stringWrapper;

	/**
	 * sessionStr is read as the JSON form of NXToySession, the same form onResetPassword builds
	 * with Gson; a null value makes setSession fall back to an empty session.
	 */
	public static NPEmailLoginDialog newInstance(Activity activity, String emailId, String sessionStr) {
		final NPEmailLoginDialog instance = new NPEmailLoginDialog();
		Bundle args = new Bundle();
		int theme = NPDialogBase.getToyDefaultTheme(activity);
		args.putInt("android:theme", theme);
		args.putString(KEY_EMAIL_ID, emailId);
		args.putString(KEY_SESSION, sessionStr);

		instance.setArguments(args);
		return instance;
	}

	/**
	 * dialog의 content가 생성될 때 호출된다.
	 * (non-Javadoc)
	 *
	 * @see
	 * kr.co.callalin.toy.android.ui.NPDialogBase#createView(android.view.LayoutInflater,
	 * android.view.ViewGroup)
	 */
	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
		emailLoginView = (NUIEmailLoginView) inflater.inflate(R.layout.nxp_email_login_view, container, false);

		// Must run before any click can reach onLogin, which dereferences session.
		setSession(getArguments().getString(KEY_SESSION));
		emailId = getArguments().getString(KEY_EMAIL_ID);

		// 로컬라이즈된 텍스트를 반환하기 위한 Wrapper
		stringWrapper = new NPLocalizedStringWrapper(applicationContext);

		emailLoginView.setTitle(stringWrapper.getString(R.string.np_email_login_title));
		emailLoginView.setIdText(emailId);
		// Starts disabled; the text listener turns it on only while the password has at least one
		// character, e.g. typing 'a' gives length 1 and enables it, deleting it gives 0 and
		// disables it again.
		emailLoginView.setLoginButtonEnabled(false);
		emailLoginView.setEditHint(stringWrapper.getString(R.string.np_email_login_password_input_hint));
		emailLoginView.setPasswordTextChangeListener((s, start, before, count) -> {
			// Any edit clears the message left by a rejected password.
			emailLoginView.setErrorMessage("");
			emailLoginView.setLoginButtonEnabled(s.length() > 0);
		});

		// The keyboard Done action repeats the login button path; it returns true to consume the
		// action even when it stops early, while other actions return false and keep their default
		// handling.
		emailLoginView.setEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (!NXDeviceUtil.isAvailableNetwork(applicationContext)) {
					NXToastUtil.show(applicationContext, stringWrapper.getString(R.string.npres_check_network), Toast.LENGTH_SHORT);
					return true;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
				}

				Editable editableText = emailLoginView.getPasswordTextEditable();
				if (editableText == null) {
					ToyLog.e("EditText is null.");
					return true;
				}

				char[] password = NXCharUtil.getChars(editableText);
				// The password is copied out as chars and the field emptied before the request, so
				// the text does not stay in the view and a failed attempt leaves the field blank
				// for retyping.
				emailLoginView.setPasswordText("");
				onClickLoginButton(emailId, password);
				return true;
			}
			return false;
		});

		emailLoginView.setForgotButton(stringWrapper.getString(R.string.np_btn_reset_password), new NUIClickListener() {
			@Override
			public void onSwallowClick(View view) {
				// onResetPassword replaces this dialog with the reset flow.
				NPEmailLoginDialog.this.runOnUiThread(() -> onResetPassword(emailId));
			}
		});

		emailLoginView.setLoginButton(stringWrapper.getString(R.string.np_btn_login), new NUIClickListener() {
			@Override
			public void onSwallowClick(View view) {
				if (!NXDeviceUtil.isAvailableNetwork(applicationContext)) {
					NXToastUtil.show(applicationContext, stringWrapper.getString(R.string.npres_check_network), Toast.LENGTH_SHORT);
					return;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
				}

				Editable editableText = emailLoginView.getPasswordTextEditable();
				if (editableText == null) {
					ToyLog.e("EditText is null.");
					return;
				}

				char[] password = NXCharUtil.getChars(editableText);
				emailLoginView.setPasswordText("");
				onClickLoginButton(emailId, password);
			}
		});

		emailLoginView.setOnCloseButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(View view) {
				onCloseBtnClick(view);
			}
		});

		emailLoginView.setOnBackButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(View view) {
				onBackBtnClick(view);
			}
		});

		emailLoginView.preventEmailIdViewAutofillModification(emailId);

		return emailLoginView;
	}

	/**
	 * Close always reports 90201 and dismisses, with no progress-dialog check, unlike back.
	 */
	public void onCloseBtnClick(View view) {
		ToyLoginResult result = new ToyLoginResult(90201,
				"user cancel",
				"user cancel",
				NXToyLoginType.LoginTypeEmail.getValue()
		);
		handleDialogResult(result, null);
	}

	public void onBackBtnClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the progress dialog is showing, so a sign-in that is under way
		// cannot be cancelled with 90204.
		if (isShowingProgressDialog()) {
			return;
		}

		ToyLoginResult result = new ToyLoginResult(90204,
				"user cancel(onClickBackButton)",
				"user cancel(onClickBackButton)",
				NXToyLoginType.LoginTypeEmail.getValue()
		);
		handleDialogResult(result, null);
	}

	/**
	 * 로그인 버튼 클릭 처리
	 *
	 * @param id       아이디
	 * @param password 비밀번호
	 */
	private void onClickLoginButton(final String id, final char[] password) {
		// onLogin runs on the UI thread, where it shows the progress dialog and later updates the
		// view.
		runOnUiThread(() -> onLogin(id, password));
	}

	/**
	 * 로그인 처리
	 *
	 * @param id       아이디
	 * @param password 비밀번호
	 */
	private void onLogin(final String id, final char[] password) {
		// UUID, UUID2 얻기
		NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
		final String uuid = controller.getUUID();
		final String uuid2 = controller.getUUID2();
		// Both UUID values are required; if either counts as null for NXStringUtil.isNull, a toast
		// is shown and no request is sent.
		boolean isInvalid = (NXStringUtil.isNull(uuid) || NXStringUtil.isNull(uuid2));
		if (isInvalid) {
			showToastMessage("UUID is null");
			return;
		}

		showProgressDialog();
		String paccountUserId = null;
		// For main provider session types the credential carries no user id, only the token; other
		// types add the session's user id.
		if (!NXToyLoginType.isMainProviderType(session.getType())) {
			paccountUserId = session.getUserId();
		}
		NXPAuthRequestCredential nxpCredential = new NXPAuthRequestCredential(paccountUserId, session.getNptoken());
		NXToySignInRequest request = new NXToySignInRequest(nxpCredential, id, password, uuid, uuid2, NXToyLoginType.LoginTypeEmail.getValue(), new NXToySignInRequestOptionalBody(id));
		// The progress dialog is dismissed first, so every branch below ends with it closed.
		NXToyRequestPostman.getInstance().postRequest(request, (result) -> {
			dismissProgressDialog();
			ToyLoginResult loginResult = (ToyLoginResult) result;
			// Worked cases: SUCCESS, USING_NPSN_USER_NEED_RESOLVE and
			// WITHDRAWAL_PROCESSING_BY_THE_USER close the dialog with a pending-auth bundle;
			// USING_NPSN_USER closes it with only the result; a bad password keeps it open with an
			// inline message; any other code shows a toast.
			switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
				case SUCCESS: // 정상로그인 처리
				case USING_NPSN_USER_NEED_RESOLVE:
				case WITHDRAWAL_PROCESSING_BY_THE_USER:
					Bundle bundle = new Bundle();
					NXPPendingAuthenticationInfo legacyAuthInfoForEmailAndArena = createEmailAuthInfo(loginResult, id, password);
					// These three codes also get the email, password and withdraw expiry packed
					// under this key, next to the toyresult JSON that handleDialogResult adds.
					bundle.putParcelable("legacy_auth_info_for_email_and_arena", legacyAuthInfoForEmailAndArena);
					handleDialogResult(loginResult, bundle);
					break;
				case USING_NPSN_USER:
					handleDialogResult(loginResult, null);
					break;
				case EMAIL_LOGIN_PASSWORD_INVALID: // 패스워드 오류 -> check password message 표시
					// The dialog stays open so the user can retype; the next edit clears this
					// message.
					emailLoginView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_password_msg));
					break;
				case AUTH_BANNED_USER:
					// preference에서 ban 다이얼로그 사용이 설정되어 있으면 다이얼로그로,
					// 그렇지 않으면 토스트 메시지로 표시한다.
					if (NXToyCommonPreferenceController.getInstance().useBanDialog() && isRunningActivity()) {
						String ok = stringWrapper.getString(R.string.confirm);
						// The code is appended in brackets, e.g. errorText "Banned" with errorCode
						// 5 displays as "Banned(5)"; the login dialog stays open behind the alert.
						String messageWithErrorCode = result.errorText + "(" + result.errorCode + ")";
						NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
						dialog.setMessage(messageWithErrorCode);
						dialog.setPositiveButton(ok, null);
						dialog.show();
						break;
					}
					// intentionally missing break
				default:
					showToastMessage(result.errorText);
					break;
			}

			// Overwrites the password chars with '\0' after whichever branch ran, including the
			// branches that keep the dialog open.
			Arrays.fill(password, '\0');
		});
	}

	@Nullable
	private NXPPendingAuthenticationInfo createEmailAuthInfo(ToyLoginResult loginResult, String emailId, char[] password) {
		// Only the three success-like codes yield auth info, built from the email login type, the
		// email id passed twice, the password and the result's withdraw expiry; any other code
		// returns null.
		switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(loginResult.errorCode)) {
			case SUCCESS: // 정상로그인 처리
			case USING_NPSN_USER_NEED_RESOLVE:
			case WITHDRAWAL_PROCESSING_BY_THE_USER:
				return new NXPPendingAuthenticationInfo(
						new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeEmail.getValue(), emailId, password, emailId),
						loginResult.result.withdrawExpiresIn,
						loginResult.errorCode);
			default:
				return null;
		}
	}

	/**
	 * 다이얼로그 처리 결과를 전달하고 다이얼로그를 닫는다.
	 *
	 * @param result
	 * @param bundle
	 */
	private void handleDialogResult(@NonNull ToyLoginResult result, @Nullable Bundle bundle) {
		// Without a listener the result is dropped, but the dialog still closes.
		if (resultListener != null) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			// Every reported result carries its JSON under toyresult, whether or not the caller
			// passed a bundle.
			bundle.putString("toyresult", NXJsonUtil.toJsonString(result));
			resultListener.onComplete(result.errorCode, result.errorText, bundle);
		}
		dismiss();
	}

	/**
	 * 비밀번호 찾기 기능 실행
	 *
	 * @param emailId 이메일 아이디
	 */
	private void onResetPassword(final String emailId) {
		// 세션 객체를 json 포맷 문자열로 변환
		Gson gson = new Gson();
		// The session is serialized so that the reset dialog, and any login dialog reopened from
		// it, can rebuild the same session from JSON.
		final String jsonSession = gson.toJson(session);

		// context 캡쳐
		final Activity context = getActivity();

		// 비밀번호 재설정 다이얼로그를 연다.
		NPEmailResetPasswordDialog dialog = NPEmailResetPasswordDialog.newInstance(getActivity(), emailId, jsonSession);
		// A 90204 from the reset flow, sent by its back handler or by the success page's go-back,
		// opens a new login dialog with the same email, session and listener, because this
		// instance is dismissed below; any other code is forwarded to this dialog's listener.
		dialog.setResultListener((resultCode, errorText, data) -> {
			// 뒤로 가기(90204)인 경우 로그인 다이얼로그를 다시 연다.
			if (resultCode == 90204) {
				// 다이얼로그 새로 생성
				NPEmailLoginDialog loginDialog = NPEmailLoginDialog.newInstance(context, emailId, jsonSession);
				loginDialog.setResultListener(resultListener);
				loginDialog.showDialog(context, TAG);
				return;
			}

			// When the reset flow sends no bundle, one holding a toyresult JSON is built from the
			// code and text, matching what handleDialogResult sends.
			if (data == null) {
				final NXToyResult requestResult = new NXToyResult(resultCode, errorText, errorText,
						NXToyLoginType.LoginTypeEmail.getValue()
				);
				data = new Bundle();
				data.putString("toyresult", NXJsonUtil.toJsonString(requestResult));
			}

			if (resultListener != null) {
				resultListener.onComplete(resultCode, errorText, data);
			}
		});
		dialog.showDialog(getActivity(), NPEmailResetPasswordDialog.TAG);

		// 현재 다이얼로그를 닫는다.
		this.dismiss();
	}

	/**
	 * toast 메시지 표시
	 *
	 * @param msg 메시지
	 */
	private void showToastMessage(final String msg) {
		// Posted to the UI thread because onLogin also calls it from the request callback.
		runOnUiThread(() -> NXToastUtil.show(applicationContext, msg, Toast.LENGTH_LONG));
	}

	/**
	 * json 포맷의 문자열로 변환된 세션 객체를 파싱한다. <br/>
	 * 전달받지 못 했을 경우 빈 세션 객체를 대신 사용한다.
	 *
	 * @param jsonSession 세션 정보에 대한 json 포맷 문자열
	 */
	private void setSession(String jsonSession) {
		// json 문자열을 java 세션 객체로 변환한다.
		if (NXStringUtil.isNotNull(jsonSession)) {
			session = NXJsonUtil.fromObject(jsonSession, NXToySession.class);
		} else {
			session = new NXToySession();
		}
	}

	/**
	 * Result Listener를 설정한다.
	 *
	 * @param npEmailListener
	 */
	public void setResultListener(NPEmailListener npEmailListener) {
		// Must be set before the dialog can report; with no listener, close, back and login
		// results only dismiss the dialog.
		resultListener = npEmailListener;
	}
}
