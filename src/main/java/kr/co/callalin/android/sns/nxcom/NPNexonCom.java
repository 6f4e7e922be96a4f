/*
 * Implements an auth plugin for an account service whose sign-in, sign-up and withdrawal run
 * through dialogs, the board web view or an external browser. The plugin counts as connected when
 * the "nxcom" entry in the inherited preferences is non-empty, and logout removes that entry.
 * Separately, the last account id seen is kept in a private "nxinfo" preference file. It is
 * written after a sign-in succeeds or after in-app sign-up decrypts an email, and it is read to
 * prefill the sign-in dialog and to fill the sign-up result. The instance is the sign-in dialog's
 * event handler, so sign-up, simple sign-up and ID/password search requests come back here. login
 * always throws, so callers must use signIn.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSearchIDPWDialog;
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.insign.NXPInSign;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtp;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtpAuthenticationResult;

public class NPNexonCom extends NPAuthPlugin implements NXPNexonComEventDelegate, NXPSignIn {
    /**
     * Private store holding only the cached account id, kept separate from the inherited
     * preferences used for the connection state.
     */
    private SharedPreferences sharedPreferences;
    public static String SERVICE_NAME = "nexon";
    private static final String NPSNS_PREF_NXCOM = "nxcom";
    private static final String NEXON_COM_SHARED_PREFERENCE_NAME = "nxinfo";
    private static final String NEXON_ACCOUNT_ID_SHARED_KEY = "nxid";
    /**
     * Intent extra read once by signIn(Activity, listener) and then removed from the intent.
     */
    public static final String KEY_FEATURE_GET_NEXONSN = "featureGetNexonSN";
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    /**
     * Bundle keys for the account id and the still-encoded password in sign-up results.
     */
    public static final String KEY_ENCODED_PASSWORD = "base64EncodedPassword";

    public NPNexonCom(Context context) {

        super(context);
        sharedPreferences = context.getSharedPreferences(NEXON_COM_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }


    @Override
    public void login(Activity activity, NPAuthListener listener) {
        throw new IllegalStateException("do not support anymore. use signIn method");
    }

    @Override
    public void logout(Context context, NPAuthListener npCallback) {
        // commit writes synchronously, so the entry is already gone when the callback reports 0.
        getEditor().remove(NPSNS_PREF_NXCOM).commit();

        if (npCallback != null) {
            npCallback.onResult(0, null, null);
        }
    }

    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        // The listener gets exactly what isConnect reports, 0 or 90200, with no user data in the
        // bundle.
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorMsg, Bundle bundle) {
                listener.onResult(errorCode, errorMsg, bundle);
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean isFirstFetch, NPAuthFriendsListener listener) {

        // Always reports 90200 with no friend data.
        listener.onResult(90200, null, false, null);
    }


    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        Bundle bundle = new Bundle();
        // Both tokens are empty strings, yet the call still reports success.
        bundle.putString("KEY_ACCESSTOKEN", "");
        bundle.putString("KEY_SECRETTOKEN", "");

        listener.onResult(0, null, bundle);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // An absent entry defaults to "", so a plugin that never connected reports 90200.
        String userId = getPref().getString(NPSNS_PREF_NXCOM, "");
        if (NXStringUtil.isNull(userId)) {
            listener.onResult(90200, null, null);
            return;
        }

        listener.onResult(0, null, null);
    }

    @Override
    public boolean isConnected() {
        String userId = getPref().getString(NPSNS_PREF_NXCOM, "");
        return NXStringUtil.isNotNull(userId);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXCom.getValue();
    }

    private void cacheNexonAccountId(String id) {
        // apply writes to disk asynchronously, but later reads through the same SharedPreferences
        // see the new value at once, which getCachedNexonAccountId relies on.
        sharedPreferences.edit().putString(NEXON_ACCOUNT_ID_SHARED_KEY, id).apply();
    }

    private String getCachedNexonAccountId() {
        return sharedPreferences.getString(NEXON_ACCOUNT_ID_SHARED_KEY, "");
    }

    public void showSignUpDialog(Activity activity, NPAuthListener listener) {
        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        // Only the in-app web view path reports back through listener; the browser path hands off
        // to another app and never calls it.
        if (pref.getUseGbKrpc()) {
            nxcomSignupInAppWebview(activity, pref.getNkMemberAccessCode(), listener);
        } else {
            nxcomSignupInBrowser(activity, pref.getNxkATL(), pref.getNkMemberAccessCode());
        }
    }

    public void showSearchIDDialog(Activity activity) {
        ToyLog.d("Search ID");
        // Mode 0 opens ID search and mode 1 opens password search; extraData is inherited and
        // passed through, and the dialog's result is ignored.
        NPNXComSearchIDPWDialog searchIDPWDialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, 0);
        searchIDPWDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorMsg, Bundle bundle) {
            }
        });
        searchIDPWDialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }

    public void showSearchPasswordDialog(Activity activity) {
        ToyLog.d("Search PW");
        NPNXComSearchIDPWDialog searchIDPWDialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, 1);
        searchIDPWDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorMsg, Bundle bundle) {
            }
        });
        searchIDPWDialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }

    @Override
    public void onSignUpNXCom(Activity activity, @NonNull NPAuthListener listener) {
        showSignUpDialog(activity, listener);
    }

    @Override
    public void onSimpleSignUp(Activity activity, @NonNull NPAuthListener listener) {
        NXPInSign signUp = new NXPInSign();
        signUp.showSimpleSignUpPage(activity, new NXPInSign.SimpleSignUpCallback() {
            @Override
            public void onSuccess(@NonNull String id, @NonNull String base64EncodedPassword) {

                // The id arrives base64-encoded and is decoded here, while the password is passed
                // on still encoded under KEY_ENCODED_PASSWORD.
                String decodedId = NXStringUtil.base64DecodeStr(id);
                Bundle data = new Bundle();
                data.putString(KEY_NEXON_ACCOUNT_ID, decodedId);
                data.putString(KEY_ENCODED_PASSWORD, base64EncodedPassword);
                listener.onResult(0, "", data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Bundle.EMPTY cannot be modified, so listeners must not write into the failure
                // bundle.
                Bundle data = Bundle.EMPTY;
                listener.onResult(errorCode, errorMessage, data);
            }
        });
    }

    @Override
    public void onSearchID(Activity activity) {
        showSearchIDDialog(activity);
    }

    @Override
    public void onSearchPassword(Activity activity) {
        showSearchPasswordDialog(activity);
    }


    public void unregisterNexonMembership(@NonNull final Activity activity, @NonNull String appcrypt, @NonNull final String accessCode, @NonNull final NPCloseListener closeListener) {
        final NXBoardManager boardManager = NXBoardManager.getInstance();
        // appcrypt and accessCode are appended to the query as given; the page then drives closing
        // through the three scheme actions below.
        final String url = "https://member.gameportal.example/mobile/secede/mobilesecede.aspx?" + "appcrypt=" + appcrypt + "&accesscode=" + accessCode + "&pagetype=2";
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setCompletionUrl("https://member.gameportal.example/mobile/secede/mobilesecedecomplete.aspx");
        webInfo.setTitleBar(false);
        // Both the close and success schemes only close the web view; the outcome reaches the
        // caller through closeListener.
        webInfo.addSchemeAction("nxp://webviewclose", (url12, parsedParams) -> boardManager.closeWeb());
        webInfo.addSchemeAction("nxp://NexonComSecedeSuccess", (url1, parsedParams) -> boardManager.closeWeb());
        webInfo.addSchemeAction("nxp://nexonotppopup", (uri, params) -> {
            // The OTP popup needs an openurl parameter; without it the user sees a toast and the
            // web view closes.
            Map<?, ?> queryMap = NXStringUtil.parseQueryString(params);
            String openUrl = (String) queryMap.get("openurl");
            if (NXStringUtil.isNullOrEmpty(openUrl)) {
                NXToastUtil.show(activity.getApplicationContext(), "failed to parse openurl");
                boardManager.closeWeb();
                return;
            }
            NXPNexonOtp nxOtp = new NXPNexonOtp();
            nxOtp.authenticateWithOtp(activity, openUrl, new NXPNexonOtp.OtpCallback() {
                @Override
                public void onComplete(@NonNull NXPNexonOtpAuthenticationResult result) {
                    // Calls back into the page with the JavaScript function named in the result,
                    // passing token and request type as quoted strings. For example, function
                    // "cb", token "abc" and type "1" give javascript:cb('abc', '1').
                    String javascriptCommand = String.format("javascript:%s('%s', '%s')", result.callbackFunctionName, result.token, result.requestType);
                    boardManager.evaluateJavascript(javascriptCommand);
                }

                @Override
                public void onFailure(int errorCode) {
                    // Any OTP failure closes the web view, and the error code is not passed on.
                    boardManager.closeWeb();
                }
            });
        });


        boardManager.showWeb(activity, webInfo, true, closeListener);
    }


    private void nxcomSignupInBrowser(final Activity activity, final String level, final String accessCode) {
        // The browser is launched from the UI thread even if signup was requested elsewhere.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("https://member.gameportal.example/mobile/join/mobilejoin.aspx?accesscode=");
                urlBuilder.append(accessCode);
                urlBuilder.append("&pagetype=1");
                urlBuilder.append("&needverify=");
                // Only level "2" requests verification (needverify=1); any other value, including
                // null, gives needverify=0.
                if ("2".equals(level)) {
                    urlBuilder.append("1");
                } else {
                    urlBuilder.append("0");
                }

                Uri url = Uri.parse(urlBuilder.toString());
                Intent joinIntent = new Intent(Intent.ACTION_VIEW, url);

                Bundle bundle = new Bundle();
                // Extra handed to the receiving browser app along with the address.
                bundle.putBoolean("create_new_tab", true);

                joinIntent.putExtras(bundle);
                activity.startActivity(joinIntent);
            }
        });
    }


    private void nxcomSignupInAppWebview(Activity activity, final String accessCode, @NonNull final NPAuthListener listener) {
        final NXBoardManager boardManager = NXBoardManager.getInstance();
        final String url = "https://member.gameportal.example/mobile/join/mobilejoin.aspx?" + "accesscode=" + accessCode + "&pagetype=2";
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);

        // On the join-success scheme, the email parameter is a hex string of encrypted bytes. It
        // is converted to bytes, decrypted with the NXCOMSIGNUP type and cached as the account id.
        // Without an email the cache is left unchanged, and the web view closes either way.
        webInfo.addSchemeAction("nxp://NexonComJoinSuccess", (url1, parsedParams) -> NXActivityUtil.runOnUiThread(() -> {
            HashMap<String, String> queryParams = parseQueryString(parsedParams);
            String emailParam = queryParams.get("email");
            if (NXStringUtil.isNotNull(emailParam)) {
                byte[] byteAESCrypt = NXByteUtil.HexStringToBytes(emailParam);
                NXCrypto crypto = new NXCrypto();
                byte[] result = crypto.decrypt(byteAESCrypt, NXToyCryptoType.NXCOMSIGNUP, 0L);
                // The decrypted bytes are turned into text with the platform default charset.
                String aesDecrypterEmail = new String(result);
                cacheNexonAccountId(aesDecrypterEmail);
            }
            boardManager.closeWeb();
        }));

        webInfo.addSchemeAction("nxp://webviewclose", (url12, parsedParams) -> NXActivityUtil.runOnUiThread(boardManager::closeWeb));

        // closeStatus is not checked: every close reports 0 with whatever id is cached, which may
        // be one stored by an earlier sign-in if no join happened.
        boardManager.showWeb(activity, webInfo, true, closeStatus -> NXActivityUtil.runOnUiThread(() -> {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_NEXON_ACCOUNT_ID, getCachedNexonAccountId());
            listener.onResult(0, "", bundle);
        }));
    }

    /**
     * Splits on "&" and then on "=", keeping only pairs with exactly two parts and a value that
     * isNull accepts; later duplicates overwrite earlier ones, and nothing is URL-decoded. For
     * example, "email=AB12&x=&y&a=b=c" yields only {email=AB12}.
     */
    public static HashMap<String, String> parseQueryString(String query) {
        HashMap<String, String> parsedMap = new HashMap<>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            String[] keyVal = pair.split("=");
            if (keyVal.length == 2) {
                if (NXStringUtil.isNull(keyVal[1])) {
                    continue;
                }

                parsedMap.put(keyVal[0], keyVal[1]);
            }
        }
        return parsedMap;
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        Intent intent = activity.getIntent();
        boolean useNexonWithdrawal;

        // The extra is removed after reading, so later sign-ins with the same activity intent fall
        // back to the environment rule.
        if (intent != null && intent.hasExtra(KEY_FEATURE_GET_NEXONSN)) {
            boolean featureGetNexonSN = intent.getBooleanExtra(KEY_FEATURE_GET_NEXONSN, false);
            intent.removeExtra(KEY_FEATURE_GET_NEXONSN);

            // requesting the Nexon SN turns withdrawal off
            if (featureGetNexonSN) {
                useNexonWithdrawal = false;
            } else if (NXPService.getInstance().getAuthenticationEnvironment() == NXPAuthenticationEnvironment.TPA) {
                useNexonWithdrawal = NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            } else {
                useNexonWithdrawal = true;
            }
        } else {
            if (NXPService.getInstance().getAuthenticationEnvironment() == NXPAuthenticationEnvironment.TPA) {
                useNexonWithdrawal = NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
            } else {
                useNexonWithdrawal = true;
            }
        }

        signIn(activity, useNexonWithdrawal, listener);

    }

    public void signIn(Activity activity, boolean useNexonWithdrawal, NXPProviderAuthenticationListener listener) {
        // The cached id prefills the dialog, and passing this as event handler routes sign-up and
        // search requests back to this plugin.
        NXPNXComSignInDialog dialog = NXPNXComSignInDialog.newInstance(activity, getCachedNexonAccountId(), useNexonWithdrawal);
        dialog.setEventHandler(this);
        dialog.setResultListener(new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo data) {
                String id = data.getId();
                // The id is cached before forwarding, so the next dialog shows it even when
                // listener is null.
                cacheNexonAccountId(id);

                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(@NonNull NXPAuthError error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
        dialog.showDialog(activity, "NXPNXComSignInDialog");
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
