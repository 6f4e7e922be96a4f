/*
 * Shows the confirmation page after a password reset request succeeds, with the email id placed in
 * the localized sub-message. The email id and the session JSON are kept only to be passed on; the
 * session string is never parsed here. Go back sends 90204 with no bundle, which the login
 * dialog's reset listener treats as the cue to open a new login dialog. Close sends 90201 with a
 * toyresult JSON bundle, and back reopens the reset dialog with the same email, session and
 * listener; each path then dismisses this dialog.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginResetPasswordSuccessView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailResetPasswordSuccessDialog extends NPDialogBase {
	public static final String TAG = "NPEmailResetPasswordSuccessDialog";

	public static final String KEY_SESSION = "session";
	public static final String KEY_EMAIL_ID = "emailId";

	private String emailId;
	/**
	 * Kept as the raw JSON string it was given, so onBackPressed can hand it back unchanged to a
	 * new reset dialog.
	 */
	private String session;

	private NPEmailListener resultListener;

	public static NPEmailResetPasswordSuccessDialog newInstance(Activity activity, String emailId, String session) {
		final NPEmailResetPasswordSuccessDialog instance = new NPEmailResetPasswordSuccessDialog();
		final Bundle args = new Bundle();
		int theme = NPDialogBase.getToyDefaultTheme(activity);
		args.putInt("android:theme", theme);
		args.putString(KEY_EMAIL_ID, emailId);
		args.putString(KEY_SESSION, session);

		instance.setArguments(args);
		return instance;
	}

	@Override
	public View createView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container) {
		final NUIEmailLoginResetPasswordSuccessView view = (NUIEmailLoginResetPasswordSuccessView) inflater.inflate(R.layout.nxp_email_login_reset_passwd_success_view, container, false);
		final Bundle args = getArguments();

		// 전달받은 이메일 아이디와 세션 정보를 보관한다.
		 emailId = args.getString(KEY_EMAIL_ID);
		 session = args.getString(KEY_SESSION);


		// 로컬라이즈된 텍스트를 반환하기 위한 Wrapper
		final NPLocalizedStringWrapper stringWrapper = new NPLocalizedStringWrapper(applicationContext);

		view.setTitle(stringWrapper.getString(R.string.np_email_reset_password_title));
		view.setMainMessage(stringWrapper.getString(R.string.np_email_reset_success_msg));

		// String.format fills the localized pattern with the email id, e.g. a pattern "Sent to %s"
		// and the id "abc" give "Sent to abc".
		final String maskingSubMsg = String.format(stringWrapper.getString(R.string.np_email_reset_success_sub_msg), emailId);
		view.setSubMessage(maskingSubMsg);

		view.setGoBackButton(stringWrapper.getString(R.string.np_btn_go_back), new NUIClickListener() {
			@Override
			public void onSwallowClick(View v) {
				// 복귀 버튼 처리 -> 90204 결과를 전달하고 닫는다.
				if (resultListener != null) {
					// The null bundle reaches the login dialog's reset listener, whose 90204
					// branch reopens login before any bundle handling.
					resultListener.onComplete(90204, "", null);
				}
				dismiss();
			}
		});

		view.setOnCloseButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				onCloseBtnClick(v);
			}
		});

		view.setOnBackButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				onBackBtnClick(v);
			}
		});

		return view;
	}

	public void onBackBtnClick(final View view) {
		onBackPressed();
	}

	/**
	 * 닫기 버튼 클릭 처리
	 *
	 * @param view 닫기 버튼
	 */
	public void onCloseBtnClick(final View view) {
		if (resultListener != null) {
			Bundle bundle = new Bundle();
			// Same cancel code, text, request tag and toyresult key as the reset dialog's close
			// handler.
			NXToyResult result = new NXToyResult(
					90201,
					"user cancel",
					"user cancel");
			result.requestTag = NXToyLoginType.LoginTypeEmail.getValue();
			bundle.putString("toyresult", NXJsonUtil.toJsonString(result));

			resultListener.onComplete(result.errorCode, result.errorText, bundle);
		}

		dismiss();
	}

	@Override
	public void onBackPressed() {
		// NPEmailResetPasswordDialog open
		NPEmailResetPasswordDialog dialog = NPEmailResetPasswordDialog.newInstance(getActivity(), emailId, session);
		dialog.setResultListener(resultListener);
		dialog.showDialog(getActivity(), TAG);
		dismiss();
	}

	/**
	 * 이메일 기능 결과를 전달 받을 callback listener를 설정한다.
	 *
	 * @param npEmailListener callback listener
	 */
	public void setResultListener(NPEmailListener npEmailListener) {
		this.resultListener = npEmailListener;
	}
}
