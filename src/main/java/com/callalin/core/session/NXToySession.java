/*
 * Holds the state of one signed-in account: the NP token, user and external-auth identifiers,
 * login type, email fields, accepted terms and per-platform user info. Gson's SerializedName fixes
 * some stored names, and transient keeps a few fields out of default serialization. Other classes
 * read a session through getters, several of which turn null into an empty string, while only
 * classes in the same package can change it through the setters. copy and copyWith produce new
 * sessions for updates, toString renders a JSON summary with the email ids masked, and equality
 * rests on userId alone.
 */
package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;

public class NXToySession {
    /**
     * userId is the only field equals and hashCode look at, so two sessions with different tokens
     * but the same userId count as equal.
     */
    @SerializedName("userId")
    private String userId;

    private String nptoken;

    private String umKey;

    private String emailAccountId;

    /**
     * Until setType runs, a session reports the not-logged-in login type.
     */
    private int type = NXToyLoginType.LoginTypeNotLogined.getValue();

    private String externalAuthId;
    private String externalAuthToken;
    private String npacode;
    /**
     * 사용되지 않는 멤버변수
     */
    @Deprecated
    private String gcId;
    /**
     * 사용되지 않는 멤버변수
     */
    @Deprecated
    private String gpgId;
    /**
     * 사용되지 않는 멤버변수
     */
    @Deprecated
    private String agcId;

    private String name;
    private String emailId;
    private List<NXToyTerm> loginTermsList;

    private long nexonSn;
    /**
     * Starts at -1 rather than 0, so a session whose level was never set reads -1.
     */
    private int nexonAuthLevel = -1;
    private String nexonNickName;

    private String maskedEmailId;

    private long memberSNForAutoSignIn;
    private String platformUserIdForAutoSignIn;

    private String displayName;

    /**
     * Transient, so default serialization drops it, yet copy and toString still carry it.
     */
    private transient String sessionToken;

    @NonNull
    public NXPSignInResultType getSignInResultType() {
        // The field can become null through setSignInResultType, so a null value is reported as
        // Login and callers never receive null.
        return signInResultType == null? NXPSignInResultType.Login : signInResultType;
    }

    private NXPSignInResultType signInResultType = NXPSignInResultType.Login;

    /**
     * 빈펀 연동 여부
     */
    public boolean isBindBeanfun() {
        // Without Gamania info the session is treated as not bound.
        if (gamaniaUserInfo == null) {
            return false;
        }

        // True only when the stored value is the number 1, whether boxed as an Integer or as a
        // Double. The string "1" does not match.
        if (gamaniaUserInfo.containsKey("isBindBeanfun") &&
                gamaniaUserInfo.get("isBindBeanfun") instanceof Number &&
                ((Number) gamaniaUserInfo.get("isBindBeanfun")).doubleValue() == 1) {
            return true;
        }

        return false;
    }

    /**
     * 빈펀 유저 이름
     */
    public String getGamaniaUserName() {
        if (gamaniaUserInfo == null) {
            return "";
        }

        // The value is cast to String, so a key holding null returns null rather than "", and a
        // non-String value throws ClassCastException.
        if (gamaniaUserInfo.containsKey("userName")) {
            return (String) gamaniaUserInfo.get("userName");
        }

        return "";
    }

    /**
     * These three are transient, so default serialization drops them; only copy, toString and the
     * setters handle them.
     */
    private transient ArenaUserInfo arenaUserInfo;
    private transient Map<String, Object> gamaniaUserInfo;
    private transient NJUserInfo njUserInfo;

    /**
     * 사용되지 않는 멤버변수
     */
    @SerializedName("npsn")
    @Deprecated
    private long npsn;
    /**
     * 사용되지 않는 멤버변수
     */
    @Deprecated
    private String serviceId;
    /**
     * 사용되지 않는 멤버변수
     */
    @Deprecated
    private Map<String, Object> tempUserLoginInfo;
    /**
     * 사용되지 않는 멤버변수
     */
    @Deprecated
    private Map<Long, Map<String, Object>> tempUserLoginInfoForNpsn;

