/*
 * Adapts the Kakao game SDK (KGSession, KGLocalPlayer, KGPlayer, KGKakaoInvitation and related
 * classes) to the NPAuthPlugin contract, covering session start, login, logout, profile and friend
 * queries, invitations, message settings and guild chat. Every asynchronous result reaches the
 * caller through NPAuthListener.onResult as an NXToyErrorCode value, a description and an optional
 * Bundle built from the KEY_ constants and literal keys. Most queries go through
 * refreshLocalPlayer first, which checks the SDK session, refreshes the local profile and logs out
 * on two specific SDK error codes. Private SharedPreferences hold a "has ever logged in" flag and
 * nickname agreements. An in-memory map of invitable friend profiles is filled by
 * loadInvitableFriends and read by sendInviteMessage, so a friends page containing the target must
 * be loaded before an invitation is sent.
 */
package kr.co.callalin.android.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kakaogame.KGIdpProfile;
import com.kakaogame.KGKakaoAuthType;
import com.kakaogame.KGKakaoGuildChat;
import com.kakaogame.KGKakaoInvitation;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * One instance keeps the invitable-friend map and the initialized flag in memory, so these survive
 * only as long as the instance; the preference values outlive it.
 */
public class NXPKakao extends NPAuthPlugin {
    public static final String SERVICE_NAME = "kakao";

    /**
     * Preference file used by every preferences read and write in this class, opened in
     * MODE_PRIVATE by the constructor.
     */
    private static final String KAKAO_PREF_NAME = "nxpKakaoPreferences";
    /**
     * This class only ever writes true under this key, in loginKakao after a successful login with
     * a non-null player; logout does not reset it, so once set it keeps isConnectionSupported
     * true.
     */
    private static final String PREF_KEY_HAS_LOGGED_IN = "PREF_KEY_HAS_LOGGED_IN"; //카카오 1회 이상 로그인 여부

    /**
     * Assigned once in the constructor and shared by the login flag and the nickname agreement
     * methods.
     */
    private final SharedPreferences preferences;

    // 카카오톡 메시지용 프로필 리스트(invitableFriends) 활용에 사용되는 키값
    public static final String KEY_MEMBER_KEY   = "KEY_MEMBER_KEY";
    /**
     * Used in the user info, friend and invitable-friend bundles together with the literal keys
     * "KEY_ID", "KEY_PERSON_NAME" and "KEY_PICTURE_URL", which are not constants here.
     */
    public static final String KEY_PROFILE_IMAGE_URL = "KEY_PROFILE_IMAGE_URL";

    // 메시지 전송 가능 여부, 메시지 전송 남은 횟수, 그룹 메시지 전송 남은 횟수
    public static final String KEY_IS_ALLOWED_MESSAGE = "KEY_IS_ALLOWED_MESSAGE";
    /**
     * Filled in getUserInfo and loadFriends bundles as ints from the profile; invitable-friend
     * bundles only carry KEY_IS_ALLOWED_MESSAGE of this group.
     */
    public static final String KEY_REMAINING_INVITE_COUNT = "KEY_REMAINING_INVITE_COUNT";
    /**
     * Filled as an int next to KEY_REMAINING_INVITE_COUNT, only in getUserInfo and loadFriends
     * bundles.
     */
    public static final String KEY_REMAINING_GROUP_MESSAGE_COUNT = "KEY_REMAINING_GROUP_MESSAGE_COUNT";

    // 초대 가능한 친구 리스트, 초대 가능한 전체 친구 수
    public static final String KEY_FRIEND_LIST = "KEY_FRIEND_LIST";
    /**
     * Holds the SDK's total count of invitable friends, which can be larger than the number of
     * entries in one KEY_FRIEND_LIST page fetched with offset and fetchCount.
     */
    public static final String KEY_INVITABLE_FRIENDS_COUNT = "KEY_INVITABLE_FRIENDS_COUNT";

    // 닉네임 사용 동의
    private static final String PREF_KEY_NICKNAME_AGREEMENTS = "PREF_KEY_NICKNAME_AGREEMENTS";

    // 카카오톡 메시지용 Internal
    private final HashMap<String, KGKakaoProfile> invitableFriends = new HashMap<>();
    /**
     * Set to true only when KGSession.start succeeds; a failed start leaves it false, so the next
     * initialize call tries the SDK start again. Nothing in this class resets it to false.
     */
    private boolean initialized = false;

    /**
     * Identifies this plugin as the Kakao login type to the shared account layer.
     */
    @Override
    public int getProviderCode(){return NXToyLoginType.LoginTypeKakao.getValue();}

