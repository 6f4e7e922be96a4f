/*
 * Keeps the signed-in user's session as a process-wide singleton. It holds the session in memory
 * and mirrors it as JSON strings into an encrypted preference store, so the session survives
 * restarts. initialize must run first: it moves string entries out of the older plain preference
 * file, then loads the session, the per-type enable flags, the user info and the eve user info.
 * Token and user updates arrive through onUpdateToken, onDeleteToken and onUpdateUser. These merge
 * the changes into a new or copied session under sessionLock, decide whether to persist the full
 * session or only the OTP user session, and then notify the registered observers. A cached request
 * credential is rebuilt from the session on demand and dropped when the user id or token changes.
 */
package com.callalin.core.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NPTEncryptedSharedPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXPPendingAuthRequestCredentialEvent;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.model.NXPToyEveUserInfo;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.NXPUserUpdateEvent;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements both event interfaces, so one instance receives user, token and pending-credential
 * callbacks. Token callbacks only arrive after addToyTokenUpdateEventListener has registered it.
 */
public class NXToySessionManager implements NXPUserUpdateEvent, NXPPendingAuthRequestCredentialEvent {
    /**
     * Each piece of state is stored as a JSON string under one of these keys. The session and OTP
     * session keys also decide whether initialize migrates the old file.
     */
    private static final String KEY_SNS_USER_INFO = "snsUserinfo";
    private static final String KEY_SNS_STATUS = "snsStatus";
    private static final String KEY_SESSION = "toy";
    private static final String KEY_OTP_USER_SESSION = "toyOtpUserSession";
    private static final String KEY_EVE_USER_INFO = "eveUserInfo";

    /**
     * volatile makes a fully constructed instance visible to other threads during the
     * double-checked locking in getInstance.
     */
    private static volatile NXToySessionManager instance;