    /**
     * Builds a new session field by field. loginTermsList and gamaniaUserInfo are rebuilt from a
     * JSON string so the copy gets its own list and map, while njUserInfo and arenaUserInfo are
     * shared by reference, so changes inside those objects show in both sessions.
     * tempUserLoginInfo and tempUserLoginInfoForNpsn are not copied, while the transient
     * sessionToken is.
     */
    public NXToySession copy() {
        NXToySession toySession = new NXToySession();
        toySession.npsn = npsn;
        toySession.userId = userId;
        toySession.nptoken = nptoken;
        toySession.serviceId = serviceId;
        toySession.umKey = umKey;
        toySession.emailAccountId = emailAccountId;
        toySession.type = type;
        toySession.externalAuthId = externalAuthId;
        toySession.externalAuthToken = externalAuthToken;
        toySession.npacode = npacode;
        toySession.gcId = gcId;
        toySession.gpgId = gpgId;
        toySession.agcId = agcId;
        toySession.name = name;
        toySession.emailId = emailId;
        // A null list stays null in the copy instead of going through the JSON round trip.
        if (loginTermsList != null) {
            toySession.loginTermsList = NXJsonUtil.fromObject(
                NXJsonUtil.toJsonString(loginTermsList),
                new TypeToken<List<NXToyTerm>>(){}.getType()
            );
        }
        toySession.nexonSn = nexonSn;
        toySession.nexonAuthLevel = nexonAuthLevel;
        toySession.nexonNickName = nexonNickName;
        toySession.maskedEmailId = maskedEmailId;
        toySession.displayName = displayName;
        toySession.memberSNForAutoSignIn = memberSNForAutoSignIn;
        toySession.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn;
        toySession.sessionToken = sessionToken;
        toySession.signInResultType = signInResultType;
        if (gamaniaUserInfo != null) {
            toySession.gamaniaUserInfo = NXJsonUtil.fromObject(
                NXJsonUtil.toJsonString(gamaniaUserInfo),
                new TypeToken<Map<String, Object>>(){}.getType()
            );
        }
        if (njUserInfo != null) {
            toySession.njUserInfo = njUserInfo;
        }
        if (arenaUserInfo != null) {
            toySession.arenaUserInfo = arenaUserInfo;
        }

        return toySession;
    }

    @NonNull
    public NXToySession copyWith(String nptoken) {
        // This session is left untouched; the returned copy differs only in its token, apart from
        // the shared njUserInfo and arenaUserInfo objects.
        NXToySession toySession = this.copy();
        toySession.nptoken = nptoken;
        return toySession;
    }

    @NonNull
    @Override
    public String toString() {
        // The HashMap has no fixed key order. Both email ids pass through getMaskedEmail, and
        // externalAuthToken, name, nexonNickName, displayName and the deprecated fields are left
        // out of the output.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("nptoken", nptoken);
        map.put("umKey", umKey);
        map.put("emailAccountId", NXStringUtil.getMaskedEmail(emailAccountId));
        map.put("type", type);
        map.put("externalAuthId", externalAuthId);
        map.put("npacode", npacode);
        map.put("emailId", NXStringUtil.getMaskedEmail(emailId));
        map.put("loginTermsList", loginTermsList);
        map.put("nexonSn", nexonSn);
        map.put("nexonAuthLevel", nexonAuthLevel);
        map.put("maskedEmailId", maskedEmailId);
        map.put("memberSNForAutoSignIn", memberSNForAutoSignIn);
        map.put("platformUserIdForAutoSignIn", platformUserIdForAutoSignIn);
        map.put("sessionToken", sessionToken);
        map.put("signInResultType", signInResultType);
        map.put("gamaniaUserInfo", gamaniaUserInfo);
        map.put("njUserInfo", njUserInfo);
        map.put("arenaUserInfo", arenaUserInfo);

        return NXJsonUtil.toJsonString(map);
    }

    @Override
    public boolean equals(Object o) {
        // The identity check comes first, so a session equals itself even when its userId is null
        // or empty.
        if (this == o) return true;
        if (!(o instanceof NXToySession)) return false;
        NXToySession that = (NXToySession) o;

        String thisUserId = NXStringUtil.getOrEmpty(this.getUserId());
        String otherUserId = NXStringUtil.getOrEmpty(that.getUserId());

        // A session without a userId never equals another object. For example, two sessions with
        // null userIds both hash to 31 through Objects.hash, yet equals still reports them as
        // different.
        if (thisUserId.isEmpty() || otherUserId.isEmpty()) return false;

        return (thisUserId.equals(otherUserId));
    }

