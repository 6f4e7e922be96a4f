/*
 * Sits between an auth result and its receiver, showing a popup for certain error codes before
 * passing the result on. onResult takes one of three paths: a ban popup when the code is one of
 * three ban codes and the ban-dialog preference is on, an identity-verification popup for the
 * NsrrsBlockIdentityVerification code, or immediate delivery. Each path ends in dispatchResult,
 * which hands the result to whichever callback the constructor received and then drops it, so a
 * handler delivers at most once. The verification path opens a browser and delivers only after an
 * activity resumes.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPBanUserHandler implements NPListener {
    /**
     * The single %s receives the URL-encoded release token.
     */
    private static final String IDENTITY_VERIFICATION_URL_FORMAT = "https://account-security.example/security/gamerestrict/toy?token=%s";
    private Activity activity;
    private  NPListener npListener;
    private NXPBanUserCallback banUserCallback;

    public NXPBanUserHandler(@NonNull Activity activity, @Nullable NPListener nxListener) {
        this.activity = activity;
        this.npListener = nxListener;
        this.banUserCallback = null;
    }

    /**
     * Each constructor sets only one delivery target; the other stays null and dispatchResult
     * skips it.
     */
    public NXPBanUserHandler(@NonNull Activity activity, @Nullable NXPBanUserCallback banUserCallback) {
        this.activity = activity;
        this.npListener = null;
        this.banUserCallback = banUserCallback;
    }

    @Override
    public void onResult(final NXToyResult result) {
        boolean isGamaniaBanUser = result.errorCode == AuthErrorCode.AuthBannedUser.value || result.errorCode == AuthErrorCode.BanGamaniaLocktype1.value || result.errorCode == AuthErrorCode.BanGamaniaLocktype2.value;
        boolean useToyConfigBanDialog = NXToyCommonPreferenceController.getInstance().useBanDialog();
        boolean isIdentityVerificationUser = result.errorCode == AuthErrorCode.NsrrsBlockIdentityVerification.value;
        // A ban code alone is not enough: with the dialog preference off the result goes straight
        // through with isReplyDispatched false.
        boolean showBanPopup = isGamaniaBanUser && useToyConfigBanDialog;
        if (showBanPopup) {
            String description = result.errorText + "(" + result.errorCode + ")";
            String confirm = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.confirm);
            // Confirm and dismissal both deliver the same result; since the negative callback is
            // null, no cancel button is added.
            showConfirmPopup(this.activity, description, confirm, () -> dispatchResult(true, result), () -> dispatchResult(true, result)
            , null);
        } else if(isIdentityVerificationUser) {
            String message = result.errorText;
            String identifyDescription = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.npres_identity_verification);
            // Runs on confirm: it registers a one-shot resume listener first and then opens the
            // browser, so returning to any activity delivers the result.
            ConfirmCallback verificationCallback = () -> {
                String releaseToken = getReleaseTokenInResult(result);
                // Activity가 resume된 것을 감지하면 result를 돌려준다.
                NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Unregisters itself before dispatching so that a later resume cannot
                        // deliver a second time.
                        NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(this);
                        dispatchResult(true, result);
                    }
                });
                // If the token is blank no browser opens, and the listener simply waits for
                // whichever activity resumes next.
                startIdentityVerificationWindow(this.activity, releaseToken);
            };

            showConfirmPopup(this.activity, message, identifyDescription, verificationCallback, () -> {
                // 팝업이 취소되면 CP에게 result를 돌려준다.
                dispatchResult(true, result);
            } , () -> {
                // '취소' 버튼을 눌러도 CP에게 result를 돌려준다.
                dispatchResult(true, result);
            });
        } else {
            // 팝업 대상이 아니면 바로 돌려준다.
            dispatchResult(false, result);
        }
    }

    /**
     * Reads each target into a local and nulls the field before calling it, so a repeated or
     * re-entrant call finds nothing left to notify. The ban callback is told first, then the
     * listener; isReplyDispatched is true only when a popup path was taken.
     */
    private void dispatchResult(boolean isReplyDispatched, @NonNull NXToyResult nxToyResult) {
        this.activity = null;

        NXPBanUserCallback tempVerificationCallback = this.banUserCallback;
        this.banUserCallback = null;

        if(tempVerificationCallback!= null) {
            tempVerificationCallback.onHandled(isReplyDispatched, nxToyResult);
        }

        NPListener tempListener = this.npListener;
        this.npListener = null;

        if(tempListener != null) {
            tempListener.onResult(nxToyResult);
        }
    }


    private void showConfirmPopup(
            @NonNull Activity activity,
            @NonNull String message,
            @NonNull String confirm,
            @NonNull ConfirmCallback confirmCallback,
            @NonNull CancelCallback cancelCallback,
            @Nullable NegativeCallback negativeCallback) {
        // Work runs on the UI thread; if the activity is no longer running, the cancel callback
        // fires at once so the result is still delivered without a dialog.
        activity.runOnUiThread(() -> {
            if (NXActivityUtil.isNotRunningActivity(activity)) {
                cancelCallback.onCancel();
            } else {
                NUIAlertDialog dialog = new NUIAlertDialog(activity);
                dialog.setMessage(message);
                dialog.setPositiveButton(confirm, v -> confirmCallback.onConfirm());
                dialog.setOnCancelListener(p -> cancelCallback.onCancel());

                if (negativeCallback != null) {
                    // The cancel label is looked up with the KO_KR locale code rather than the
                    // current locale.
                    String negative = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.npres_cancel, NXLocale.LOCALE.KO_KR.getLocaleCode());
                    dialog.setNegativeButton(negative, v -> negativeCallback.onNegativeClick());
                }

                dialog.show();
            }
        });
    }

    private void startIdentityVerificationWindow(Activity activity, String releaseToken) {
        // Does nothing when the activity is null or the token is null or blank, for example for
        // result types getReleaseTokenInResult does not recognise.
        if (activity != null && !NXStringUtil.isNullOrBlank(releaseToken)) {
            String identityVerificationUrl;

            try {
                identityVerificationUrl = String.format(IDENTITY_VERIFICATION_URL_FORMAT, URLEncoder.encode(releaseToken, "UTF-8"));

                ToyLog.d("identityVerificationUrl : " + identityVerificationUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(identityVerificationUrl));

                activity.startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                // On encoding failure nothing is launched, while the already registered resume
                // listener keeps waiting.
                return;
            }
        }
    }

    @NonNull
    private String getReleaseTokenInResult(NXToyResult result) {
        if (result instanceof ToyLoginResult) {
            return ((ToyLoginResult)result).result.nsrrsPenaltyInfo.releaseToken;
        }

        if (result instanceof ToyUserInfoResult) {
            return ((ToyUserInfoResult)result).result.nsrrsPenaltyInfo.releaseToken;
        }

        if (result instanceof EnterToyResult) {
            return ((EnterToyResult)result).result.nsrrsPenaltyInfo.releaseToken;
        }

        return "";
    }

    public interface NXPBanUserCallback {
        void onHandled(boolean isReplyDispatched, @NonNull NXToyResult nxToyResult);
    }

    interface ConfirmCallback {
        void onConfirm();
    }

    interface CancelCallback {
        void onCancel();
    }

    interface NegativeCallback {
        void onNegativeClick();
    }
}
