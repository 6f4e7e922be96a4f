/*
 * Links the signed-in game account to a Kakao account and offers Kakao social features: friend
 * lists, invitations, message settings, guild chats and opening the chat tab, all through one
 * process-wide singleton. Most public methods first look up the Kakao provider and fail fast with
 * UNSUPPORTED or KAKAO_CONNECTION_NOT_SUPPORTED. They then chain asynchronous provider callbacks
 * and server requests posted through NXToyRequestPostman, and deliver one typed result to the
 * caller's listener. validateKakaoConnection is the shared check that the local Kakao player is
 * still linked to the current session on the server; an INVALID_NPSN answer there logs Kakao out
 * locally. The popup options are the only mutable state: they are loaded from preferences when the
 * instance is built and saved again by setOptions.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.model.NUIVendorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkKakaoIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateNPSNtoLinkMemIDRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.sns.request.NXPCreateKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPDeleteKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPJoinKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPKickFromKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPLeaveKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendFeedMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendTemplateMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPUpdateKakaoGuildChatProfileRequest;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Kakao connection and social calls sit behind a lazily created singleton; the constructor is
 * private, so callers reach the instance only through getInstance.
 */
@ExcludeFromDocs
public class NXPKakaoSocialManager {

    /**
     * Starts from default options and replaces them with the JSON copy saved by setOptions, so
     * popup settings survive a restart. An empty stored string keeps the defaults.
     */
    private NXPKakaoSocialManager() {
        options = new NXPKakaoOptions();

        String optionString = NXToyCommonPreferenceController.getInstance().getKakaoOptions();
        if (NXStringUtil.isNotEmpty(optionString)) {
            try {
                // If deserialization throws, the exception is only printed and the defaults
                // created above stay in use.
                options = NXJsonUtil.fromObject(optionString, NXPKakaoOptions.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initialization-on-demand holder. The JVM builds the instance the first time Singleton is
     * touched, which is the first getInstance call, and class initialization guarantees it is
     * created once even with concurrent callers.
     */
    private static class Singleton {
        private static final NXPKakaoSocialManager instance = new NXPKakaoSocialManager();
    }

    /**
     * Returns the single shared instance, so every caller works with the same options object.
     */
    public static NXPKakaoSocialManager getInstance() {
        return Singleton.instance;
    }

    /** 카카오 Provider 를 초기화하는 메서드 */
    public void startKakao(@NonNull final Activity activity) {
       NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
       // A missing provider is only logged: startKakao has no listener, so nothing else is
       // notified.
       if (isKakaoNotSupported(kakao)) {
           ToyLog.d("kakao is not supported.");
           return;
       }

       // The initialize callback ignores its code and runs a connection check without refreshing
       // and without a listener, so the outcome is not reported. Its effect is that an
       // INVALID_NPSN answer from the server logs Kakao out.
       kakao.initialize(activity, (code, message, bundle) -> validateKakaoConnection(activity.getApplicationContext(), kakao, false, null));
    }

    /**
     * 카카오톡 관련 옵션들을 설정하기 위한 Set 메서드 <br>
     * 자세한 옵션 설명은 {@link NXPKakaoOptions} 참조 <br>
     * 단, 메서드 호출 시 Local Storage에 바로 저장됨
     **/
    public void setOptions(@NonNull NXPKakaoOptions options) {
        // The new options take effect in memory before they are saved. If JSON serialization
        // throws, an empty string is stored, and on the next launch the constructor treats that as
        // "use defaults".
        this.options = options;
        String optionsString = "";
        try {
            optionsString = NXJsonUtil.toJsonString(options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ToyLog.dd("setKakaoOptions options:" + optionsString);
        // Saved at once on every call; there is no separate commit step.
        NXToyCommonPreferenceController.getInstance().setKakaoOptions(optionsString);
    }

    /** 카카오톡 로그인 사용 가능여부를 리턴한다 */
    public boolean isConnectionSupported() {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        // False both when no Kakao provider is registered and when the provider reports no
        // connection support; checking null first prevents a NullPointerException.
        return kakao != null && kakao.isConnectionSupported();
    }

    /**
     * 카카오톡 계정과 NXLiveOps 계정 간 연결(최초 1회)<br>
     * <pre>1. kakao 연결 가능여부 검사
     * 2. 카카오톡 연결 여부 체크 (설치 및 해제 상태)
     * 3. 연결되어 있다면 카카오톡 계정을 NXLiveOps 계정과 연결
     * 4. 연결되어 있지 않다면 카카오톡 로그인, 로그인 후 카카오톡 계정을 NXLiveOps 계정과 연결</pre>
     *
     * @param listener 연결 결과 콜백 리스너
     */
    public void connect(@NonNull final Activity activity, final NXPKakaoConnectionListener listener) { connect(activity, null, null, null, null, listener);
    }

    /**
     * Full connect flow. The four guard checks report at once and stop. After them every outcome,
     * success or failure, goes through kakaoConnectionResultListener, so the caller's listener
     * fires once per flow and the optional meta info is written only after a successful
     * connection.
     */
    public void connect(@NonNull final Activity activity, final String metaKey, final String metaValueString, final Map<String, String> metaMap, final NXPGameMetaInfoListener metaInfoListener, final NXPKakaoConnectionListener listener) {
        final Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        // The provider exists but does not offer connection; a separate code lets callers tell
        // this apart from a missing provider, though both use the same text.
        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        // The session's login type must be valid and must be a main provider type; other types get
        // the guest error below, and neither case contacts Kakao or the server.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        if (NXToyLoginType.isValidLoginType(loginType) == false) {
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_kakao_connect_failed)));
            }

            return;
        }

        if (NXToyLoginType.isMainProviderType(loginType) == false) {
            if (listener != null) {
                // This result is built field by field so that it can carry a fixed English
                // errorDetail next to the localized text.
                NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
                result.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
                result.errorText = localeManager.getString(R.string.npres_dont_connect_with_guest);
                result.errorDetail = "The guest account cannot use the SNS connection.";
                listener.onResult(result);
            }
            return;
        }

        // Wraps the caller's listener. The caller always hears the result first, and only on
        // SUCCESS is meta info then saved through NXPGames.
        final NXPKakaoConnectionListener kakaoConnectionResultListener = result -> {
            if (listener != null) {
                listener.onResult(result);
            }

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                return;
            }

            // Meta info is saved only if at least one of the four meta arguments is non-null. The
            // short connect overload passes all nulls, so it never writes meta info.
            if (metaKey != null || metaValueString != null || metaMap != null || metaInfoListener != null) {
                NXPGames.getInstance().setMetaInfo(activity, metaKey, metaValueString, metaMap, metaInfoListener);
            }
        };

        // Handles the result of the interactive Kakao login. Cancellation and other failures
        // differ only in the localized text, and the provider's message is kept as errorDetail.
        final NPAuthListener kakaoLoginListener = (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (code == NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode()) {
                    kakaoConnectionResultListener.onResult(new NXPKakaoConnectionResult(code, localeManager.getString(R.string.npres_kakao_connect_canceled), message));
                } else {
                    kakaoConnectionResultListener.onResult(new NXPKakaoConnectionResult(code, localeManager.getString(R.string.npres_kakao_connect_failed), message));
                }
                return;
            }

            // The login bundle carries the Kakao player id, member key and access token. They are
            // captured here because both the link request and the final success result need them.
            final String playerId = extra.getString("KEY_ID");
            final String memberKey = extra.getString("KEY_MEMBER_KEY");
            final String accessToken = extra.getString("KEY_ACCESSTOKEN");
            final int linkType = NXToyLoginType.LoginTypeKakao.getValue();
            // Asks the server whether this Kakao player id may be linked to the current account
            // before the link itself is requested.
            NXToyValidateLinkMemIDtoNPSNRequest request = new NXToyValidateLinkMemIDtoNPSNRequest(linkType, playerId);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                // INVALID_NPSN leads to a reconnect confirmation instead of a plain failure.
                // Declining ends the Kakao login that was just made; confirming continues to the
                // same link step as the success branch.
                if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                    showReconnectPopup(activity, result1 -> {
                        if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            kakao.logout(activity, null);

                            NXPKakaoConnectionResult result2 = new NXPKakaoConnectionResult();
                            result2.errorCode = result1.errorCode;
                            result2.errorText = result1.errorText;
                            result2.errorDetail = result1.errorDetail;
                            kakaoConnectionResultListener.onResult(result2);
                            return;
                        }

                        linkKakaoIDtoNPSN(activity, kakao, playerId, memberKey, accessToken, kakaoConnectionResultListener);
                    });
                } else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Any other validation failure also ends the Kakao login and passes the
                    // server's code, text and detail through unchanged.
                    kakao.logout(activity, null);

                    NXPKakaoConnectionResult result2= new NXPKakaoConnectionResult();
                    result2.errorCode = result.errorCode;
                    result2.errorText = result.errorText;
                    result2.errorDetail = result.errorDetail;
                    kakaoConnectionResultListener.onResult(result2);
                } else {
                    // Validation passed, so the account is linked with the values taken from the
                    // login bundle.
                    linkKakaoIDtoNPSN(activity, kakao, playerId, memberKey, accessToken, kakaoConnectionResultListener);
                }
            });
        };

        // Starts with a refreshing connection check, so an already linked Kakao account finishes
        // at once with no popup or login. Any failure code, not only KAKAO_NOT_CONNECTED, leads to
        // the connect popup and a fresh login.
        validateKakaoConnection(context, kakao, true, result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                kakaoConnectionResultListener.onResult(result);
            } else {
                // When the connect popup is disabled in options it answers SUCCESS at once, so the
                // login starts without asking the user.
                showConnectPopup(activity, result1 -> {
                    if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        NXPKakaoConnectionResult connectionResult = new NXPKakaoConnectionResult();
                        connectionResult.errorCode = result1.errorCode;
                        connectionResult.errorText = result1.errorText;
                        connectionResult.errorDetail = result1.errorDetail;
                        kakaoConnectionResultListener.onResult(connectionResult);
                    } else {
                        // show kakao provider facade login view
                        kakao.login(activity, kakaoLoginListener);
                    }
                });
            }
        });
    }

    /**
     * Last step of connect: posts the link request with the Kakao player id and member key. On
     * failure Kakao is logged out and the server's error is passed on. On success a toast is shown
     * even when there is no listener, and the result is filled from the session and the login
     * values.
     */
    private void linkKakaoIDtoNPSN(@NonNull final Activity activity, @NonNull final NXPKakao kakao, final String playerId, final String memberKey, final String accessToken, final NXPKakaoConnectionListener listener) {
        NXToyLinkKakaoIDtoNPSNRequest request = new NXToyLinkKakaoIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), playerId, memberKey);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                kakao.logout(activity, null);

                if (listener != null) {
                    NXPKakaoConnectionResult result1 = new NXPKakaoConnectionResult();
                    result1.errorCode = result.errorCode;
                    result1.errorText = result.errorText;
                    result1.errorDetail = result.errorDetail;
                    listener.onResult(result1);
                }
            } else {
                Context context = activity.getApplicationContext();
                NXToastUtil.show(context, NXToyLocaleManager.getInstance(context).getString(R.string.npres_kakao_connect_success), Toast.LENGTH_SHORT);

                if (listener != null) {
                    NXPKakaoConnectionResult result1 = new NXPKakaoConnectionResult();
                    String userId = NXToySessionManager.getInstance().getSession().getUserId();
                    // The session user id is parsed as npsn, or 0 when it is null or empty; for
                    // example, user id "1234" gives npsn 1234 and guid "1234".
                    result1.result.npsn = NXStringUtil.isNullOrEmpty(userId) ? 0 : Long.parseLong(userId);
                    result1.result.guid = userId;
                    result1.result.playerId = playerId;
                    result1.result.memberKey = memberKey;
                    result1.result.accessToken = accessToken;

                    listener.onResult(result1);
                }
            }
        });
    }

    /**
     * Confirmation shown before the Kakao login. It answers SUCCESS to continue or
     * KAKAO_LOGIN_CANCELED to stop, and answers SUCCESS with no dialog when the connect popup is
     * disabled in options.
     */
    private void showConnectPopup(@NonNull final Activity activity, @NonNull final NPListener listener) {
        // Everything runs on the UI thread because the dialog must be built and shown there, so
        // the listener is called on the UI thread as well.
        activity.runOnUiThread(() -> {
            NXPKakaoOptions.PopupOptions popupOptions = options.getConnectPopupOptions();

            // Options are read inside the UI task each time, so a setOptions call made before the
            // popup appears still applies.
            if (popupOptions.isEnabled() == false) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                return;
            }

            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            String title = popupOptions.getTitle(), message = popupOptions.getMessage();
            // A custom title or message from options wins, but a null or blank value falls back to
            // the localized default, so options that only set enabled still show readable text.
            title = NXStringUtil.isNullOrBlank(title) ? localeManager.getString(R.string.npres_kakao_connect_popup_title) : title;
            message = NXStringUtil.isNullOrBlank(message) ? localeManager.getString(R.string.npres_kakao_connect_popup_message) : message;

            NUIClickListener negativeClickListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_connect_canceled)));
                }
            };

            NUIClickListener positiveClickListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                }
            };

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(localeManager.getString(R.string.npres_cancel), negativeClickListener);
            alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), positiveClickListener);
            alertDialog.show();
        });
    }

    /**
     * Shown when the server answers INVALID_NPSN during connect. Unlike the connect popup, it
     * ignores options and always shows the fixed localized texts: cancel gives
     * KAKAO_LOGIN_CANCELED and confirm gives SUCCESS.
     */
    private void showReconnectPopup(@NonNull final Activity activity, @NonNull final NPListener listener) {
        activity.runOnUiThread(() -> {

            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            final String title = localeManager.getString(R.string.npres_kakao_connect_popup_title);
            final String message = localeManager.getString(R.string.npres_kakao_reconnect_popup_message);

            NUIClickListener negativeClickListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_connect_canceled)));
                }
            };

            NUIClickListener positiveClickListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                }
            };

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(localeManager.getString(R.string.npres_cancel), negativeClickListener);
            alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), positiveClickListener);
            alertDialog.show();
        });
    }


    /**
     * 카카오톡 로그아웃<br>
     * <pre>1. kakao 연결 가능여부 검사
     * 2. 카카오톡 연결 여부 체크 (설치 및 해제 상태)
     * 3. 연결되어 있지 않다면 아무 일도 하지 않음
     * 4. 연결되어 있다면 카카오톡 로그아웃, 로그아웃 후 NXLiveOps 계정과 카카오 연동 해제</pre>
     *
     * @param listener 연결 결과 콜백 리스너
     */
    public void disconnect(@NonNull final Activity activity, final NPListener listener) {
        // Results carry the DisconnectKakao tag. The guard checks answer at once, and only a
        // connected provider leads to the popup, logout and server unlink.
        final Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.DisconnectKakao.getValue()));
            }

            return;
        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        // When Kakao is not connected on the device, the call succeeds at once without contacting
        // the server, so calling disconnect again after a disconnect also reports success.
        if (kakao.isConnected() == false) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
            }

            return;
        }

        // The user's answer decides. Cancel is forwarded as KAKAO_LOGOUT_CANCELED; confirm, or a
        // disabled popup, goes on to logout and unlink.
        showDisconnectPopup(activity, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }
                return;
            }

            // The member key is read before logout is called, so the unlink request carries the
            // key of the session being ended.
            final String memberKey = kakao.getCurrentMemberKey();
            // The logout callback's code is not checked: the unlink request is posted whatever the
            // logout reported.
            kakao.logout(context, (code, message, extra) -> {
                int unlinkType = NXToyLoginType.LoginTypeKakao.getValue();
                NXToyUnlinkMemIDtoNPSNRequest request = new NXToyUnlinkMemIDtoNPSNRequest(unlinkType, memberKey);
                // The success toast appears only after the server confirms the unlink. A failed
                // unlink is reported with the server's code, text and detail under the
                // DisconnectKakao tag.
                NXToyRequestPostman.getInstance().postRequest(request, result1 -> {
                    if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(result1.errorCode, result1.errorText, result1.errorDetail, NXToyRequestTag.DisconnectKakao.getValue()));
                        }
                    } else {
                        NXToastUtil.show(context, localeManager.getString(R.string.npres_kakao_disconnect_success), Toast.LENGTH_SHORT);

                        if (listener != null) {
                            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
                        }
                    }
                });
            });
        });
    }

    /**
     * Same pattern as the connect popup, but driven by the disconnect popup options and answering
     * KAKAO_LOGOUT_CANCELED on cancel. The SUCCESS given for a disabled popup has no tag, but
     * disconnect forwards only non-success answers.
     */
    private void showDisconnectPopup(@NonNull final Activity activity, @NonNull final NPListener listener) {
        activity.runOnUiThread(() -> {
            NXPKakaoOptions.PopupOptions popupOptions = options.getDisconnectPopupOptions();

            if (popupOptions.isEnabled() == false) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                return;
            }

            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            String title = popupOptions.getTitle(), message = popupOptions.getMessage();
            title = NXStringUtil.isNullOrBlank(title) ? localeManager.getString(R.string.npres_kakao_disconnect_popup_title) : title;
            message = NXStringUtil.isNullOrBlank(message) ? localeManager.getString(R.string.npres_kakao_disconnect_popup_message) : message;

            NUIClickListener negativeClickListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // The tag is set here because disconnect forwards this result to its caller as
                    // it is.
                    listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGOUT_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_disconnect_canceled),
                            "", NXToyRequestTag.DisconnectKakao.getValue()));
                }
            };

            NUIClickListener positiveClickListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
                }
            };

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(localeManager.getString(R.string.npres_cancel), negativeClickListener);
            alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), positiveClickListener);
            alertDialog.show();
        });
    }

    /**
     * 카카오톡 연결상태 가져오기
     * @param listener 연결상태 가져오기 callback 리스너
     */
    public void getConnectionStatus(@NonNull final Context context, @NonNull final NXPKakaoConnectionStatusListener listener) {
        // Reports whether Kakao is connected and linked. A disconnected state is a normal answer,
        // not an error: the provider's KAKAO_NOT_CONNECTED and the server's INVALID_NPSN both end
        // in a fresh status result whose isConnected is left at its initial value.
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            listener.onResult(new NXPKakaoConnectionStatusResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        if (kakao.isConnectionSupported() == false) {
            listener.onResult(new NXPKakaoConnectionStatusResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        // The local player is refreshed here, so the validation below passes false and does not
        // refresh again.
        kakao.refreshLocalPlayer(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                // Other refresh failures are reported with the user-info failure text and the
                // provider message as detail.
                if (code == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                    listener.onResult(new NXPKakaoConnectionStatusResult());
                } else {
                    listener.onResult(new NXPKakaoConnectionStatusResult(code, localeManager.getString(R.string.npres_get_userinfo_fail), message));
                }
                return;
            }

            // Without a refresh, an empty current player id also comes back as KAKAO_NOT_CONNECTED
            // and lands in the disconnected case below.
            validateKakaoConnection(applicationContext, kakao, false, connectionResult -> {
                NXPKakaoConnectionStatusResult connectionStatusResult = new NXPKakaoConnectionStatusResult();
                // Maps the check to a status: SUCCESS sets isConnected, the two disconnected codes
                // keep the fresh result, and any other code is copied in as an error.
                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(connectionResult.errorCode)) {
                    case SUCCESS:
                        connectionStatusResult.result.isConnected = true;
                        break;
                    case KAKAO_NOT_CONNECTED:
                    case INVALID_NPSN:
                        // NOTE: disconnect 상태임을 의미하므로 변경 없음.
                        break;
                    default:
                        connectionStatusResult.errorCode = connectionResult.errorCode;
                        connectionStatusResult.errorText = connectionResult.errorText;
                        connectionStatusResult.errorDetail = connectionResult.errorDetail;
                }

                listener.onResult(connectionStatusResult);
            });
        });
    }


    /**
     * 카카오톡 유저 정보 가져오기
     * @param listener 유저 정보 가져오기 callback 리스너
     */
    public void getUserInfo(@NonNull final Activity activity, @NonNull final NXPKakaoUserInfoListener listener) {
        // Fetches the Kakao profile first and validates the link afterwards. The profile is
        // returned only if validation succeeds, and it is built from the getUserInfo bundle, not
        // from the validation result.
        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            listener.onResult(new NXPKakaoUserInfoResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        if (kakao.isConnectionSupported() == false) {
            listener.onResult(new NXPKakaoUserInfoResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                    localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        kakao.getUserInfo(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                // A failed profile fetch stops here, before any server validation.
                listener.onResult(new NXPKakaoUserInfoResult(code, localeManager.getString(R.string.npres_get_userinfo_fail), message));
                return;
            }

            NXPKakaoConnectionListener check = result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoUserInfoResult result1 = new NXPKakaoUserInfoResult();
                    result1.errorCode = result.errorCode;
                    result1.errorText = result.errorText;
                    result1.errorDetail = result.errorDetail;
                    listener.onResult(result1);
                } else {
                    NXPKakaoUserInfoResult result1 = new NXPKakaoUserInfoResult();
                    String guid = NXToySessionManager.getInstance().getSession().getUserId();
                    // The guid comes from the current session, so npsn in the returned info is
                    // that user id parsed as a number.
                    result1.result = makeKakaoUserInfo(extra, guid);
                    listener.onResult(result1);
                }
            };

            validateKakaoConnection(applicationContext, kakao, false, check);
        });
    }

    /**
     * 카카오톡 친구 목록 가져오기
     * @param listener 친구 목록 가져오기 callback 리스너
     */
    public void getFriends(@NonNull final Context context, @NonNull final NXPKakaoFriendsListener listener) {
        // Returns only the Kakao friends whose ids the server maps to an npsn, with their game
        // meta info attached. The steps are: provider friend list, link check without refresh,
        // npsn lookup for all friend ids, then processFriendsResult. Every result carries the
        // GetKakaoFriends tag.
        final Context applicationContext = context.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                    "", NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }

        if (kakao.isConnectionSupported() == false) {
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                    "", NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }

        kakao.getFriends(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                // KAKAO_NOT_KAKAOTALK_USER gets its own text; every other provider failure shares
                // the generic friend-list failure text.
                String errorText = code == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode() ?
                        localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error) :
                        localeManager.getString(R.string.npres_get_friend_failed);
                listener.onResult(new NXPKakaoFriendsResult(code, errorText, message, NXToyRequestTag.GetKakaoFriends.getValue()));
                return;
            }

            NXPKakaoConnectionListener checkkConnectionListener = result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoFriendsResult result1 = new NXPKakaoFriendsResult();
                    result1.errorCode = result.errorCode;
                    result1.errorDetail = result.errorDetail;
                    result1.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

                    // A not-connected link check is reported with the friend-list failure text
                    // instead of the validation's user-info text; other validation errors keep
                    // their own text.
                    if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                        result1.errorText = localeManager.getString(R.string.npres_get_friend_failed);

                    } else {
                        result1.errorText = result.errorText;
                    }

                    listener.onResult(result1);
                } else {
                    // Friend bundles come from the getFriends callback captured by this lambda,
                    // not from the validation result.
                    final ArrayList<Bundle> friends = extra.getParcelableArrayList("KEY_FRIEND_LIST");
                    // No friends is a success with an empty list, and no server request is made.
                    if (friends == null || friends.isEmpty()) {
                        NXPKakaoFriendsResult result1 = new NXPKakaoFriendsResult();
                        result1.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
                        result1.result.friends = new ArrayList<>();
                        listener.onResult(result1);
                    } else {
                        // Ids are collected in friend order; a bundle without KEY_ID adds null.
                        List<String> kakaoIds = new ArrayList<>();
                        for (Bundle friend : friends) {
                            String kakaoId = getId(friend);
                            kakaoIds.add(kakaoId);
                        }

                        // One lookup request covers all friend ids. A failure is forwarded with
                        // its code, text and detail, and the friend list is dropped.
                        NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(NXToyLoginType.LoginTypeKakao.getValue(), kakaoIds);
                        NXToyRequestPostman.getInstance().postRequest(request, result1 -> {
                            if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                listener.onResult(new NXPKakaoFriendsResult(result1.errorCode, result1.errorText, result1.errorDetail, NXToyRequestTag.GetKakaoFriends.getValue()));
                            } else {
                                processFriendsResult(applicationContext, friends, (NXToyNPSNsResult) result1, listener);
                            }
                        });
                    }
                }
            };

            validateKakaoConnection(applicationContext, kakao, false, checkkConnectionListener);
        });
    }

    /**
     * Matches friends to npsns and attaches meta info. The server's npSNs list must have exactly
     * one entry per friend, or the whole call fails; the actual matching uses only linkWithSNS.
     */
    private void processFriendsResult(final Context applicationContext, final List<Bundle> friends, final NXToyNPSNsResult npsnsResult, final NXPKakaoFriendsListener listener) {
        Map<String, List<Long>> linkWithSNS = npsnsResult.result.linkWithSNS;
        List<Long> npSNs = npsnsResult.result.npSNs;
        final NXPKakaoFriendsResult friendsResult = new NXPKakaoFriendsResult();
        friendsResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

        // A missing map, a missing list, or a size mismatch such as 3 friends against 2 npSNs
        // gives KAKAO_GET_FRIENDS_FAILED with the mismatch text.
        if (linkWithSNS == null || npSNs == null || npSNs.size() != friends.size()) {
            friendsResult.errorCode = NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode();
            friendsResult.errorText = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_mismatch_friend_size);

            listener.onResult(friendsResult);
        } else {
            final List<NXPKakaoFriendInfo> friendInfoList = new ArrayList<>();
            final List<String> npsnList = new ArrayList<>();

            // Example: friends A, B, C with linkWithSNS {A:[101], B:[], C:[303, 304]} keep A with
            // npsn 101 and C with 303. B is dropped because it has no linked entry, and C uses
            // only its first npsn.
            for (Bundle friend : friends) {
                String kakaoId = getId(friend);
                List<Long> npsn = linkWithSNS.get(kakaoId);
                if (npsn == null || npsn.isEmpty()) {
                    continue;
                }

                // The npsn string is passed as the guid, so initKakaoUserInfo stores it as guid
                // and parses it back into npsn.
                String npsnString = String.valueOf(npsn.get(0));
                friendInfoList.add(makeKakaoFriendInfo(friend, npsnString));
                npsnList.add(npsnString);
            }

            // If no friend is linked, the call succeeds with an empty list and a count of zero,
            // and the meta request is skipped.
            if (friendInfoList.isEmpty()) {
                friendsResult.result.friends = friendInfoList;
                friendsResult.result.totalCount = 0;
                friendsResult.result.hasNext = false;

                listener.onResult(friendsResult);
            } else {
                // Meta info is requested for the npsn strings, which are in the same order as
                // friendInfoList.
                NXPGames.getInstance().getMetaInfoListByNpsns(applicationContext, npsnList, result -> {
                    // On failure the friend list is not attached; only the error fields are copied
                    // in.
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        friendsResult.errorCode = result.errorCode;
                        friendsResult.errorText = result.errorText;
                        friendsResult.errorDetail = result.errorDetail;
                        listener.onResult(friendsResult);
                    } else {
                        friendsResult.result.friends = friendInfoList;
                        friendsResult.result.totalCount = friendInfoList.size();
                        // All linked friends arrive in one response, so hasNext is always false
                        // and totalCount is the number of linked friends.
                        friendsResult.result.hasNext = false;

                        Map<String, List<NXPGameMetaInfo>> contents = result.result.contents;
                        if (contents != null) {
                            for (NXPKakaoFriendInfo kakaoFriendInfo : friendsResult.result.friends) {
                                // Meta lists are keyed by the npsn as a string, so npsn 101 looks
                                // up "101"; a friend with no entry gets a null metaList.
                                kakaoFriendInfo.metaList = contents.get(String.valueOf(kakaoFriendInfo.npsn));
                            }
                        }

                        listener.onResult(friendsResult);
                    }
                });
            }
        }
    }


    /**
     * Pages through the friends who can be invited. Unlike getFriends there is no server npsn
     * lookup: each friend is built with no guid, and the page data comes from the provider bundle.
     * Every result carries the GetKakaoInvitableFriends tag.
     */
    public void getInvitableFriends(@NonNull final Context context, final int offset, final int limit, @NonNull final NXPKakaoFriendsListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                    "", NXToyRequestTag.GetKakaoInvitableFriends.getValue()));
            return;
        }

        if (kakao.isConnectionSupported() == false) {
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                    "", NXToyRequestTag.GetKakaoInvitableFriends.getValue()));
            return;
        }

        kakao.getInvitableFriends(applicationContext, offset, limit, (code, message, extra) -> {
            // The same error-text rule as getFriends: a not-KakaoTalk user gets its own text, and
            // all other provider failures share the friend-list failure text.
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                String errorText = code == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode() ?
                        localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error) :
                        localeManager.getString(R.string.npres_get_friend_failed);
                listener.onResult(new NXPKakaoFriendsResult(code, errorText, message, NXToyRequestTag.GetKakaoInvitableFriends.getValue()));
                return;
            }

            NXPKakaoConnectionListener checkkConnectionListener = result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoFriendsResult result1 = new NXPKakaoFriendsResult();
                    result1.errorCode = result.errorCode;
                    result1.errorDetail = result.errorDetail;
                    result1.requestTag = NXToyRequestTag.GetKakaoInvitableFriends.getValue();

                    if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                        result1.errorText = localeManager.getString(R.string.npres_get_friend_failed);

                    } else {
                        result1.errorText = result.errorText;
                    }

                    listener.onResult(result1);
                } else {
                    // The page of friends comes from the provider callback captured by this
                    // lambda; an absent or empty list yields an empty friends list, not an error.
                    final ArrayList<Bundle> friends = extra.getParcelableArrayList("KEY_FRIEND_LIST");

                    NXPKakaoFriendsResult result1 = new NXPKakaoFriendsResult();
                    result1.requestTag = NXToyRequestTag.GetKakaoInvitableFriends.getValue();
                    // The total count is 0 when the bundle has no KEY_INVITABLE_FRIENDS_COUNT.
                    result1.result.totalCount = extra.getInt("KEY_INVITABLE_FRIENDS_COUNT", 0);
                    // hasNext compares the end of the requested page with the total, not with the
                    // number of friends returned. Offset 0, limit 20, total 45 gives 20 < 45, so
                    // true; offset 40, limit 20 gives 60 < 45, so false.
                    result1.result.hasNext = offset + limit < result1.result.totalCount;
                    result1.result.friends = new ArrayList<>();
                    if (friends != null && !friends.isEmpty()) {
                        for (int i = 0; i < friends.size(); i++) {
                            Bundle friend = friends.get(i);
                            // No guid is passed, so npsn stays 0 for invitable friends.
                            result1.result.friends.add(makeKakaoFriendInfo(friend, null));
                        }
                    }

                    listener.onResult(result1);
                }
            };

            validateKakaoConnection(applicationContext, kakao, false, checkkConnectionListener);
        });
    }

    /** 카카오톡 메시지 설정 화면 출력하기
     * @param activity Activity 인스턴스
     * @param listener 실행 결과 콜백 리스너
     */
    public void showKakaoMessageSettings(@NonNull final Activity activity, final NXPKakaoMessageSettingsListener listener) {
        // Opens the provider's message settings screen after a refreshing link check, then reports
        // whether messages are allowed. The listener is optional: with null the screen is still
        // shown and nothing is reported.
        final Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        final NXPKakaoConnectionListener checkkConnectionListener = connectionResult -> {
            if (connectionResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    // Not-connected and user-info failures get the message-settings failure text;
                    // other link errors keep the server's text.
                    String errorText = (connectionResult.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() ||
                                        connectionResult.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) ?
                                                localeManager.getString(R.string.npres_kakao_message_settings_failed) : connectionResult.errorText;
                    NXPKakaoMessageSettingsResult result = new NXPKakaoMessageSettingsResult();
                    result.errorCode = connectionResult.errorCode;
                    result.errorText = errorText;
                    result.errorDetail = connectionResult.errorDetail;
                    listener.onResult(result);
                }
                return;
            }

            // The settings screen opens only after the link check succeeds, so an unlinked account
            // never reaches it.
            kakao.showKakaoMessageSettings(activity, (code, message, extra) -> {
                if (listener == null) {
                    return;
                }

                if (code != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorText = (code == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) ?
                            localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error) :
                            localeManager.getString(R.string.npres_kakao_message_settings_failed);
                    listener.onResult(new NXPKakaoMessageSettingsResult(code, errorText, message));
                } else {
                    NXPKakaoMessageSettingsResult result = new NXPKakaoMessageSettingsResult();
                    // The allowed flag is read from the settings callback bundle; a missing key
                    // reads as false, per Bundle.
                    result.result.isAllowedMessage = extra.getBoolean("KEY_IS_ALLOWED_MESSAGE");
                    listener.onResult(result);
                }
            });
        };

        // Refreshes the local player first, because this call shows UI that depends on the current
        // Kakao login.
        validateKakaoConnection(applicationContext, kakao, true, checkkConnectionListener);
    }

    /**
     * 카카오톡 친구 초대 메시지 전송
     * @param activity Activity 인스턴스
     * @param inviteReceiverMemberKey 받는사람 MemberKey
     * @param templateId (필수입력) 카카오톡 친구초대 템플릿 id 입니다.
     * @param extra 카카오톡 친구초대 템플릿에 포함된 커스텀 변수들에 대한 값을 Map 의 파라미터로 전달해야 합니다.
     * @param listener 카카오톡 친구 초대 메시지 전송 결과를 리턴받을 Listener 콜백
     */
    public void sendInviteMessage(@NonNull final Activity activity, @NonNull final String inviteReceiverMemberKey, @NonNull final String templateId, @NonNull final Map<String, String> extra, final NPListener listener) {
        // Sends a Kakao invitation from a message template after a refreshing link check. Success
        // logs the invite and shows a toast naming the receiver. Failure first shows a dialog that
        // explains it and reports to the listener only after the user confirms. All results carry
        // the SendKakaoInviteMessage tag.
        final Context applicationContext = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }

            return;
        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)
                        , "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }

            return;
        }

        final NXPKakaoConnectionListener checkkConnectionListener = result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    // For a missing connection or failed user info, a fresh result with the invite
                    // failure text and an empty detail replaces the validation result. Other
                    // errors reuse the validation result object with its tag changed.
                    if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() || result.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                        listener.onResult(new NXToyResult(result.errorCode, localeManager.getString(R.string.npres_kakao_send_invite_message_failed), "",
                                NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                    } else {
                        result.requestTag = NXToyRequestTag.SendKakaoInviteMessage.getValue();
                        listener.onResult(result);
                    }
                }

                return;
            }

            // extra is the caller's template variable map; the callback's own bundle is named
            // extra1 to keep the two apart.
            kakao.sendInviteMessage(inviteReceiverMemberKey, templateId, extra, (code, detail, extra1) -> {
                // The receiver's display name is read from the callback bundle and used in the
                // success toast and the message-setting-disabled dialog; with no bundle it is the
                // empty string.
                String personName = extra1 != null ? extra1.getString("KEY_PERSON_NAME") : "";
                if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    /** 초대 로그 전송 **/
                    sendInviteLog(kakao, inviteReceiverMemberKey);

                    String template = localeManager.getString(R.string.npres_kakao_send_invite_message_success);
                    // String.format puts the name into the localized template's placeholder; a
                    // template without one would drop the name.
                    String success = String.format(template, personName);

                    NXToastUtil.show(applicationContext, success, Toast.LENGTH_SHORT);

                    if (listener != null) {
                        listener.onResult(new NXToyResult(code, "", "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                    }
                } else {
                    // Dialog texts depend on the failure. The daily limit, the monthly limit and a
                    // disabled message setting each have their own title and message; every other
                    // code, KAKAO_NOT_KAKAOTALK_USER included, gets the generic invite failure
                    // texts.
                    String alertTitle = "";
                    String alertMessage = "";
                    switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(code)) {
                        case KAKAO_EXCEED_DAILY_USAGE:
                            alertTitle = localeManager.getString(R.string.npres_kakao_exceed_daily_usage_title);
                            alertMessage = localeManager.getString(R.string.npres_kakao_exceed_daily_usage_message);
                            break;
                        case KAKAO_EXCEED_MONTHLY_USAGE:
                            alertTitle = localeManager.getString(R.string.npres_kakao_exceed_monthly_usage_title);
                            alertMessage = localeManager.getString(R.string.npres_kakao_exceed_monthly_usage_message);
                            break;
                        case KAKAO_MESSAGE_SETTING_DISABLE:
                            alertTitle = localeManager.getString(R.string.npres_kakao_message_setting_disable_title);
                            String template2 = localeManager.getString(R.string.npres_kakao_message_setting_disable_message);
                            alertMessage = String.format(template2, personName);
                            break;
                        default:
                            alertTitle = localeManager.getString(R.string.npres_kakao_send_invite_message_failed_title);
                            alertMessage = localeManager.getString(R.string.npres_kakao_send_invite_message_failed_message);
                            break;
                    }

                    // The listener is reached only through the dialog's confirm handler, so the
                    // caller waits until the user dismisses the dialog.
                    showAlertDialog(activity, alertTitle, alertMessage, result1 -> {
                        String message = "";
                        // The returned errorText is chosen apart from the dialog: both usage
                        // limits share one text, and KAKAO_NOT_KAKAOTALK_USER gets its own text
                        // here though its dialog was generic. The provider's detail is kept.
                        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(code)) {
                            case KAKAO_EXCEED_DAILY_USAGE:
                            case KAKAO_EXCEED_MONTHLY_USAGE:
                                message = localeManager.getString(R.string.npres_kakao_exceed_invite_usage);
                                break;
                            case KAKAO_MESSAGE_SETTING_DISABLE:
                                message = localeManager.getString(R.string.npres_kakao_message_setting_disable);
                                break;
                            case KAKAO_NOT_KAKAOTALK_USER:
                                message = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
                                break;
                            default:
                                message = localeManager.getString(R.string.npres_kakao_send_invite_message_failed);
                                break;
                        }

                        if (listener != null) {
                            listener.onResult(new NXToyResult(code, message, detail, NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                        }
                    });
                }
            });
        };

        // Refreshes the local player before sending, so the sender values used by sendInviteLog
        // come from a current login.
        validateKakaoConnection(applicationContext, kakao, true, checkkConnectionListener);
    }

    /**
     * Sends one invite event through NXLog as a flat JSON object with the receiver member key and
     * the sender's member key and player id. The market id is added only when the store vendor
     * maps to a code.
     */
    private void sendInviteLog(@NonNull NXPKakao kakao, String inviteReceiverMemberKey) {
        String senderPlayerId = kakao.getCurrentPlayerId();
        String senderMemberKey = kakao.getCurrentMemberKey();
        // A null market id leaves the field out entirely; an empty value is never written.
        String marketId = getMarketId();

        Map<String, String> map = new HashMap<>();
        map.put(NXLOG_RECEIVER_MEMBER_KEY, inviteReceiverMemberKey);
        map.put(NXLOG_SENDER_MEMBER_KEY, senderMemberKey);
        map.put(NXLOG_SENDER_PLAYER_ID, senderPlayerId);
        if (marketId != null) {
            map.put(NXLOG_MARKET_ID, marketId);
        }

        // The map holds only strings, so the log is a single-level JSON object with at most four
        // fields.
        String log = NXJsonUtil.toJsonString(map);
        NXLog.getInstance().sendNXLog(NXLOG_KEY_KAKAO_INVITE, log);
    }

    /**
     * Maps the store vendor to the short code used in the invite log. GOOGLE, ONE and SAMSUNG each
     * have a code; an unknown or other vendor yields null.
     */
    private String getMarketId() {
        NUIVendorType vendorType = NUIStore.Companion.getVendorType();
        if (vendorType == null) {
            return null;
        }

        switch (vendorType) {
            case GOOGLE: return NXLOG_STORE_TYPE_GOOGLE;
            case ONE: return NXLOG_STORE_TYPE_ONE;
            case SAMSUNG: return NXLOG_STORE_TYPE_SAMSUNG;
            default:
                return null;
        }
    }

    /**
     * One-button dialog built on the UI thread. Its listener is called with SUCCESS from the
     * confirm handler, so callers can hold back their own result until the dialog is dismissed.
     */
    private void showAlertDialog(@NonNull final Activity activity, final String title, final String message, @NonNull final NPListener listener) {
        activity.runOnUiThread(() -> {
            final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

            NUIClickListener positiveClickListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                }
            };

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), positiveClickListener);
            alertDialog.show();
        });
    }

    /** 카카오톡 닉네임 연동 동의 팝업 띄우고 응답 처리 */
    private void showNicknameAgreementPopup(@NonNull final Activity activity, @NonNull final NXPKakao kakao,
                                            final String playerId, @NonNull final NPAuthListener listener) {
        // 동의여부 체크
        final String guid = NXToySessionManager.getInstance().getSession().getUserId();
        // Skips the dialog when agreement is already recorded for this session user id and Kakao
        // player id; the listener is then called right away on the calling thread.
        if (kakao.isNicknameUsageAgreed(guid, playerId)) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            return;
        }

        // 동의여부 없음으로 팝업 띄움
        activity.runOnUiThread(() -> {
            // Texts are loaded inside the UI task; the confirm label is a dedicated agreement
            // text, not the generic confirm.
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            final String title = localeManager.getString(R.string.npres_kakao_nickname_agreement_title);
            final String message = localeManager.getString(R.string.npres_kakao_nickname_agreement_message);
            final String positiveButtonLabel = localeManager.getString(R.string.npres_kakao_nickname_agreement_confirm);
            final String negativeButtonLabel = localeManager.getString(R.string.npres_cancel);

            NUIClickListener negativeClickListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // Cancel answers KAKAO_NICKNAME_AGREEMENT_CANCELED and stores nothing, so the
                    // dialog appears again on the next guild chat call.
                    listener.onResult(NXToyErrorCode.KAKAO_NICKNAME_AGREEMENT_CANCELED.getCode(), "", null);
                }
            };

            NUIClickListener positiveClickListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // 동의 정보 저장
                    kakao.setNicknameUsageAgreed(guid, playerId);
                    // Agreement is saved before SUCCESS is reported, so a retry started from the
                    // listener already skips the dialog.
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
            };

            NUIAlertDialog agreementAlertDialog = new NUIAlertDialog(activity);
            agreementAlertDialog.setTitle(title);
            agreementAlertDialog.setMessage(message);
            agreementAlertDialog.setNegativeButton(negativeButtonLabel, negativeClickListener);
            agreementAlertDialog.setPositiveButton(positiveButtonLabel, positiveClickListener);
            agreementAlertDialog.show();
        });
    }

    /**
     * Creates a guild chat. It refreshes the local player to get the Kakao player id, makes sure
     * the nickname agreement is given, and posts the create request with room for one permission
     * round. A failed refresh or a declined agreement is reported with a localized text and no
     * request is sent. There is no server link check here.
     */
    public void createGuildChat(@NonNull final Activity activity, @NonNull final String guildName, @NonNull final String serverId, @NonNull final String characterId, @Nullable final String guildImage, @Nullable final String guildProfile, @Nullable final String playerImage, @Nullable final String customParam, @Nullable final NXPCreateKakaoGuildChatListener listener) {
        Context context = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        kakao.refreshLocalPlayer(context, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPCreateKakaoGuildChatResult(code,localeManager.getString(R.string.npres_kakao_create_guild_chat_failed), message));
                }
                return;
            }

            // KEY_ID of the refreshed player is the player id sent to the server and used for the
            // agreement check.
            String playerId = extra.getString("KEY_ID");
            showNicknameAgreementPopup(activity, kakao, playerId, (code1, message1, extra1) -> {
                if (code1 != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPCreateKakaoGuildChatResult(code1, localeManager.getString(R.string.npres_kakao_nickname_agreement_canceled), message1));
                    }
                    return;
                }

                // isFirst true allows the single permission round in the private overload.
                createGuildChat(activity, kakao, guildName, playerId, serverId, characterId, guildImage, guildProfile, playerImage, customParam, true, listener);
            });
        });
    }

    /**
     * Posts the create request. isFirst limits the permission flow to one round: the first
     * KAKAO_SERVER_NO_PERMISSION opens the provider's guild chat agreement and, if accepted, sends
     * the request again with isFirst false. A second no-permission answer is then handled like any
     * other error instead of looping.
     */
    private void createGuildChat(Activity activity, NXPKakao kakao, String guildName, String playerId, String serverId, String characterId, String guildImage, String guildProfile, String playerImage, String customParam, boolean isFirst, NXPCreateKakaoGuildChatListener listener) {
        Context context = activity.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        // The request constructor takes guildName, serverId, playerId, characterId in that order,
        // which differs from this method's parameter order.
        NXPCreateKakaoGuildChatRequest request = new NXPCreateKakaoGuildChatRequest(guildName, serverId, playerId, characterId, guildImage, guildProfile, playerImage, customParam);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (isFirst == true && result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                // A declined agreement gets its own cancel text; other agreement failures use the
                // create failure text, with the provider's message as detail.
                kakao.showGuildChatAgreement(activity, (code, message11, extra11) -> {
                    if (code != NXToyErrorCode.SUCCESS.getCode()) {
                        if (listener != null) {
                            String error2 = code == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode() ?
                                    localeManager.getString(R.string.npres_kakao_guildchat_agreement_canceled) :
                                    localeManager.getString(R.string.npres_kakao_create_guild_chat_failed);

                            NXPCreateKakaoGuildChatResult result3 = new NXPCreateKakaoGuildChatResult();
                            result3.errorCode = code;
                            result3.errorText = error2;
                            result3.errorDetail = message11;
                            listener.onResult(result3);
                        }

                        return;
                    }

                    createGuildChat(activity, kakao, guildName, playerId, serverId, characterId, guildImage, guildProfile, playerImage, customParam, false, listener);
                });

                return;
            }

            // The server result is cast to the create result type and forwarded as it is.
            NXPCreateKakaoGuildChatResult result2 = (NXPCreateKakaoGuildChatResult) result;
            // INVALID_NPSN is returned directly, with no dialog.
            if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                if (listener != null) {
                    listener.onResult(result2);
                }
                return;
            }

            // Every other failure first shows a dialog with the common error title and the
            // server's errorText, then forwards the unchanged result.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                String title = localeManager.getString(R.string.npres_kakao_common_error_popup_title);
                showAlertDialog(activity, title, result.errorText, result1 -> {
                    if (listener != null) {
                        listener.onResult(result2);
                    }
                });

                return;
            }

            // On success errorText and errorDetail are cleared, so callers see both empty.
            if (listener != null) {
                result2.errorText = "";
                result2.errorDetail = "";
                listener.onResult(result2);
            }
        });
    }

    /**
     * Joins a guild chat with a granted token. It follows the same sequence as createGuildChat:
     * refresh, nickname agreement, then a request with one permission retry.
     */
    public void joinGuildChat(@NonNull final Activity activity, @NonNull final String grantedToken, @NonNull final String serverId, @Nullable final String playerImage, @Nullable final String customParam, @Nullable final NPListener listener) {
        final Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPJoinKakaoGuildChatResult(code,localeManager.getString(R.string.npres_kakao_join_guild_chat_failed), message));
                }
                return;
            }

            String playerId = extra.getString("KEY_ID");
            showNicknameAgreementPopup(activity, kakao, playerId, (code1, message1, extra1) -> {
                if (code1 != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPJoinKakaoGuildChatResult(code1, localeManager.getString(R.string.npres_kakao_nickname_agreement_canceled), message1));
                    }
                    return;
                }

                joinGuildChat(activity, kakao, grantedToken, playerId, serverId, playerImage, customParam, true, listener);
            });
        });
    }

    /**
     * Works like the private createGuildChat: one agreement round on the first
     * KAKAO_SERVER_NO_PERMISSION, INVALID_NPSN forwarded directly, other errors shown in a dialog
     * before forwarding, and text fields cleared on success. The server result is forwarded
     * without a cast.
     */
    private void joinGuildChat(Activity activity, NXPKakao kakao, String grantedToken, String playerId, String serverId, String playerImage, String customParam, boolean isFirst, NPListener listener) {
        final Context applicationContext = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        // The request takes playerId, grantedToken, serverId in that order, which differs from
        // this method's parameter order.
        NXPJoinKakaoGuildChatRequest request = new NXPJoinKakaoGuildChatRequest(playerId, grantedToken, serverId, playerImage, customParam);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (isFirst == true && result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                kakao.showGuildChatAgreement(activity, (code, message11, extra11) -> {
                    if (code != NXToyErrorCode.SUCCESS.getCode()) {
                        if (listener != null) {
                            String error2 = code == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode() ?
                                    localeManager.getString(R.string.npres_kakao_guildchat_agreement_canceled) :
                                    localeManager.getString(R.string.npres_kakao_join_guild_chat_failed);

                            // Built as a join result so the type matches what the server path
                            // forwards.
                            NXToyResult result3 = new NXPJoinKakaoGuildChatResult();
                            result3.errorCode = code;
                            result3.errorText = error2;
                            result3.errorDetail = message11;
                            listener.onResult(result3);
                        }

                        return;
                    }

                    joinGuildChat(activity, kakao, grantedToken, playerId, serverId, playerImage, customParam, false, listener);
                });

                return;
            }

            if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }
                return;
            }

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                String title = localeManager.getString(R.string.npres_kakao_common_error_popup_title);
                showAlertDialog(activity, title, result.errorText, result1 -> {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                });

                return;
            }

            if (listener != null) {
                result.errorText = "";
                result.errorDetail = "";
                listener.onResult(result);
            }
        });
    }

    /**
     * Leaves the guild chat named by rolekey. Unlike create and join there is no nickname
     * agreement, no permission retry and no error dialog. After the local player is refreshed to
     * get the player id, the server result is forwarded with its text fields cleared only on
     * success.
     */
    public void leaveGuildChat(@NonNull final Context context, @NonNull final String rolekey, @Nullable final String customParam, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPLeaveKakaoGuildChatResult(code,localeManager.getString(R.string.npres_kakao_leave_guild_chat_failed), message));
                }
                return;
            }

            String playerId = extra.getString("KEY_ID");
            // The refreshed player id is sent with rolekey and customParam; a missing KEY_ID sends
            // null.
            NXPLeaveKakaoGuildChatRequest request = new NXPLeaveKakaoGuildChatRequest(playerId, rolekey, customParam);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    // Clearing the text on success means callers see empty errorText and
                    // errorDetail whenever the code is SUCCESS.
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Deletes the guild chat for rolekey with the same refresh-then-post sequence as
     * leaveGuildChat; only the request type and the refresh failure text differ.
     */
    public void deleteGuildChat(@NonNull final Context context, @NonNull final String rolekey, @Nullable final String customParam, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;

        }

        kakao.refreshLocalPlayer(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPDeleteKakaoGuildChatResult(code,localeManager.getString(R.string.npres_kakao_delete_guild_chat_failed), message));
                }
                return;
            }

            String playerId = extra.getString("KEY_ID");
            NXPDeleteKakaoGuildChatRequest request = new NXPDeleteKakaoGuildChatRequest(playerId, rolekey, customParam);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Updates the guild chat name and optional image for rolekey with the same refresh-then-post
     * sequence. The refreshed player id is the first request argument.
     */
    public void updateGuildChatProfile(@NonNull final Context context, @NonNull final String rolekey, @NonNull final String guildName, @Nullable final String guildImage, @Nullable final String customParam, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(code,localeManager.getString(R.string.npres_kakao_update_guild_chat_profile_failed), message));
                }
                return;
            }

            String playerId = extra.getString("KEY_ID");
            NXPUpdateKakaoGuildChatProfileRequest request = new NXPUpdateKakaoGuildChatProfileRequest(playerId, rolekey,
                    guildName, guildImage, customParam);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Sends a feed message by template id to the guild chat of rolekey, passing hashkeyList
     * through as a single string. It uses the same refresh-then-post sequence and shares its
     * refresh failure text with sendGuildChatTemplateMessage.
     */
    public void sendGuildChatFeedMessage(@NonNull final Context context, @NonNull final String rolekey, @NonNull final String templateId, @Nullable final String hashkeyList, @Nullable final String customParam, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;

        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(code,localeManager.getString(R.string.npres_kakao_send_guild_chat_message_failed), message));
                }
                return;
            }

            String playerId = extra.getString("KEY_ID");
            NXPSendFeedMessageToKakaoGuildChatRequest request = new NXPSendFeedMessageToKakaoGuildChatRequest(playerId, rolekey,
                    templateId, hashkeyList, customParam);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Sends a template message whose parameter map may be null and is passed to the request
     * unchanged; otherwise its flow matches sendGuildChatFeedMessage.
     */
    public void sendGuildChatTemplateMessage(@NonNull final Context context, @NonNull final String rolekey, @NonNull final String templateId, @Nullable final Map<String, String> templateParam, @Nullable final String customParam, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;

        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(code,localeManager.getString(R.string.npres_kakao_send_guild_chat_message_failed), message));
                }
                return;
            }

            String playerId = extra.getString("KEY_ID");
            NXPSendTemplateMessageToKakaoGuildChatRequest request = new NXPSendTemplateMessageToKakaoGuildChatRequest(playerId, rolekey,
                    templateId, templateParam, customParam);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Removes a guild chat user named by grantType and grantedToken with the same
     * refresh-then-post sequence, the refreshed player id being the first request argument.
     */
    public void removeGuildChatUser(@NonNull final Context context, @NonNull final String grantType, @NonNull final String grantedToken, @Nullable final String customParam, @Nullable final NPListener listener) {
        final Context applicationContext = context.getApplicationContext();
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;

        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }

            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPRemoveKakaoGuildChatUserResult(code,localeManager.getString(R.string.npres_kakao_remove_guild_chat_user_failed), message));
                }
                return;
            }

            String playerId = extra.getString("KEY_ID");
            NXPKickFromKakaoGuildChatRequest request = new NXPKickFromKakaoGuildChatRequest(playerId, grantType, grantedToken, customParam);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Opens the KakaoTalk chatting tab. Connection is judged only by the provider's local
     * isConnected flag, with no refresh and no server link check. Every result carries the
     * OpenKakaoTalkChattingTab tag.
     */
    public void openKakaoTalkChattingTab(@NonNull final Activity activity, @Nullable final NPListener listener) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        final NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");

            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }

            return;
        }

        if (kakao.isConnectionSupported() == false) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error),
                        "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }

            return;
        }

        if (kakao.isConnected() == false) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), localeManager.getString(R.string.npres_kakao_open_chatting_tab_failed),
                        "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }

            return;
        }

        // With a null listener the tab still opens; only the reporting is skipped.
        kakao.openKakaoTalkChattingTab(activity, (code, message, extra) -> {
            if (listener == null) {
                return;
            }

            // errorText is set only on failure, and the provider's message is always kept as
            // errorDetail.
            NXToyResult result = new NXToyResult();
            result.errorCode = code;
            result.errorDetail = message;
            result.requestTag = NXToyRequestTag.OpenKakaoTalkChattingTab.getValue();
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                result.errorText = localeManager.getString(R.string.npres_kakao_open_chatting_tab_failed);
            }

            listener.onResult(result);
        });
    }

    /**
     * Shared link check used by startKakao, connect, getConnectionStatus, getUserInfo, getFriends,
     * getInvitableFriends, showKakaoMessageSettings and sendInviteMessage. With
     * refreshLocalPlayerPolicy true the provider refreshes the local player first. With false, the
     * current player id alone decides, and an empty id counts as KAKAO_NOT_CONNECTED. The player
     * id is then validated on the server.
     */
    private void validateKakaoConnection(@NonNull Context context, @NonNull NXPKakao kakao, boolean refreshLocalPlayerPolicy, final NXPKakaoConnectionListener listener) {
        // Provider failures, KAKAO_NOT_CONNECTED included, reach the listener with the user-info
        // failure text and the provider message as detail, and no server request is made.
        final NPAuthListener npAuthListener = (code, message, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
                    listener.onResult(new NXPKakaoConnectionResult(code, localeManager.getString(R.string.npres_get_userinfo_fail), message));
                }
                return;
            }

            // The player id and member key are read when the provider answers, before the request;
            // the access token is read later, when the server answers.
            final String playerId = kakao.getCurrentPlayerId(), memberKey = kakao.getCurrentMemberKey();
            NXToyValidateNPSNtoLinkMemIDRequest request = new NXToyValidateNPSNtoLinkMemIDRequest(NXToyLoginType.LoginTypeKakao.getValue(), playerId);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // On INVALID_NPSN the local Kakao login is ended before the error is reported;
                    // other server errors leave it signed in.
                    if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                        kakao.logout(context, null);
                    }

                    if (listener != null) {
                        NXPKakaoConnectionResult result1 = new NXPKakaoConnectionResult();
                        result1.errorCode = result.errorCode;
                        result1.errorText = result.errorText;
                        result1.errorDetail = result.errorDetail;
                        listener.onResult(result1);
                    }
                } else {
                    if (listener != null) {
                        NXPKakaoConnectionResult result1 = new NXPKakaoConnectionResult();
                        String userId = NXToySessionManager.getInstance().getSession().getUserId();
                        // npsn is the session user id parsed as a long, or 0 when that id is null
                        // or empty.
                        result1.result.npsn = NXStringUtil.isNullOrEmpty(userId) ? 0 : Long.parseLong(userId);
                        result1.result.guid = userId;
                        result1.result.playerId = playerId;
                        result1.result.memberKey = memberKey;
                        result1.result.accessToken = kakao.getAccessToken();
                        listener.onResult(result1);
                    }
                }
            });
        };

        // The refresh path is asynchronous, so the listener runs later from the provider callback.
        if (refreshLocalPlayerPolicy) {
            kakao.refreshLocalPlayer(context, npAuthListener);
        } else {
            // Without a refresh, no provider call is made: the auth listener runs at once, and its
            // code depends only on whether a current player id exists, with an empty message and
            // no bundle.
            if (NXStringUtil.isNullOrEmpty(kakao.getCurrentPlayerId())) {
                npAuthListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "", null);
            } else {
                npAuthListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        }
    }

    /**
     * Builds the user info returned by getUserInfo from a provider bundle and the session guid.
     */
    private NXPKakaoUserInfo makeKakaoUserInfo(@NonNull Bundle bundle, String guid) {
        final NXPKakaoUserInfo userInfo = new NXPKakaoUserInfo();
        initKakaoUserInfo(userInfo, bundle, guid);
        return userInfo;
    }

    /**
     * Builds the same fields into the friend type, so friend-only fields such as metaList can be
     * set afterwards; guid may be null.
     */
    private NXPKakaoFriendInfo makeKakaoFriendInfo(@NonNull Bundle bundle, @Nullable String guid) {
        final NXPKakaoFriendInfo userInfo = new NXPKakaoFriendInfo();
        initKakaoUserInfo(userInfo, bundle, guid);
        return userInfo;
    }

    /**
     * Copies the provider bundle fields into the info object. Missing string keys read as null,
     * and missing boolean or int keys as false or 0, per Bundle.
     */
    private void initKakaoUserInfo(NXPKakaoUserInfo userInfo, @NonNull Bundle bundle, @Nullable String guid) {
        userInfo.guid = NXStringUtil.getOrEmpty(guid);
        // npsn is parsed from guid and is 0 when guid is null or empty; for example, guid "101"
        // gives npsn 101.
        userInfo.npsn = NXStringUtil.isNotEmpty(guid) ? Long.parseLong(guid) : 0;
        userInfo.playerId = bundle.getString("KEY_ID");
        userInfo.memberKey = bundle.getString("KEY_MEMBER_KEY");
        userInfo.nickname = bundle.getString("KEY_PERSON_NAME");
        userInfo.profileImageUrl = bundle.getString("KEY_PROFILE_IMAGE_URL");
        userInfo.thumbnailImageUrl = bundle.getString("KEY_PICTURE_URL");
        userInfo.isAllowedMessage = bundle.getBoolean("KEY_IS_ALLOWED_MESSAGE");
        userInfo.remainingInviteCount = bundle.getInt("KEY_REMAINING_INVITE_COUNT");
        userInfo.remainingGroupMessageCount = bundle.getInt("KEY_REMAINING_GROUP_MESSAGE_COUNT");
        userInfo.accessToken = bundle.getString("KEY_ACCESSTOKEN");
    }

    /**
     * Kakao id of a friend or player bundle; null when the bundle has no KEY_ID.
     */
    private String getId(@NonNull Bundle bundle) {
        return bundle.getString("KEY_ID");
    }

    /**
     * A null provider from NXPProviderManager is the only condition treated as unsupported.
     */
    private boolean isKakaoNotSupported(NXPKakao kakao) {
        return kakao == null;
    }

    /**
     * Returns the live options object, not a copy. Changing it affects the next popup at once, but
     * only setOptions saves options to preferences.
     */
    @NonNull
    public NXPKakaoOptions getOptions() {
        return options;
    }

    /**
     * The null initializer runs before the constructor body, so the options the constructor sets
     * are the ones that remain. showConnectPopup and showDisconnectPopup read this field each time
     * a popup is shown.
     */
    private NXPKakaoOptions options = null;

    /**
     * Event key and field names of the invite log JSON built by sendInviteLog.
     */
    private final String NXLOG_KEY_KAKAO_INVITE = "TOY_KakaoInvite";
    private final String NXLOG_RECEIVER_MEMBER_KEY = "receiverkakaomemberkey";
    private final String NXLOG_SENDER_MEMBER_KEY = "senderkakaomemberkey";
    private final String NXLOG_SENDER_PLAYER_ID = "senderkakaoplayerid";
    private final String NXLOG_MARKET_ID = "marketid";
    /**
     * Market codes that getMarketId returns for the store vendors it recognizes.
     */
    private final String NXLOG_STORE_TYPE_GOOGLE = "gps";
    private final String NXLOG_STORE_TYPE_ONE = "one";
    private final String NXLOG_STORE_TYPE_SAMSUNG = "sgs";
}
