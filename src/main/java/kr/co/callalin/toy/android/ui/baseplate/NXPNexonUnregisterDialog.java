/*
 * Shows a dialog that asks to delete the signed-in account and reports a successful deletion to
 * one registered listener. newInstance stores the theme, title, login type and display name in the
 * fragment arguments. createView reads them back to fill the unregister view and wires its close
 * and delete buttons. The delete button calls NXToyAuthManager.deleteAccount, whose callback
 * either stays silent, shows an error alert, or notifies the listener and dismisses.
 * setResultListener must be called before a success arrives, because the listener is read only at
 * that moment.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPNexonUnregisterView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPNexonUnregisterDialog extends NPUserInfoDialog {
	/**
	 * Cleared on its first successful delivery, so each registration receives at most one result.
	 */
	private NPListener resultListener;
	
	public static NXPNexonUnregisterDialog newInstance(final Activity activity, final String title, final int loginType, final String displayName) {
		NXPNexonUnregisterDialog f = new NXPNexonUnregisterDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
		args.putString("title", title);
		args.putInt("loginType", loginType);
		args.putString("displayName", displayName);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public View createView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container) {
		final NXPNexonUnregisterView cv = (NXPNexonUnregisterView) inflater.inflate(R.layout.nxp_unregister_view, container, false);
		
		// The header falls back to a different default string than the delete button caption read
		// below, so a missing title key gives the two views different text.
		cv.setTitle(getArguments().getString("title", "계정 탈퇴"));
		int loginType = getArguments().getInt("loginType", 0);
		cv.setLoginTypeIcon(loginType);
		String displayName = getArguments().getString("displayName", "");
		String loginTypeText = NPLoginUIUtil.getUserNameAsLoginTypeText(NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType),
				                                                        displayName, NXLocale.LOCALE.KO_KR).trim();
		SpannableString spannableString = new SpannableString(loginTypeText);
		// Bolds the first occurrence of the display name inside the login-type label; an empty
		// name gives a zero-length span at 0. The label must contain the name, since setSpan
		// rejects a negative start.
		int startIndex = loginTypeText.indexOf(displayName);
		int endIndex = startIndex + displayName.length();
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, 0);
		cv.setUserNameText(spannableString);
		
		cv.setOnCloseButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(@NonNull final View view) {
				dismiss();
			}
		});
		
		String title = getArguments().getString("title", "넥슨 계정 탈퇴");
		cv.setOnNexonUnregisterButton(title, new NUIClickListener() {
			@Override
			protected void onSwallowClick(@NonNull final View view) {
				onClickNexonAccountWithdrawalButton();
			}
		});
		
		return cv;
	}
	
	private void onClickNexonAccountWithdrawalButton() {
		final Activity activity = getActivity();
		// The callback checks three outcomes in order: unsupported deletion, then any other
		// failure, and only then success, which alone reaches the listener and dismiss.
		NXToyAuthManager.getInstance().deleteAccount(activity, (result) -> {
			// Returns with no message and leaves the dialog open.
			if(result.errorCode == AuthErrorCode.NexonAccountWithdrawalNotSupported.value) {
				return;
			}
			
			if(result.errorCode != AuthErrorCode.Success.value) {
				// The alert opens over the still-open dialog; its OK button has no listener, so
				// pressing it only closes the alert.
				String confirmText = NXToyLocaleManager.getInstance(activity).getString(R.string.confirm, NXLocale.LOCALE.KO_KR.getLocaleCode());

				NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
				alertDialog.setMessage(result.errorText);
				alertDialog.setPositiveButton(confirmText, null/* listener */);
				alertDialog.show();

				return;
			}
			
			// The field is cleared before onResult runs, so a listener set from inside onResult is
			// kept for later rather than wiped.
			final NPListener listener = resultListener;
			resultListener = null;
            if (listener != null) {
				listener.onResult(result);
            }

			dismiss();
		});
	}
	
	public void setResultListener(final NPListener listener) {
		this.resultListener = listener;
	}
}
