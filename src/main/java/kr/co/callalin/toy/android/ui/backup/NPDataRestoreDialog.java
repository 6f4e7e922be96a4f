/*
 * Runs a data restore flow in a dialog. The user enters a code, which is first checked by a
 * validation request and, after the user confirms in an alert, submitted by a migration request. A
 * successful migration replaces the session user with the returned token and id as a guest login.
 * Every outcome that reaches dataRestoreCallback is shown in an alert, and confirming or
 * cancelling that alert passes the result to the listener from setResultListener and dismisses
 * this dialog. Closing through onBackPressed instead delivers a restore-cancel result. Each result
 * given to the listener is tagged as DataRestore.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.backup.view.NXPDataRestoreView;
import kr.co.callalin.toy.android.ui.common.NXPFullAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NPDataRestoreDialog extends NPDialogBase {
    public static final String TAG = "NPDataRestoreDialog";
    public static final String KEY_TITLE = "title";
    private String title;
    private NPListener resultListener;
    private NXPDataRestoreView dataRestoreView;
    /**
     * Assigned in createView; the callback, getTitle and onBackPressed all read it, so they depend
     * on the view having been created first.
     */
    private NXToyLocaleManager localeManager;

    /**
     * Receives the migration outcome from dataRestoreByCode. On success the shown text is replaced
     * by the localized success message, and any other code shows the result's errorText.
     */
    private NPListener dataRestoreCallback = new NPListener() {
        @Override
        public void onResult(NXToyResult result) {
            String msg = result.errorText;

            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                msg = localeManager.getStringEx(R.string.npres_restore_restore_success, "");
            }

            Activity activity = getActivity();
            // The alert needs a live activity, so it returns here when there is none; in that case
            // the result is not dispatched and the dialog stays open.
            if (isNotRunningActivity()) {
                ToyLog.d("activity is null or finishing");
                return;
            }

            NXPFullAlertDialog alertDialog = new NXPFullAlertDialog(activity);
            alertDialog.setTitle(getTitle());
            alertDialog.setMessage(msg);
            // Confirm and cancel both dispatch the result and dismiss, so the listener receives it
            // whichever way the alert is closed.
            alertDialog.setPositiveButton(localeManager.getStringEx(R.string.confirm, ""), v -> {
                dispatchDataRestoreCallback(result);
                dismiss();
            });
            alertDialog.setOnCancelListener(di -> {
                dispatchDataRestoreCallback(result);
                dismiss();
            });
            alertDialog.show();
        }
    };

    public static NPDataRestoreDialog newInstance(Activity activity, String title) {
        NPDataRestoreDialog dialog = new NPDataRestoreDialog();

        int defaultTheme = getToyDefaultTheme(activity);
        Bundle args = new Bundle();
        args.putInt("android:theme", defaultTheme);
        args.putString(KEY_TITLE, title);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        dataRestoreView = (NXPDataRestoreView) inflater.inflate(R.layout.nxp_data_restore_view, container, false);

        // A missing title is read as an empty string rather than null.
        title = getArguments().getString(KEY_TITLE, "");
        localeManager = NXToyLocaleManager.getInstance(applicationContext);

        dataRestoreView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                NPDataRestoreDialog.this.onBackPressed();
            }
        });
        // The entered code starts the validate-then-confirm sequence in requestDataRestore.
        dataRestoreView.setOnRestoreButtonClickListener(new NXPDataRestoreView.RestoreButtonClickListener() {
            @Override
            public void onClickRestoreButton(View view, String code) {
                requestDataRestore(code);
            }
        });

        dataRestoreView.setTitle(getTitle());
        dataRestoreView.setDescriptionText(localeManager.getStringEx(R.string.npres_restore_description_code, ""));
        dataRestoreView.setRestoreButtonText(localeManager.getStringEx(R.string.npres_restore, ""));

        return dataRestoreView;
    }

    private String getTitle() {
        if (NXStringUtil.isNotNull(title)) {
            return title;
        }

        // The localized default is cached in title, so later alert titles reuse it without another
        // lookup.
        title = localeManager.getStringEx(R.string.npres_data_restore_title, "");
        return title;
    }

    @Override
    public void onBackPressed() {
        String errorText = localeManager.getStringEx(R.string.npres_cancel, "");
        // Uses the RESTORE_CANCEL code with the localized cancel text as both texts, marking a
        // user cancel rather than a failed request.
        NXToyResult result = new NXToyResult(NXToyErrorCode.RESTORE_CANCEL.getCode(), errorText, errorText);
        result.requestTag = NXToyRequestTag.DataRestore.getValue();
        dispatchDataRestoreCallback(result);
        super.onBackPressed();
    }

    /**
     * 이관/복구/불러오기 확인 요청
     */
    private void requestDataRestore(String code) {
        // The progress dialog is dismissed at the start of the completion handler, whatever the
        // result.
        showProgressDialog();

        NXToyValidateMGTokenRequest request = new NXToyValidateMGTokenRequest(code);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();

                // Only a validated code leads to the confirmation alert. On failure, errorText is
                // shown inline in the restore view and the dialog stays open for another try.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String msg = localeManager.getStringEx(R.string.npres_restore_restore, "");
                    String positive = localeManager.getStringEx(R.string.npres_restore, "");
                    String negative = localeManager.getStringEx(R.string.npres_cancel, "");

                    Activity activity = getActivity();
                    if (isNotRunningActivity()) {
                        ToyLog.d("activity is null or finishing");
                        return;
                    }

                    NXPFullAlertDialog alertDialog = new NXPFullAlertDialog(activity);
                    alertDialog.setTitle(getTitle());
                    alertDialog.setMessage(msg);

                    // The positive button submits the same code for migration, and the negative
                    // button has no handler attached.
                    alertDialog.setPositiveButton(positive, v -> dataRestoreByCode(code, NPDataRestoreDialog.this.dataRestoreCallback));
                    alertDialog.setNegativeButton(negative, null);
                    alertDialog.show();
                } else {
                    dataRestoreView.displayErrorText(result.errorText);
                }
            }
        });
    }

    /**
     * The callback is passed in; when it is null, the result is dropped after any session update.
     */
    private void dataRestoreByCode(String code, final NPListener dataRestoreCallback) {
        showProgressDialog();

        NXToySessionManager nxToySessionManager = NXToySessionManager.getInstance();
        NXToyMigrationRequest request = new NXToyMigrationRequest(code);

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            dismissProgressDialog();

            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The cast relies on the migration request producing an NXToyMigrationResult on
                // success.
                NXToyMigrationResult migrationResult = (NXToyMigrationResult)result;
                // Updates the session user to a guest login, with the returned npToken as its
                // token and guid as its user id, before the callback shows the outcome.
                nxToySessionManager.onUpdateUser(new NXPUpdatedUser.Builder()
                        .setNpToken(migrationResult.result.npToken)
                        .setUserId(migrationResult.result.guid)
                        .setLoginType(NXToyLoginType.LoginTypeGuest.getValue())
                        .build());
            }

            // Called for failures too, so dataRestoreCallback shows either the success message or
            // the error text.
            if (null != dataRestoreCallback) {
                dataRestoreCallback.onResult(result);
            }
        });
    }

    private void dispatchDataRestoreCallback(NXToyResult result) {
        if (null != resultListener) {
            // The tag is overwritten here so a migration result also reaches the listener tagged
            // as DataRestore; with no listener the result is left untouched.
            result.requestTag = NXToyRequestTag.DataRestore.getValue();

            resultListener.onResult(result);
        }
    }

    /**
     * A null listener means no result, including a cancel, is delivered.
     */
    public void setResultListener(NPListener listener) {
        resultListener = listener;
    }
}
