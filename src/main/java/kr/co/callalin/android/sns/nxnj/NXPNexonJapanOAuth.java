/*
 * Runs one web sign-in. signIn opens the server's login page in an NXPWebDialog without a title
 * bar and registers handlers for two callback URLs. Loading the success URL parses memberSN and
 * email from the callback data into a Bundle. Loading the close URL, or closing the dialog,
 * reports the login-cancel message with code 90201. invokeResult and dismissDialog each clear
 * their field under lockObject before acting, so the caller hears exactly one result and the
 * dialog is dismissed at most once, whichever path fires first.
 */
package kr.co.callalin.android.sns.nxnj;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPNexonJapanOAuth {
    /**
     * The server URL is read from the config manager when this object is built; the login page is
     * that URL plus /login.
     */
    private final String URL_DEFAULT = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan);
    private final String URL_LOGIN = URL_DEFAULT + "/login";
    private final String CALLBACK_URL_DEFAULT = "nxptoy://toylogin.example";
    private final String CALLBACK_URL_CLOSE = CALLBACK_URL_DEFAULT + "/webviewclose";
    private final String CALLBACK_URL_AUTH_SUCCESS = CALLBACK_URL_DEFAULT + "/authsuccess";

    /**
     * Guards resultListener and webDialog, which the dialog's callbacks clear.
     */
    private final Object lockObject = new Object();

    private NPAuthListener resultListener;
    private NXPWebDialog webDialog;
    private NXToyLocaleManager localeManager;

    NXPNexonJapanOAuth(NPAuthListener listener) {
        this.resultListener = listener;
        localeManager = NXToyLocaleManager.getInstance();
    }

    public void signIn(Activity activity) {
        NXPWebInfo webInfo = new NXPWebInfo(URL_LOGIN);
        webInfo.setTitleBar(false);
        webInfo.addSchemeAction(CALLBACK_URL_AUTH_SUCCESS, getLoginSuccessListener());
        webInfo.addSchemeAction(CALLBACK_URL_CLOSE, getCloseWebListener());

        showWeb(activity, webInfo);
    }

    private void showWeb(final Activity activity, NXPWebInfo webInfo) {
        webDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        webDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult closeResult) {
                invokeResult(90201, localeManager.getString(R.string.npres_logincancel), null);
            }
        });
        webDialog.showDialog(activity, "NXPWebDialog");
    }

    private NXPWebSchemeActionListener getLoginSuccessListener() {
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String uri, String result) {
                String id = getValueFromSchemeData("memberSN=", result);
                String email = getValueFromSchemeData("email=", result);

                Bundle bundle = new Bundle();
                bundle.putString("KEY_ID", id);
                bundle.putString("KEY_ACCESSTOKEN", "");
                bundle.putString("KEY_EMAIL", email);
                // The result goes out before dismissal. If dismissing fires the close listener,
                // its cancel result finds resultListener already cleared and is dropped.
                invokeResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                dismissDialog();
            }
        };
    }

    private NXPWebSchemeActionListener getCloseWebListener() {
        return new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String uri, String result) {
                invokeResult(90201, localeManager.getString(R.string.npres_logincancel), null);
                dismissDialog();
            }
        };
    }

    private String getValueFromSchemeData(@NonNull final String key, final String data) {
        String[] splitData = data.split("&");
        String value = "";
        for (String pair : splitData) {
            if(pair.startsWith(key)) {
                // an empty value ("key=") leaves no second part
                String[] parts = pair.split(key);
                value = parts.length > 1 ? parts[1] : "";
            }
        }

        return value;
    }

    /**
     * Hands out the listener only once: the first caller takes it and nulls the field, so any
     * later success or cancel report is ignored.
     */
    private void invokeResult(final int resultCode, final String resultMessage, final Bundle bundle) {
        synchronized (lockObject) {
            NPAuthListener listener = resultListener;
            resultListener = null;
            if (listener != null) {
                listener.onResult(resultCode, resultMessage, bundle);
            }
        }
    }

    private void dismissDialog() {
        synchronized (lockObject) {
            NPDialogBase dialog = webDialog;
            webDialog = null;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