    @Override
    public boolean needToLinkMemIdToNpsn() {
        return true;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * The context is only used here to open the private preference file; the superclass receives
     * it as well.
     */
    public NXPKakao(Context context) {
        super(context);
        preferences = context.getSharedPreferences(KAKAO_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void getFriends(Context context, boolean serviceFriend, NPAuthFriendsListener listener) {
    }

    //카카오 한번이라도 로그인 한적있는 유저는 지역 상관 없이 카카오를 전면 활성화한다.
    public boolean isConnectionSupported()
    {
        // Support is granted if any one of four checks holds: app locale KO_KR, device locale
        // KO_KR, country Korea, or a past successful login.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        NXLocale.LOCALE locale = localeManager.getLocale();
        // Locale.getDefault().toString() yields the device default in the language_COUNTRY form,
        // for example "en_US", which getLocaleCode maps to an NXLocale.LOCALE value.
        NXLocale.LOCALE deviceLocale = NXLocale.getLocaleCode(Locale.getDefault().toString());
        NXLocale.COUNTRY country = localeManager.getCountry();
        boolean hasLoggedIn = preferences.getBoolean(PREF_KEY_HAS_LOGGED_IN, false);

        ToyLog.d("NXPKakao.isConnectionSupported, locale:" + locale.name()
                + ", deviceLocale:" + deviceLocale.name()
                + ", country:" + country.name()
                + ", hasLoggedIn:" + hasLoggedIn);

        // Example: app locale and device locale not KO_KR, country not Korea, but
        // PREF_KEY_HAS_LOGGED_IN true from an earlier login, so the result is still true.
        return locale == NXLocale.LOCALE.KO_KR || deviceLocale == NXLocale.LOCALE.KO_KR || country == NXLocale.COUNTRY.Korea || hasLoggedIn;
    }

    /**
     * 카카오톡 초기화 과정
     */
    public void initialize(@NonNull Activity activity,
                           NPAuthListener listener) {
        //이미 초기화 되었다면 바로 리턴
        if (initialized) {
            // A repeated call does not touch the SDK and reports SUCCESS synchronously, before
            // initialize returns.
            ToyLog.d("NXPKakao.initialize - Already initialized");
            if (listener != null) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        } else {
            // KGSession.start runs asynchronously; the listener is called from its callback, not
            // from initialize itself.
            KGSession.start(activity, kgResult -> {
                if (!kgResult.isSuccess()) {
                    ToyLog.e("Kakao SDK initialize(start) failed" + ", errorCode: " + kgResult.getCode() + ", errorDesc:" + kgResult.getDescription() + ", errorMessage:" + kgResult.getMessage());
                } else {
                    // start 성공
                    initialized = true;
                }
                // 실패해도 성공으로 전달한다.
                if (listener != null) {
                    // Both branches report SUCCESS, so a caller cannot tell a failed start from a
                    // successful one; only the error log and the unchanged initialized flag record
                    // the failure.
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
            });
        }
    }

    /**
     * 카카오 로그인 여부 체크
     */
    @Override
    public boolean isConnected() {
        // Synchronous query of the SDK session with no network call; refreshLocalPlayer and
        // isConnect both use it as their first gate.
        boolean isLoggedIn = KGSession.isLoggedIn();
        ToyLog.d("NXPKakao.isConnected, isLoggedIn:" + isLoggedIn);
        return isLoggedIn;
    }

    /**
     * 카카오 로그인
     */
    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // An existing valid session is reused without showing login UI; any non-success from
        // refreshLocalPlayer, whether not connected, invalid token followed by logout, or failed
        // profile fetch, falls through to the interactive loginKakao flow.
        refreshLocalPlayer(activity.getApplicationContext(), (resultCode, resultDesc, resultData) -> {
            if (resultCode == NXToyErrorCode.SUCCESS.getCode()) { // 로그인이 이미 되어있음 -> 성공 처리
                // On SUCCESS refreshLocalPlayer always passes a bundle holding KEY_ID,
                // KEY_MEMBER_KEY and KEY_ACCESSTOKEN, so resultData is not null here.
                String playerId = resultData.getString("KEY_ID");
                ToyLog.d("Kakao is already logged in, playerId:" + playerId);
                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultData);
                }
            } else { // 로그인 되어있지 않다면, 로그인 진행
                loginKakao(activity, listener);
            }
        });
    }

    private void loginKakao(@NonNull Activity activity, NPAuthListener listener) {
        // KakaoAllType is passed as the auth type; the callback runs after the SDK login UI
        // finishes or fails.
        KGSessionForCustomUI.loginKakao(activity, KGKakaoAuthType.KakaoAllType, kgResult -> {
            if (!kgResult.isSuccess()) {
                String log = "Kakao login is failed, errorCode: " + kgResult.getCode() + ", errorDesc: " + kgResult.getDescription() + ", errorMessage: " + kgResult.getMessage();

                if (listener != null) {
                    // SDK failure codes are translated to plugin codes: 9001 to
                    // KAKAO_LOGIN_CANCELED without an error log, 1001, 2001 and 2004 to
                    // KAKAO_NETWORK_ERROR, 403 to KAKAO_FORBIDDEN, and anything else to
                    // KAKAO_LOGIN_FAILED.
                    switch (kgResult.getCode()) {
                        case 9001:  // 사용자 액션에 의해 중단된 경우(Back버튼, 취소등)
                            listener.onResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), kgResult.getDescription(), null);
                            break;
                        case 1001:
                        case 2001:
                        case 2004:
                            listener.onResult(NXToyErrorCode.KAKAO_NETWORK_ERROR.getCode(), kgResult.getDescription(),null);
                            ToyLog.e(log);
                            break;
                        case 403:
                            listener.onResult(NXToyErrorCode.KAKAO_FORBIDDEN.getCode(), kgResult.getDescription(),null);
                            ToyLog.e(log);
                            break;
                        default:
                            ToyLog.e(log);
                            listener.onResult(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), kgResult.getDescription(),null);
                            break;
                    }
                }
                // Returning here keeps a failed login from setting the has-logged-in flag.
                return;
            }

            KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer(); //현재 플레이어
            // The SDK can report success while having no current player; that case is reported as
            // KAKAO_LOGIN_FAILED and the flag stays unset.
            if (player == null) {
                int resultCode = NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode();
                String resultDesc = "Player Id is null or empty.";
                ToyLog.e("Kakao login is failed, errorCode: " + resultCode + ", errorDesc: " + resultDesc + ", errorMessage: " + "");
                if (listener != null) {
                    listener.onResult(resultCode, resultDesc, null);
                }
                return;
            }

            // apply writes the flag asynchronously to disk; the in-memory preferences see it at
            // once, so isConnectionSupported returns true right after this.
            preferences.edit()
                    .putBoolean(PREF_KEY_HAS_LOGGED_IN, true)
                    .apply();

            String playerId = player.getPlayerId();
            String memberKey = player.getMemberKey();
            ToyLog.d("Kakao login is success, playerId:" + playerId + ", memberKey:" + memberKey);
            if (listener != null) {
                // Same bundle layout as the success bundle of refreshLocalPlayer, so login callers
                // get identical keys on both the reuse and the fresh login paths.
                Bundle data = new Bundle();
                data.putString("KEY_ID", playerId);
                data.putString(KEY_MEMBER_KEY, memberKey);
                data.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
            }
        });
    }


    /**
     * 로그아웃
     */
    @Override
    public void logout(Context context, NPAuthListener listener) {
        // The SDK logout needs an Activity, which is taken from the NPAccount singleton rather
        // than from the context argument.
        if(NPAccount.getInstance() == null){
            int resultCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
            String resultDesc = "NPAccount is null.";
            ToyLog.e("Kakao logout is failed, errorCode: " + resultCode + ", errorDetail: " + resultDesc);
            if (listener != null) {
                listener.onResult(resultCode, resultDesc, null);
            }
            return;
        }
        Activity activity = NPAccount.getInstance().getActivity();
        // A finished or not running activity stops the logout with KAKAO_LOGOUT_FAILED; in both
        // early exits the invitable-friend map is left untouched.
        if(NXActivityUtil.isNotRunningActivity(activity)){
            int resultCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
            String resultDesc = "Activity is not running";
            ToyLog.e("Kakao logout is failed, errorCode: " + resultCode + ", errorDetail: " + resultDesc);
            if (listener != null) {
                listener.onResult(resultCode, resultDesc, null);
            }
            return;
        }

        // The cached profiles are dropped before the SDK call, so they are gone even if the SDK
        // logout then fails.
        clearInvitableFriends();

        KGSessionForCustomUI.logout(activity, kgResult -> {
            if (kgResult.isSuccess()) {
                ToyLog.d("Kakao logout is success"
                        + ", resultCode: " + kgResult.getCode()
                        + ", resultDesc: " + kgResult.getDescription()
                        + ", resultMessage: " + kgResult.getMessage());
            } else {
                String log = "Kakao logout is failed"
                        + ", resultCode: " + kgResult.getCode()
                        + ", resultDesc: " + kgResult.getDescription()
                        + ", resultMessage: " + kgResult.getMessage();
                ToyLog.e(log);
            }
            //성공이든 실패든 콜백을 전달한다.
            if (listener != null) {
                // The listener gets SUCCESS whatever the SDK result; refreshLocalPlayer relies on
                // this callback arriving to report KAKAO_NOT_CONNECTED.
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        });
    }

    /**
     * SDK 내부 playerId 반환
     */
    @Nullable
    public String getCurrentPlayerId() {
        // Reads the SDK's cached current player synchronously; null means no player is known to
        // the SDK.
        KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
        if(localPlayer == null){
            ToyLog.d("NXPKakao.getCurrentPlayerId - currentPlayer is null");
            return null;
        }

        String playerId = localPlayer.getPlayerId();
        ToyLog.dd("NXPKakao.getCurrentPlayerId, playerId:" + playerId);
        return playerId;
    }

    /**
     * 현재 플레이어의 멤버 키 반환
     */
    @Nullable
    public String getCurrentMemberKey() {
        // Same lookup as getCurrentPlayerId, returning the member key instead.
        KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
        if(localPlayer == null){
            ToyLog.d("NXPKakao.getCurrentMemberKey - currentPlayer is null");
            return null;
        }

        String memberKey = localPlayer.getMemberKey();
        ToyLog.dd("NXPKakao.getCurrentMemberKey, memberKey:" + memberKey);
        return memberKey;
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // The only output of this method is the callback, so nothing is checked without a
        // listener.
        if(listener == null){
            return;
        }

        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            // Mirrors isConnected: SUCCESS when the SDK session is logged in, KAKAO_NOT_CONNECTED
            // otherwise, both with no bundle.
            listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected.", null);
        }
    }

    /**
     * This listener variant has an empty body and never calls its listener.
     */
    @Override
    public void getAccessToken(Context context, NPAuthListener listener) { }

    public String getAccessToken() {
        // Returns the SDK session token synchronously; the same value goes into every
        // KEY_ACCESSTOKEN bundle entry in this class.
        return KGSession.getAccessToken();
    }

    public void refreshLocalPlayer(@NonNull Context context, NPAuthListener listener) {
        // Gate shared by login, getUserInfo, getFriends and getInvitableFriends: without a session
        // the SDK profile refresh is not attempted.
        if (!isConnected()) {
            if (listener != null) {
                int resultCode = NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode();
                listener.onResult(resultCode, "Kakao is not connected", null);
            }
            return;
        }

        // Asynchronous refresh of the local player's profile; login, getUserInfo, getFriends and
        // getInvitableFriends continue only after this callback reports SUCCESS.
        KGIdpProfile.refreshLocalIdpProfile(result -> {
                ToyLog.d("Kakao getUserInfo(refreshLocalIdpProfile)" + ", resultCode: " + result.getCode() + ", resultDesc: " + result.getDescription() + ", resultMessage: " + result.getMessage());

                if (!result.isSuccess()) {
                    int code = result.getCode();
                    // 토큰이 유효하지 않으면 로그아웃 후 미연결로 처리
                    if ((code == -401) || (code == 4010)) {
                        // For codes -401 and 4010 the plugin logs out first and reports
                        // KAKAO_NOT_CONNECTED from the logout callback, ignoring that callback's
                        // own result; the logout also runs when listener is null.
                        logout(context, (resultCode, message, data) -> {
                            if (listener != null) {
                                listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
                            }
                        });
                    } else {
                        if (listener != null) {
                            // Any other failure code becomes KAKAO_GET_USERINFO_FAILED with the
                            // SDK description.
                            listener.onResult(NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode(), result.getDescription(), null);
                        }
                    }
                    return;
                }

                // With no listener the refresh still happens, but the bundle is not built.
                if (listener == null) {
                    return;
                }

                KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
                // A successful refresh with no current player is treated as not connected rather
                // than as success.
                if (player == null) {
                    listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
                    return;
                }
                Bundle resultData = new Bundle();
                resultData.putString("KEY_ID", player.getPlayerId());
                resultData.putString(KEY_MEMBER_KEY, player.getMemberKey());
                resultData.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultData);
            }
        );
    }

    /**
     * 로컬 플레이어 갱신 후 사용자 프로필 정보 전달
     */
    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        // Builds on refreshLocalPlayer and passes its failure code, message and data straight
        // through.
        refreshLocalPlayer(context, (resultCode, message, data) -> {
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(resultCode, message, data);
                }
            } else {
                // The player is read again from the SDK instead of from the refresh bundle,
                // because the profile fields below are only on the player object.
                KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
                String playerId = player.getPlayerId();
                String memberKey = player.getMemberKey();

                ToyLog.d("Kakao getUserInfo is success, playerId: " + playerId + ", memberKey: " + memberKey);

                if (listener != null) {
                    // The cast through Object compiles whatever type getIdpProfile declares, but
                    // at runtime the profile must be a KGKakaoProfile or a ClassCastException is
                    // thrown.
                    KGKakaoProfile kakaoIdpProfile = (KGKakaoProfile) (Object) player.getIdpProfile();
                    Bundle resultData = new Bundle();
                    resultData.putString("KEY_ID", playerId);
                    resultData.putString(KEY_MEMBER_KEY, memberKey);
                    // Unlike the login bundle, this one adds nickname, both image URLs, the
                    // message permission and the two remaining counts.
                    resultData.putString("KEY_PERSON_NAME", kakaoIdpProfile.getNickname());
                    resultData.putString(KEY_PROFILE_IMAGE_URL, kakaoIdpProfile.getProfileImageUrl());
                    resultData.putString("KEY_PICTURE_URL", kakaoIdpProfile.getThumbnailImageUrl());
                    resultData.putBoolean(KEY_IS_ALLOWED_MESSAGE, kakaoIdpProfile.isAllowedMessage());
                    resultData.putInt(KEY_REMAINING_INVITE_COUNT, kakaoIdpProfile.getRemainingInviteCount());
                    resultData.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, kakaoIdpProfile.getRemainingGroupMessageCount());
                    resultData.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultData);
                }
            }
        });
    }

    /**
     * 친구로 등록된 친구 리스트 요청
     * @param listener 친구 리스트 수신 콜백
     */
    public void getFriends(@NonNull Context context, NPAuthListener listener) {
        // Reaches loadFriends only after refreshLocalPlayer succeeds; a refresh failure is passed
        // through unchanged.
        refreshLocalPlayer(context, (resultCode, message, data) -> {
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(resultCode, message, data);
                }
            } else {
                loadFriends(listener);
            }
        });
    }

    private void loadFriends(NPAuthListener listener) {
        // Asynchronous SDK request for friends who are players; its content is a List of KGPlayer.
        KGPlayer.loadFriendPlayers(result -> {
            //TUPLE : List<KGPlayer>
            if (!result.isSuccess()) {
                ToyLog.e("Kakao loadFriendPlayers is failed, resultCode: " + result.getCode() + ", resultDesc: " + result.getDescription() + ", resultMessage: " + result.getMessage());
                if (listener != null) {
                    int resultCode = result.getCode();
                    // 7202 is mapped to KAKAO_NOT_KAKAOTALK_USER here and in loadInvitableFriends,
                    // showKakaoMessageSettings and sendInviteMessage; other codes get the method's
                    // own failure code.
                    if (resultCode == 7202) {
                        listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), result.getDescription(), null);
                    } else {
                        listener.onResult(NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode(), result.getDescription(), null);
                    }
                }
                return;
            }

            Bundle resultData = new Bundle();
            ArrayList<String> playerIdNames = new ArrayList<>();
            ArrayList<Bundle> friendPlayerDatas = new ArrayList<>();
            // The list is put into the bundle while still empty and filled by the loop below.
            resultData.putParcelableArrayList(KEY_FRIEND_LIST, friendPlayerDatas);
            // A null list still yields SUCCESS with an empty friend list.
            List<KGPlayer> kakaoFriendPlayers = result.getContent();     // 친구들 플레이어 정보
            if (kakaoFriendPlayers != null) {
                for (KGPlayer kgPlayer : kakaoFriendPlayers) {

                    // Same runtime requirement as in getUserInfo: each friend's profile must be a
                    // KGKakaoProfile.
                    KGKakaoProfile resultKakaoProfile = (KGKakaoProfile) (Object) kgPlayer.getIdpProfile();   // 카카오톡 프로필

                    String playerId = kgPlayer.getPlayerId();
                    Bundle friendData = new Bundle();
                    // Friend entries carry KEY_ID, unlike invitable-friend entries, which are
                    // identified only by KEY_MEMBER_KEY.
                    friendData.putString("KEY_ID", playerId);
                    friendData.putString(KEY_MEMBER_KEY, resultKakaoProfile.getMemberKey());
                    friendData.putString("KEY_PERSON_NAME", resultKakaoProfile.getNickname());
                    friendData.putString(KEY_PROFILE_IMAGE_URL, resultKakaoProfile.getProfileImageUrl());
                    friendData.putString("KEY_PICTURE_URL", resultKakaoProfile.getThumbnailImageUrl());
                    friendData.putBoolean(KEY_IS_ALLOWED_MESSAGE, resultKakaoProfile.isAllowedMessage());
                    friendData.putInt(KEY_REMAINING_INVITE_COUNT, resultKakaoProfile.getRemainingInviteCount());
                    friendData.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, resultKakaoProfile.getRemainingGroupMessageCount());

                    friendPlayerDatas.add(friendData);
                    // Player ids are collected only for the success log line.
                    playerIdNames.add(playerId);
                }
            }

            ToyLog.d("Kakao loadFriendPlayers is success, count:" + friendPlayerDatas.size() + ", playerIds:[" + TextUtils.join(", ", playerIdNames) + "]");
            if (listener != null) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultData);
            }
        });
    }

    /**
     * 게임 초대 메시지를 보내기 위한 초대 가능한 친구 프로필 요청
     * @param offset 리스트의 offset 값
     * @param fetchCount 초대 가능한 친구 리스트를 불러올 수량
     * @param listener 친구 리스트 수신 콜백
     */
    public void getInvitableFriends(Context context, int offset, int fetchCount, NPAuthListener listener) {
        // 내 로컬 프로필 먼저 로딩
        refreshLocalPlayer(context, (resultCode, message, data) -> {
            // Requires a valid session and refreshed profile before the invitable list is
            // requested.
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(resultCode, message, data);
                }
            } else {
                loadInvitableFriends(offset, fetchCount, listener);
            }
        });
    }

    /**
     * 초대 가능한 프로필을 불러오는 private 함수
     */
    private void loadInvitableFriends(int offset, int fetchCount, NPAuthListener listener) {
        // Offset 0 starts a new listing, so the cache is cleared; later pages add to it. Example:
        // offset 0 with fetchCount 20 clears and caches up to 20 profiles, then offset 20 with
        // fetchCount 20 adds up to 20 more. The clear happens before the request, so a failed
        // first page leaves the cache empty.
        if(offset == 0)
            clearInvitableFriends();

        // 그룹 초대 메시지를 발송할 수 있는 친구 프로필을 추출한다.
        KGKakaoInvitation.loadInvitableFriendProfiles(0, offset, fetchCount, result -> {
                    //ResultContent : KGKakaoFriendsResponse {int mTotalCount, List<KGKakaoProfile> mFriendList}
                    if (!result.isSuccess()) {
                        ToyLog.e("Kakao loadInvitableFriendProfiles is failed, resultCode: " + result.getCode() + ", resultDesc: " + result.getDescription() + ", resultMessage: " + result.getMessage());
                        if (listener != null) {
                            int resultCode = result.getCode();
                            if(resultCode == 7202) {
                                listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), result.getDescription(), null);
                            } else {
                                listener.onResult(NXToyErrorCode.KAKAO_GET_INVITABLE_FRIENDS_FAILED.getCode(),
                                        result.getDescription(), null);
                            }
                        }
                        return;
                    }

                    KGKakaoProfile.KGKakaoFriendsResponse response = result.getContent();
                    // A successful result with no content is reported as
                    // KAKAO_GET_INVITABLE_FRIENDS_FAILED.
                    if(response == null){
                        String resultDesc = "KGKakaoFriendsResponse is null";
                        int resultCode = NXToyErrorCode.KAKAO_GET_INVITABLE_FRIENDS_FAILED.getCode();
                        ToyLog.e("Kakao loadInvitableFriendProfiles is failed, resultCode: " + resultCode + ", resultDesc: " + resultDesc + ", resultMessage: " + "");
                        if (listener != null) {
                            listener.onResult(resultCode, resultDesc, null);
                        }
                        return;
                    }

                    List<KGKakaoProfile> kakaoFriendsData = response.getFriendList();
                    // KGKakaoProfile에 담긴 리스트
                    Bundle friendsData = new Bundle();
                    ArrayList<Bundle> friendDatas = new ArrayList<>();
                    friendsData.putParcelableArrayList(KEY_FRIEND_LIST, friendDatas);
                    // The total comes from the response, not from the size of this page's list.
                    friendsData.putInt(KEY_INVITABLE_FRIENDS_COUNT, response.getTotalCount());
                    if (kakaoFriendsData != null) {
                        for (KGKakaoProfile kakaoProfile : kakaoFriendsData) {
                            Bundle data = new Bundle();
                            data.putString(KEY_MEMBER_KEY, kakaoProfile.getMemberKey());
                            data.putString("KEY_PERSON_NAME", kakaoProfile.getNickname());
                            data.putString(KEY_PROFILE_IMAGE_URL, kakaoProfile.getProfileImageUrl());
                            data.putString("KEY_PICTURE_URL", kakaoProfile.getThumbnailImageUrl());
                            data.putBoolean(KEY_IS_ALLOWED_MESSAGE, kakaoProfile.isAllowedMessage());
                            friendDatas.add(data);

                            // Each profile is cached by member key so sendInviteMessage can later
                            // find the KGKakaoProfile the SDK call needs; profiles with a null or
                            // empty member key still appear in the bundle but are not cached.
                            saveInvitableFriend(kakaoProfile);
                        }
                    }

                    ToyLog.d("Kakao loadInvitableFriendProfiles is success" + ", count:" + friendDatas.size());
                    if (listener != null) {
                        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", friendsData);
                    }
                }
        );
    }

    /**
     * 카카오톡 메시지 설정 화면 호출
     */
    public void showKakaoMessageSettings(@NonNull Activity activity, NPAuthListener listener) {
        // Opens the SDK's message permission screen; on success the content is the resulting
        // allow-message boolean.
        KGKakaoTalkMessage.showAllowMessageSettingView(activity, result -> {
            ToyLog.d("Kakao showKakaoMessageSettings"
                    + ", resultCode: " + result.getCode()
                    + ", resultDesc:" + result.getDescription()
                    + ", resultMessage:" + result.getMessage());

            if (listener == null)
                return;

            if (!result.isSuccess()) {
                int resultCode = result.getCode();
                if (resultCode == 7202) {
                    listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), result.getDescription(), null);
                } else {
                    listener.onResult(NXToyErrorCode.KAKAO_MESSAGE_SETTINGS_FAILED.getCode(), result.getDescription(), null);
                }
            } else {
                Bundle resultData = new Bundle();
                // The returned boolean lets callers update their view of KEY_IS_ALLOWED_MESSAGE
                // without reloading the profile.
                resultData.putBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE, result.getContent());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultData);
            }
        });
    }

    /**
     * 게임 초대 메시지 전송
     */
    public void sendInviteMessage(@NonNull String memberKey, @NonNull String appUrl, @NonNull Map<String, String> customData, NPAuthListener listener) {
        // The target must be in the cache, meaning a loaded invitable-friends page held this
        // member key since the last logout or offset-0 reload; otherwise
        // KAKAO_NOT_FOUND_INVITABLE_FRIEND is reported.
        KGKakaoProfile kakaoProfile = getInvitableFriend(memberKey);
        if (kakaoProfile == null) {
            String resultDesc = "Failed getInvitableFriend with memberKey.";
            int resultCode = NXToyErrorCode.KAKAO_NOT_FOUND_INVITABLE_FRIEND.getCode();
            ToyLog.e("Kakao sendInviteMessage is failed, errorCode: " + resultCode + ", errorDetail: " + resultDesc);
            if (listener != null) {
                listener.onResult(resultCode, resultDesc, null);
            }
            return;
        }

        KGKakaoInvitation.sendInviteMessage(0, kakaoProfile, appUrl, customData, result -> {
            int resultCode;
            if (result.isSuccess()) {
                ToyLog.d("Kakao sendInviteMessage is success");
                resultCode = NXToyErrorCode.SUCCESS.getCode();
            } else {
                ToyLog.e("Kakao sendInviteMessage is failed" + ", resultCode:" + result.getCode() + ", resultDesc:" + result.getDescription() + ", resultMessage:" + result.getMessage());
                // SDK codes 7001, 7002, 7101 and 7202 map to the monthly limit, daily limit,
                // message setting and not-a-KakaoTalk-user codes; any other failure is
                // KAKAO_SEND_INVITE_MESSAGE_FAILED.
                switch(result.getCode()) {
                    case 7001:
                        resultCode = NXToyErrorCode.KAKAO_EXCEED_MONTHLY_USAGE.getCode();
                        break;
                    case 7002:
                        resultCode = NXToyErrorCode.KAKAO_EXCEED_DAILY_USAGE.getCode();
                        break;
                    case 7101:
                        resultCode = NXToyErrorCode.KAKAO_MESSAGE_SETTING_DISABLE.getCode();
                        break;
                    case 7202:
                        resultCode = NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode();
                        break;
                    default:
                        resultCode = NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_FAILED.getCode();
                        break;
                }
            }

            // The description is empty on success and failure alike, and the bundle always carries
            // the friend's nickname so callers can name the recipient.
            if (listener != null) {
                Bundle resultData = new Bundle();
                resultData.putString("KEY_PERSON_NAME",kakaoProfile.getNickname());
                listener.onResult(resultCode, "", resultData);
            }
        });
    }

    // 사용자가 해당 닉네임 사용에 동의했는지 여부
    public boolean isNicknameUsageAgreed(String memberKey, String nickname) {
        // An agreement is stored as "memberKey-nickname", for example member key "m1" and nickname
        // "Bob" give "m1-Bob"; a missing set means false.
        Set<String> agreements = preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, null);
        return (agreements != null && agreements.contains(memberKey + "-" + nickname));
    }

    // 사용자가 해당 닉네임 사용에 동의했다는 값을 저장
    public void setNicknameUsageAgreed(String memberKey, String nickname) {
        // The set returned by SharedPreferences.getStringSet must not be changed in place, so a
        // copy is edited and written back; adding an existing pair leaves the set unchanged.
        Set<String> agreements = new HashSet<>(preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, new HashSet<>()));
        agreements.add(memberKey + "-" + nickname);
        preferences.edit()
                .putStringSet(PREF_KEY_NICKNAME_AGREEMENTS, agreements)
                .apply();
    }

    public void showGuildChatAgreement(@NonNull Activity activity, NPAuthListener listener){
        // SDK failure and a user refusal both produce KAKAO_GUILD_CHAT_AGREEMENT_CANCELED; only
        // the description tells them apart.
        KGKakaoGuildChat.showGuildChatAgreementView(activity, kgResult -> {
            String logMessage = "Kakao showGuildChatAgreement"
                    + ", resultCode: " + kgResult.getCode()
                    + ", resultDesc: " + kgResult.getDescription()
                    + ", resultMessage: " + kgResult.getMessage();

            if (listener == null)
                return;

            if (!kgResult.isSuccess()) {
                ToyLog.e(logMessage);
                listener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), kgResult.getDescription(), null);
                return;
            }

            ToyLog.d(logMessage);

            // On success the content is the user's choice: true becomes SUCCESS, false becomes the
            // canceled code.
            boolean agreed = kgResult.getContent();

            if(agreed){
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            } else {
                listener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), "User disagrees with the agreement", null);
            }
        });
    }

    public void openKakaoTalkChattingTab(@NonNull Activity activity, NPAuthListener listener){
        // Opens the KakaoTalk chatting tab; the result carries no data, so success is reported
        // with a null bundle.
        KGKakaoGuildChat.openKakaoTalkChattingTab(activity, kgResult -> {
            String logMessage = "Kakao openKakaoTalkChattingTab"
                    + ", resultCode" + kgResult.getCode()
                    + ", resultDesc:" + kgResult.getDescription()
                    + ", resultMessage:" + kgResult.getMessage();

            if (listener == null)
                return;

            if(kgResult.isSuccess()){
                ToyLog.d(logMessage);
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            } else {
                ToyLog.e(logMessage);
                listener.onResult(NXToyErrorCode.KAKAO_OPEN_CHATTING_TAB_FAILED.getCode(), kgResult.getDescription(), null);
            }
        });
    }

    /**
     * 초대가능한 친구 프로필 메모리 클리어
     */
    private void clearInvitableFriends() {
        // Called by logout and by the first-page load, the only places the cache is emptied.
        invitableFriends.clear();
    }

    /**
     * @brief 초대 가능 친구 프로필 별도의 보관함에 저장
     */
    private void saveInvitableFriend(@NonNull KGKakaoProfile kakaoProfile) {
        String memberKey = kakaoProfile.getMemberKey();
        // The member key is the map key, so a profile without one cannot be looked up later and is
        // skipped.
        if (NXStringUtil.isNullOrEmpty(memberKey))
            return;

        //이미 있을 수 있으나 업데이트 개념으로 덮어쓴다.
        invitableFriends.put(memberKey, kakaoProfile);
    }

    /**
     * @brief 저장된 초대 가능 친구 프로필 얻기
     * @param memberKey 사용자 고유 멤버 키
     */
    @Nullable
    private KGKakaoProfile getInvitableFriend(@NonNull String memberKey){
        // A null or empty key returns null, which sendInviteMessage reports as not found.
        if (NXStringUtil.isNullOrEmpty(memberKey))
            return null;

        return invitableFriends.get(memberKey);
    }

    @Override
    public boolean supportSocialConnectWithGuest(){
        // Kakao cannot be connected to a guest account, so this returns false.
        return false;
    }
}