    /**
     * Keys are login type numbers turned into strings. The map stays null until loadSession runs,
     * so initialize must come before any enable-flag call.
     */
    private HashMap<String, Boolean> snsEnableMap;
    private NXToyUserInfo snsUserinfo;
    private SharedPreferences preference;
    /**
     * Starts as an empty session. onUpdateUser swaps in a new or copied object rather than editing
     * this one in place.
     */
    @NonNull private NXToySession currentSession = new NXToySession();
    private final NXPToyTokenEventPublisher toyTokenUpdateObserver = NXPToyTokenEventPublisherImpl.INSTANCE;
    /**
     * Detaches the instance from the token publisher and clears the singleton. The next
     * getInstance then builds a fresh, uninitialized manager.
     */
    private static final NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance.toyTokenUpdateObserver.removeToyTokenUpdateEventListener(instance);
            instance = null;
        }
    };
    /**
     * Built lazily from the session's user id and token. It is reset to null when either changes,
     * so the next read rebuilds it. onUpdateCredential can also replace it with a pending
     * credential.
     */
    @Nullable private NXPAuthRequestCredential authRequestCredential = null;
    /**
     * Guards currentSession and authRequestCredential. Java locks are reentrant, so onUpdateUser
     * can call onUpdateOtpUser while already holding this lock.
     */
    private final Object sessionLock = new Object();
    /**
     * Copy-on-write lets dispatch loops iterate while observers add or remove themselves, without
     * a ConcurrentModificationException.
     */
    private final List<NXPToySessionObserver> sessionObserverList = new CopyOnWriteArrayList<>();

    private NXPToyEveUserInfo eveUserInfo;
    /**
     * Unlike the eve user info, the two authentication infos below live only in memory. They are
     * null until set and are not restored after a restart.
     */
    private NXPProviderAuthenticationInfo lastNexonSNAuthenticationInfo;
    private NXPPendingAuthenticationInfo pendingAuthenticationInfo;

    private NXToySessionManager() {
    }

    public static NXToySessionManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (NXToySessionManager.class) {
                if (instance == null) {
                    instance = new NXToySessionManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        // Returns a new editor on each call; preference is null until initialize has run.
        return preference.edit();
    }

    public void initialize(Context context) {
        SharedPreferences oldPreference = context.getSharedPreferences("NPSNSPref", 0);
        preference = new NPTEncryptedSharedPreferences(context, "encryptedSessionPref");

        // Migration runs only when the old file still holds a session or OTP session entry.
        // Because migration clears the old file, it happens once.
        if (oldPreference.contains(KEY_SESSION) || oldPreference.contains(KEY_OTP_USER_SESSION)) {
            migrateOldPreference(oldPreference, preference);
        }

        // Calling initialize again re-reads storage and replaces all in-memory state with what was
        // last committed.
        synchronized (sessionLock) {
            loadSession();
        }
    }

    public NXToySession getSession() {
        // Returns the live object, not a copy. A caller that keeps it holds the old session after
        // onUpdateUser swaps in a new one.
        synchronized (sessionLock) {
            return currentSession;
        }
    }

    @SuppressLint("ApplySharedPref")
    private void migrateOldPreference(SharedPreferences oldPreference, SharedPreferences newPreference){
        ToyLog.dd("migrate oldPreference to encryptedPreference");

        // Only String values are copied. Entries of any other type are lost when the old file is
        // cleared below.
        Set<String> keys = oldPreference.getAll().keySet();
        SharedPreferences.Editor newPreferenceEditor = newPreference.edit();

        for (String key: keys) {
            Object value = oldPreference.getAll().get(key);
            if (value instanceof String) {
                newPreferenceEditor.putString(key, (String) value);
            }
        }

        // The synchronous commit writes the new store before the old file is cleared, which is why
        // the ApplySharedPref warning is suppressed.
        newPreferenceEditor.commit();
        oldPreference.edit().clear().apply();
    }

    @Nullable
    public NXToySession getValidSession(){
        NXToySession session = getSession();

        // A session counts as valid only if it is logged in and has a non-empty token. For
        // example, a session with a login type but an empty token returns null.
        if(session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()){
            return null;
        }
        else if(NXStringUtil.isNullOrEmpty(session.getNptoken())) {
            return null;
        }

        return session;
    }

    /**
     * Called only from onUpdateUser's sign-out branch, which already holds sessionLock. It writes
     * the empty form of each item so the next loadSession reads empty state rather than stale
     * data.
     */
    private void removeSession() {
        currentSession = new NXToySession();
        authRequestCredential = null;
        snsEnableMap.clear();
        snsUserinfo = new NXToyUserInfo();
        eveUserInfo = new NXPToyEveUserInfo();
        getEditor()
                .putString(KEY_SESSION, NXJsonUtil.toJsonString(currentSession))
                .putString(KEY_SNS_STATUS, NXJsonUtil.toJsonString(snsEnableMap))
                .putString(KEY_SNS_USER_INFO, NXJsonUtil.toJsonString(snsUserinfo))
                .putString(KEY_EVE_USER_INFO, NXJsonUtil.toJsonString(eveUserInfo))
                .commit();
    }

    private void loadSession() {
        // A missing key falls back to "{}", which parses to an empty object or map.
        currentSession = NXJsonUtil.fromObject(preference.getString(KEY_SESSION, "{}"), NXToySession.class);
        // TypeToken keeps the generic key and value types, which HashMap.class alone would lose to
        // erasure.
        Type snsEnableMapType = new TypeToken<HashMap<String, Boolean>>() {}.getType();
        snsEnableMap = (HashMap<String, Boolean>) NXJsonUtil.fromObject(preference.getString(KEY_SNS_STATUS, "{}"), snsEnableMapType);
        snsUserinfo = NXJsonUtil.fromObject(preference.getString(KEY_SNS_USER_INFO, "{}"), NXToyUserInfo.class);
        eveUserInfo = NXJsonUtil.fromObject(preference.getString(KEY_EVE_USER_INFO, "{}"), NXPToyEveUserInfo.class);
    }

    @NonNull public NXToySession getOtpUserSession() {
        // Parsed from storage on every call, with no cache. A missing entry falls back to "{}" and
        // gives an empty session.
        return NXJsonUtil.fromObject(preference.getString(KEY_OTP_USER_SESSION, "{}"), NXToySession.class);
    }

    public void setSnsEnable(int type, boolean enable) {
        // The type number becomes the key; for example, type 5 is stored under "5". The whole map
        // is rewritten and committed on each change.
        snsEnableMap.put(String.valueOf(type), enable);
        getEditor().putString(KEY_SNS_STATUS, NXJsonUtil.toJsonString(snsEnableMap)).commit();
    }

    public boolean getSnsEnable(int type) {
        Boolean snsStatus = snsEnableMap.get(String.valueOf(type));

        // A type that was never set reads as disabled.
        if (snsStatus == null) {
            return false;
        } else {
            return snsStatus;
        }
    }

    public void setSnsUserInfo(NXToyUserInfo snsUserInfo) {
        this.snsUserinfo = snsUserInfo;
        getEditor().putString(KEY_SNS_USER_INFO, NXJsonUtil.toJsonString(snsUserinfo)).commit();
    }

    public void setEveUserInfo(NXPToyEveUserInfo eveUserInfo){
        this.eveUserInfo = eveUserInfo;
        getEditor().putString(KEY_EVE_USER_INFO, NXJsonUtil.toJsonString(this.eveUserInfo)).commit();
    }

    public void addToySessionObserver(@NonNull NXPToySessionObserver observer){
        // Duplicates are found through equals. A repeated add is logged and ignored, so each
        // observer is notified once per event.
        if( sessionObserverList.contains( observer ) ){
            ToyLog.d( "Already exist. observer:" + observer );
            return;
        }

        sessionObserverList.add(observer);
    }

    public void removeToySessionObserver(@NonNull NXPToySessionObserver observer){
        sessionObserverList.remove(observer);
    }

    public int getAuthProviderCode() {
        int otpAuthType = getOtpUserSession().getType();
        // A valid login type on the OTP user session takes priority. Otherwise the current
        // session's type is returned.
        return (NXToyLoginType.isValidLoginType(otpAuthType)) ? otpAuthType : getSession().getType();
    }

    /**
     * Used for a user switch, with the new session, or for sign-out, with null. Observers run on
     * the caller's thread while sessionLock is held.
     */
    private void dispatchSessionChangeEvent(@Nullable NXToySession session){
        for( NXPToySessionObserver observer : sessionObserverList ){
            observer.onChange( session );
        }
    }

    /**
     * Used when the same user's session fields change.
     */
    private void dispatchSessionUpdateEvent(@NonNull NXToySession session){
        for( NXPToySessionObserver observer : sessionObserverList ){
            observer.onUpdate( session );
        }
    }

    @NonNull
    @Override
    public String toString() {
        // LinkedHashMap keeps the insertion order in the JSON output. Enable flags appear first,
        // keyed by type, followed by the session, the preference store and both user infos.
        final Map<String, Object> map = new LinkedHashMap<>();

        if (snsEnableMap != null){
            for (String keyType : snsEnableMap.keySet()) {
                Boolean snsStatus = snsEnableMap.get(keyType);
                map.put(keyType, snsStatus);
            }
        }

        map.put("session", currentSession.toString());
        map.put("preference", preference.toString());
        // toMap is called on both user infos, so this needs initialize to have loaded them.
        map.put("snsUserInfo", snsUserinfo.toMap());
        map.put("eveUserInfo", eveUserInfo.toMap());

        return NXJsonUtil.toJsonString(map);
    }

    @NonNull
    public NXPAuthRequestCredential getAuthRequestCredential() {
        synchronized (sessionLock) {
            // Rebuilt from the current user id and token after any reset. Otherwise the same
            // object is returned on later calls.
            if( authRequestCredential == null ) {
                authRequestCredential = new NXPAuthRequestCredential( currentSession.getUserId(), currentSession.getNptoken() );
            }

            return authRequestCredential;
        }
    }

    private void clearAuthRequestCredential() {
        synchronized (sessionLock) {
            authRequestCredential = null;
        }
    }

    public void addToyTokenUpdateEventListener() {
        // Registers with the shared publisher so onUpdateToken and onDeleteToken are delivered.
        // The finalizer removes the registration.
        toyTokenUpdateObserver.addToyTokenUpdateEventListener(this);
    }

    //NPToken이 업데이트되면 userId가 없거나 현재 세션의 userId와 같을 때 세션에 새 NPToken을 반영합니다.
    @Override
    public void onUpdateToken(@Nullable String userId, @NonNull String npToken) {
        ToyLog.dd("onUpdateToken guid:" + userId + " npToken:" + npToken);

        if(needUpdateToUser(userId)){
            // Only the token is set, so onUpdateUser copies the current session and keeps its
            // other fields. The update has no user id, so observers get an update event, not a
            // change event.
            onUpdateUser(new NXPUpdatedUser.Builder().setNpToken(npToken).build());
        }
    }

    private boolean needUpdateToUser(@Nullable String userId){
        // A token event without a user id applies to whoever is signed in.
        if(userId == null){
            return true;
        }

        String currentUserId = currentSession.getUserId();
        // For example, "u1" matches only when the current id is "u1". A null current id never
        // matches a non-null id.
        return userId.equals(currentUserId);
    }

    /**
     * 삭제된 NPToken이 현재 세션의 NPToken과 같으면 세션을 제거합니다.
     * @param userId : an user's userIdentity
     * @param npToken : an user's npToken */
    @Override
    public void onDeleteToken(@Nullable String userId, @NonNull String npToken) {
        ToyLog.dd("onDeleteToken guid:" + userId + " npToken:" + npToken);

        String currentNPToken = currentSession.getNptoken();
        // A null current token becomes "", so only an empty deleted token would match it.
        String finalNPToken = currentNPToken == null ? "" : currentNPToken;

        if(npToken.equals(finalNPToken)) {
            // Passing null takes the sign-out path in onUpdateUser.
            onUpdateUser(null);
        }
    }

    @Override
    public void onUpdateUser(@Nullable NXPUpdatedUser updatedUser) {
        synchronized (sessionLock) {
            if( updatedUser != null ) {
                NXToySession updatedSession;
                // True only when the update carries a user id that differs from the current one,
                // with a null current id read as "". For example, current "u1" and update "u2"
                // starts a fresh session, dropping u1's fields. An update without an id copies the
                // current session.
                boolean isDifferentUserId = updatedUser.getUserId() != null
                        && !NXStringUtil.getOrEmpty(updatedUser.getUserId()).equals(NXStringUtil.getOrEmpty(currentSession.getUserId()));

                if (isDifferentUserId) {
                    updatedSession = new NXToySession();
                } else {
                    // Copying leaves the published object untouched until the swap below, so
                    // readers never see a half-merged session.
                    updatedSession = currentSession.copy();
                }

                // Each block below copies a field only when the update supplies it. Absent fields
                // keep their values from the copied or fresh session.
                if( updatedUser.getUserId() != null ) {
                    updatedSession.setUserId(updatedUser.getUserId());
                }

                if( updatedUser.getNpToken() != null ) {
                    updatedSession.setNPToken(updatedUser.getNpToken());
                }

                if( updatedUser.getNpaCode() != null ) {
                    updatedSession.setNpaCode(updatedUser.getNpaCode());
                }

                if( updatedUser.getUserMasterKey() != null ) {
                    updatedSession.setUMKey(updatedUser.getUserMasterKey());
                }

                if( updatedUser.getLoginType() != null ) {
                    updatedSession.setType(updatedUser.getLoginType());

                    // Only main provider types are remembered as the last login type.
                    if(NXToyLoginType.isMainProviderType(updatedUser.getLoginType())) {
                        NXToyCommonPreferenceController.getInstance().setLastLoginType( updatedUser.getLoginType() );
                    }
                }

                if(updatedUser.getLoginTermsList() != null){
                    updatedSession.setLoginTermsList(updatedUser.getLoginTermsList());
                }

                if (updatedUser.getEmail() != null) {
                    updatedSession.setEmailId(updatedUser.getEmail());
                }

                if (updatedUser.getExternalAuthId() != null) {
                    updatedSession.setExternalAuthId(updatedUser.getExternalAuthId());
                }

                if (updatedUser.getExternalAuthToken() != null) {
                    updatedSession.setExternalAuthToken(updatedUser.getExternalAuthToken());
                }

                if (updatedUser.getName() != null) {
                    updatedSession.setName(updatedUser.getName());
                }

                if (updatedUser.getDisplayName() != null) {
                    updatedSession.setDisplayName(updatedUser.getDisplayName());
                }

                if (updatedUser.getMaskedEmail() != null) {
                    updatedSession.setMaskedEmailId(updatedUser.getMaskedEmail());
                }

                if (updatedUser.getNexonSN() != null) {
                    updatedSession.setNexonSn(updatedUser.getNexonSN());
                }

                if (updatedUser.getNexonAuthLevel() != null) {
                    updatedSession.setNexonAuthLevel(updatedUser.getNexonAuthLevel());
                }

                if (updatedUser.getNexonNickName() != null) {
                    updatedSession.setNexonNickName(updatedUser.getNexonNickName());
                }

                if (updatedUser.getSessionToken() != null) {
                    updatedSession.setSessionToken(updatedUser.getSessionToken());
                }

                if (updatedUser.getSignInResultType() != null) {
                    updatedSession.setSignInResultType(updatedUser.getSignInResultType());
                }

                if (updatedUser.getGamaniaUserInfo() != null) {
                    updatedSession.setGamaniaUserInfo(updatedUser.getGamaniaUserInfo());
                }

                if (updatedUser.getNJUserInfo() != null) {
                    updatedSession.setNJUserInfo(updatedUser.getNJUserInfo());
                }

                if (updatedUser.getArenaUserInfo() != null) {
                    updatedSession.setArenaUserInfo(updatedUser.getArenaUserInfo());
                }

                currentSession = updatedSession;

                // The credential was built from the user id and token, so either changing
                // invalidates it.
                if (updatedUser.getUserId() != null || updatedUser.getNpToken() != null) {
                    authRequestCredential = null;
                }

                // Any non-null update resets the loaded eve user info to an empty object and
                // persists it.
                if (eveUserInfo != null) {
                    eveUserInfo = new NXPToyEveUserInfo();
                    getEditor().putString(KEY_EVE_USER_INFO, NXJsonUtil.toJsonString(eveUserInfo)).commit();
                }

                Long newAutoSignInMemberSn = null;
                String newAutoSignInPlatformUserId = null;

                // The auto sign-in values start from the stored OTP session if it has a login
                // type.
                if (getOtpUserSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                    newAutoSignInMemberSn = getOtpUserSession().getMemberSNForAutoSignIn();
                    newAutoSignInPlatformUserId = getOtpUserSession().getPlatformUserIdForAutoSignIn();
                }

                // For a different user, the update's own values replace those stored values, even
                // when null, so the previous user's data is not reused.
                if (isDifferentUserId) {
                    newAutoSignInMemberSn = updatedUser.getMemberSNForAutoSignIn();
                    newAutoSignInPlatformUserId = updatedUser.getPlatformUserIdForAutoSignIn();
                }

                // 자동 로그인 정보가 있으면 세션은 저장하지 않고 OTP 유저 세션만 유지합니다.
                if (newAutoSignInMemberSn == null && !NXStringUtil.isNotEmpty(newAutoSignInPlatformUserId)) {
                    // With no auto sign-in data, the OTP session is cleared and the full session
                    // is committed.
                    onUpdateOtpUser(null);
                    getEditor().putString(KEY_SESSION, NXJsonUtil.toJsonString(currentSession)).commit();
                }
                else {
                    if (isDifferentUserId) {
                        // Clearing first means the merge below starts from an empty OTP session
                        // rather than the previous user's.
                        onUpdateOtpUser(null);
                    }
                    onUpdateOtpUser(updatedUser);
                    // After a restart, loadSession finds no session entry and starts empty, while
                    // the OTP session remains. The in-memory session keeps its full data until
                    // then.
                    getEditor().remove(KEY_SESSION).commit();
                }

                if( isDifferentUserId ) {
                    dispatchSessionChangeEvent(currentSession);
                }
                else {
                    dispatchSessionUpdateEvent(currentSession);
                }
            }
            else {
                // The type is captured before the reset, so a change event fires only if someone
                // was signed in. A second sign-out notifies nobody.
                int prevAuthType = currentSession.getType();
                removeSession();
                onUpdateOtpUser(null);

                if( prevAuthType != NXToyLoginType.LoginTypeNotLogined.getValue() ) {
                    dispatchSessionChangeEvent(null);
                }
            }
        }
    }

    @Override
    public void onUpdateCredential(@NonNull NXPAuthRequestCredential pendingAuthCredential) {
        synchronized (sessionLock) {
            // The pending credential is returned by getAuthRequestCredential until an id or token
            // change, or onDiscardCredential, clears it.
            authRequestCredential = pendingAuthCredential;
        }
    }

    @Override
    public void onDiscardCredential() {
        // Clearing makes the next getAuthRequestCredential rebuild from the session.
        clearAuthRequestCredential();
    }

    private void onUpdateOtpUser(@Nullable NXPUpdatedUser updatedUser) {
        synchronized (sessionLock) {
            if (updatedUser != null) {
                // Merges the login type and the two auto sign-in values into a copy of the stored
                // OTP session. Values the update omits keep what was stored.
                NXToySession updatedOtpUserSession = getOtpUserSession().copy();
                Integer loginType = updatedUser.getLoginType();

                if (loginType != null) {
                    updatedOtpUserSession.setType(loginType);
                }

                Long memberSNForAutoSignIn = updatedUser.getMemberSNForAutoSignIn();
                if (memberSNForAutoSignIn != null) {
                    updatedOtpUserSession.setMemberSNForAutoSignIn(memberSNForAutoSignIn);
                }

                String platformUserIdForAutoSignIn = updatedUser.getPlatformUserIdForAutoSignIn();
                if (platformUserIdForAutoSignIn != null) {
                    updatedOtpUserSession.setPlatformUserIdForAutoSignIn(platformUserIdForAutoSignIn);
                }

                getEditor().putString(KEY_OTP_USER_SESSION, NXJsonUtil.toJsonString(updatedOtpUserSession)).commit();
            }
            else {
                // Under the SharedPreferences contract, a null value removes the entry, so
                // getOtpUserSession then returns an empty session.
                getEditor().putString(KEY_OTP_USER_SESSION, null).commit();
            }
        }
    }

    // region User Info

    public NXPToyEveUserInfo getEveUserInfo(){
        return eveUserInfo;
    }

    @Nullable
    public NXPProviderAuthenticationInfo getLastNexonAuthenticationInfo() {
        return lastNexonSNAuthenticationInfo;
    }

    @Nullable
    public NXPPendingAuthenticationInfo getPendingAuthenticationInfo() {
        return pendingAuthenticationInfo;
    }

    public NXToyUserInfo getSnsUserInfo() {
        return snsUserinfo;
    }

    // endregion

    //region NXPPendingAuthRequestCredentialEvent interface

    @Override
    public void onUpdatePendingAuthInfo(@Nullable NXPPendingAuthenticationInfo authenticationInfo) {
        // Kept only in memory; a null argument clears it.
        this.pendingAuthenticationInfo = authenticationInfo;
    }

    /**
     * Held in memory only, so the value is lost when the process or the singleton is discarded.
     */
    public void updateLastNexonAuthenticationInfo(@Nullable NXPProviderAuthenticationInfo authenticationInfo) { this.lastNexonSNAuthenticationInfo = authenticationInfo; }

    //endregion
}
