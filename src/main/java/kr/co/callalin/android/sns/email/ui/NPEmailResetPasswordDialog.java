package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginResetPasswordView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.npaccount.auth.request.NXToyRequestResetPasswordNPAARequest;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Asks the server to send a password reset for the email id and, on success, shows the success
 * dialog; it hands the same listener along the chain.
 */
public class NPEmailResetPasswordDialog extends NPDialogBase {
	public static final String TAG = "NPEmailResetPasswordDialog";

	public static final String KEY_SESSION = "session";
	public static final String KEY_EMAIL_ID = "emailId";
	private NPEmailListener resultListener;

	private NXToySession session;
	private String emailId;

	private NPLocalizedStringWrapper stringWrapper;

	public static NPEmailResetPasswordDialog newInstance(Activity activity, String emailId, String sessionStr) {
		final NPEmailResetPasswordDialog instance = new NPEmailResetPasswordDialog();
		final Bundle args = new Bundle();
		int theme = NPDialogBase.getToyDefaultTheme(activity);
		args.putInt("android:theme", theme);
		args.putString(KEY_EMAIL_ID, emailId);
		args.putString(KEY_SESSION, sessionStr);

		instance.setArguments(args);
		return instance;
	}

	@Override
	public View createView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container) {
		final NUIEmailLoginResetPasswordView view = (NUIEmailLoginResetPasswordView) inflater.inflate(R.layout.nxp_email_login_reset_passwd_view, container, false);
		// 전달받은 세션과 이메일 아이디로 다이얼로그 초기화
		final Bundle args = getArguments();
		setSession(args.getString(KEY_SESSION));
		emailId = args.getString(KEY_EMAIL_ID);

		// 로컬라이즈된 텍스트를 반환하기 위한 Wrapper
		stringWrapper = new NPLocalizedStringWrapper(applicationContext);

		view.setTitle(stringWrapper.getString(R.string.np_email_reset_password_title));
		// The reset button is enabled only when an email id was passed in.
		view.setResetPasswordButtonEnabled(false);

		if (NXStringUtil.isNotNull(emailId)) {
			view.setEmail(emailId);
			view.setResetPasswordButtonEnabled(true);
		}
		view.setResetPasswordButton(stringWrapper.getString(R.string.np_btn_reset_password), new NUIClickListener() {
			@Override
			public void onSwallowClick(View v) {
				onResetPassword();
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
		// Back is ignored while the reset request is running.
		if (progressDialog.isShowing()) {
			return;
		}

		// Sends 90204 with no bundle, which the login dialog takes as the cue to reopen itself;
		// nothing is sent when no listener was set.
		if (resultListener != null) {
			resultListener.onComplete(90204,
					"user cancel(onClickBackButton)",
					null);
		}

		// UI를 닫는다.
		super.onBackPressed();
	}


	/**
	 * 비밀번호 초기화 요청 처리하기
	 */
	private void onResetPassword() {
		// 요청 완료 대기 -> 로딩 상태 표시
		progressDialog.show();

		final NXToyRequestResetPasswordNPAARequest request = new NXToyRequestResetPasswordNPAARequest(emailId);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				// 로딩을 종료한다.
				progressDialog.dismiss();

				// 결과를 성공 / 실패에 따라 달리 처리한다.
				if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					// On success the listener moves to the success dialog and this dialog closes,
					// so it reports nothing itself.
					moveToSuccessPage(emailId);
				} else {
					showToastMessage(result.errorText);
				}
			}
		});
	}


	/**
	 * 비밀번호 초기화 성공 페이지로 이동한다.
	 *
	 * @param emailId 이메일 아이디
	 */
	private void moveToSuccessPage(String emailId) {
		// 세션 객체를 json 포맷 문자열로 변환
		final String jsonSession = new Gson().toJson(session, NXToySession.class);

		// 비밀번호 초기화 성공 처리 다이얼로그를 생성한다.
		final NPEmailResetPasswordSuccessDialog dialog = NPEmailResetPasswordSuccessDialog.newInstance(getActivity(), emailId, jsonSession);
		dialog.setResultListener(resultListener);
		dialog.showDialog(getActivity(), NPEmailResetPasswordSuccessDialog.TAG);

		// 현재 다이얼로그를 닫는다.
		dismiss();
	}

	/**
	 * toast 메시지 표시
	 *
	 * @param msg 메시지
	 */
	private void showToastMessage(final String msg) {
		// The request may finish after the dialog has left its activity; the toast is then
		// skipped.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NXToastUtil.show(applicationContext, msg, Toast.LENGTH_LONG);
			}
		});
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
	 * 이메일 기능 결과를 전달 받을 callback listener를 설정한다.
	 *
	 * @param resultListener callback listener
	 */
	public void setResultListener(NPEmailListener resultListener) {
		this.resultListener = resultListener;
	}
}