    @Override
    public int hashCode() {
        // This stays consistent with equals, because equal sessions share a non-empty userId and
        // therefore share a hash.
        return Objects.hash(userId);
    }

    @Nullable
    public ArenaUserInfo getArenaUserInfo() {
        return arenaUserInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getExternalAuthId() {
        // This getter and those for externalAuthToken, npacode and umKey return "" for null; the
        // other String getters can return null.
        if (externalAuthId == null) {
            return "";
        }
        return externalAuthId;
    }

    public String getExternalAuthToken() {
        if (externalAuthToken == null) {
            return "";
        }
        return externalAuthToken;
    }

    public List<NXToyTerm> getLoginTermsList() {
        // Returns the stored list itself, so changes a caller makes to it reach this session; copy
        // is the way to get a separate list.
        return loginTermsList;
    }

    public String getMaskedEmailId() {
        return maskedEmailId;
    }

    public long getMemberSNForAutoSignIn() {
        return memberSNForAutoSignIn;
    }

    public String getName() {
        return name;
    }

    public int getNexonAuthLevel() {
        return nexonAuthLevel;
    }

    public String getNexonNickName() { return nexonNickName; }

    public long getNexonSn() {
        return nexonSn;
    }

    @Nullable
    public NJUserInfo getNjUserInfo() {
        return njUserInfo;
    }

    public String getNpaCode() {
        if (npacode == null) {
            return "";
        }
        return npacode;
    }

    public String getNptoken() {
        return nptoken;
    }

    public String getPlatformUserIdForAutoSignIn() {
        return platformUserIdForAutoSignIn;
    }

    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    public int getType() {
        return type;
    }

    public String getUMKey() {
        if (umKey == null) {
            return "";
        }
        return umKey;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The setters are package-private, so only code in com.callalin.core.session can change a
     * session.
     */
    void setArenaUserInfo(ArenaUserInfo arenaUserInfo) {
        this.arenaUserInfo = arenaUserInfo;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    void setExternalAuthId(String externalAuthId) {
        this.externalAuthId = externalAuthId;
    }

    void setExternalAuthToken(String externalAuthToken) {
        this.externalAuthToken = externalAuthToken;
    }

    void setGamaniaUserInfo(Map<String, Object> gamaniaInfo) {
        // Stores the caller's map as is; isBindBeanfun and getGamaniaUserName read their keys from
        // it, and copy rebuilds it for the new session.
        this.gamaniaUserInfo = gamaniaInfo;
    }

    void setLoginTermsList(List<NXToyTerm> loginTerms) {
        this.loginTermsList = loginTerms;
    }

    void setMaskedEmailId(String maskedEmailId) {
        this.maskedEmailId = maskedEmailId;
    }

    void setMemberSNForAutoSignIn(long memberSNForAutoSignIn) {
        this.memberSNForAutoSignIn = memberSNForAutoSignIn;
    }

    void setNJUserInfo(NJUserInfo njUserInfo) {
        this.njUserInfo = njUserInfo;
    }

    void setNPToken(String npToken) {
        this.nptoken = npToken;
    }

    void setName(String name) {
        this.name = name;
    }

    void setNexonAuthLevel(int nexonAuthLevel) {
        this.nexonAuthLevel = nexonAuthLevel;
    }

    void setNexonNickName(String nexonNickName) {
        this.nexonNickName = nexonNickName;
    }

    void setNexonSn(long nexonSn) {
        this.nexonSn = nexonSn;
    }

    void setNpaCode(String npaCode) {
        this.npacode = npaCode;
    }

    void setPlatformUserIdForAutoSignIn(String platformUserIdForAutoSignIn) {
        this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    void setSignInResultType(NXPSignInResultType signInResultType) {
        // Accepts null, which getSignInResultType then reports as Login.
        this.signInResultType = signInResultType;
    }
    void setType(int type) {
        this.type = type;
    }

    void setUMKey(String umKey) {
        this.umKey = umKey;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }
}
