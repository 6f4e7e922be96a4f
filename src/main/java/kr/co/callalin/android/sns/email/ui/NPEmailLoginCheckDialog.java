/*
 * Shows the first email login step. The user enters an address, which is checked locally for
 * length and format and then sent to the server to ask whether an account exists. The theme and
 * the session JSON travel in the fragment arguments set by newInstance and are read back in
 * createView. The outcome goes to a single NXPEmailLoginCheckListener: the registered flag and
 * address on success, or a cancel code on back or close. Server errors are shown as a toast, and
 * the dialog stays open.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginCheckView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.npaccount.auth.request.NXToyIsRegisteredNPAARequest;
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailLoginCheckDialog extends NPDialogBase implements TextView.OnEditorActionListener {
    /**
     * Argument key for the serialized session passed to newInstance.
     */
    public static final String KEY_SESSION = "session";
    public static final String TAG = "NPEmailLoginCheckDialog";
    /**
     * Prefill address. It is set through setEmailId before the view is created and stays null when
     * never set.
     */
    private String emailId;
    private NXToySession session;
    private NPLocalizedStringWrapper stringWrapper;
    private NXPEmailLoginCheckListener resultListener;
    private NUIEmailLoginCheckView emailLoginCheckView;



    public static NPEmailLoginCheckDialog newInstance(Activity activity, String sessionDataString) {
        NPEmailLoginCheckDialog dialog = new NPEmailLoginCheckDialog();
        Bundle bundle = new Bundle();
        // Theme and session go into the fragment arguments, which Android keeps when the fragment
        // is re-created.
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_SESSION, sessionDataString);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        emailLoginCheckView = (NUIEmailLoginCheckView) inflater.inflate(R.layout.nxp_email_login_check_view, container, false);
        Bundle bundle = getArguments();
        // Reads back the session string stored by newInstance.
        setSession(bundle.getString(KEY_SESSION));

        stringWrapper = new NPLocalizedStringWrapper(applicationContext);

        emailLoginCheckView.setBackButtonInvisible();
        emailLoginCheckView.setTitle(stringWrapper.getString(R.string.nplogin_type_email_btn));

        // Continue stays enabled only while the field has text; clearing the field also wipes any
        // earlier format warning.
        emailLoginCheckView.setEditListener((s, start, count, after) -> {
            if(s.length() >0){
                emailLoginCheckView.setContinueButtonEnabled(true);
            }else{
                emailLoginCheckView.setErrorMessage("");
                emailLoginCheckView.setContinueButtonEnabled(false);
            }
        });
        emailLoginCheckView.setEditorActionListener(this);
        emailLoginCheckView.setEditHint(stringWrapper.getString(R.string.np_email_login_email_input_hint));
        // Disabled at first, then enabled again just below when a prefill address exists.
        emailLoginCheckView.setContinueButtonEnabled(false);

        if(NXStringUtil.isNotNull(emailId)){
            emailLoginCheckView.setIdText(emailId);
            emailLoginCheckView.setContinueButtonEnabled(true);
        }

        emailLoginCheckView.setContinueButton(stringWrapper.getString(R.string.np_btn_continue), new NUIClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onContinue();
            }
        });

        emailLoginCheckView.setOnCloseButtonClickListener( new NUIClickListener(){
            @Override
            public void onSwallowClick(View v) {
                onCloseBtnClick(v);
            }
        } );
        return emailLoginCheckView;
    }


    public void onCloseBtnClick(View v) {
        // The close button goes through the same cancel path as the system back key.
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        if(resultListener != null){
            NXToyResult gameNXToyResult
                    = new NXToyResult(90201,
                    "user canceled",
                    "");
            Bundle data = new Bundle();
            data.putString("toyresult", NXJsonUtil.toJsonString(gameNXToyResult));

            // Reports cancel code 90201 with isRegistred false and an empty address before the
            // dialog closes.
            resultListener.onComplete(90201, "user cancel", false, "");
        }
        super.onBackPressed();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's done action behaves like the continue button; other actions return false
        // and get default handling.
        if(actionId == EditorInfo.IME_ACTION_DONE){
            onContinue();
            return true;
        }
        return false;
    }

    private void onContinue() {
        String id = emailLoginCheckView.getIdText();
        if(id.length() > 50 || !NXStringUtil.isValidEmail(id)){
            emailLoginCheckView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_email_format_warning_msg));
        }else{
            // The progress dialog covers the screen while the server check runs and is dismissed
            // in the callback whatever the result.
            progressDialog.show();
            NXToyIsRegisteredNPAARequest postRequest = new NXToyIsRegisteredNPAARequest(id);
            NXToyRequestPostman.getInstance().postRequest(postRequest, nxToyResult -> {
                progressDialog.dismiss();
                if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    NXToyCheckEmailAccountRegisteredResult result = (NXToyCheckEmailAccountRegisteredResult)nxToyResult;
                    // Only a server value of exactly 1 counts as registered; 0 or any other value
                    // leads NPEmail to the sign-up dialog.
                    boolean isRegistred = (result.result.isRegistered == 1) ? true : false;
                    resultListener.onComplete(result.errorCode, result.errorText, isRegistred, id);
                    // Dismissed only after the listener has run, so the caller may already be
                    // opening the next dialog.
                    dismiss();
                }else{
                    // On failure the dialog stays open with the typed address, so the user can try
                    // again.
                    showToastMessage(nxToyResult.errorText);
                }

            });
        }
    }

    private void showToastMessage(String text) {
        // The request callback may arrive off the UI thread, so the toast is posted to it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXToastUtil.show(applicationContext, text, 1);
            }
        });
    }

    private void setSession(String sessionDataString){
        // With no session string, a fresh empty NXToySession is used instead of leaving the field
        // null.
        if (NXStringUtil.isNotNull(sessionDataString)) {
            this.session = NXJsonUtil.fromObject(sessionDataString, NXToySession.class);
        } else {
            this.session = new NXToySession();
        }
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setResultListener(NXPEmailLoginCheckListener listener){
        this.resultListener = listener;
    }
    public interface NXPEmailLoginCheckListener{
        void onComplete( int resultCode, String errorMessage, boolean isRegistred, String emailId);
    }
}
