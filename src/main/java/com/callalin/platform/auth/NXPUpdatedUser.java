/*
 * Carries the result of a user update as a read-only bundle of nullable values: identifiers,
 * tokens, profile fields, login type and terms, a sign-in result type and per-service user info.
 * Instances come only from the nested Builder. Each setter on the Builder stores one value and
 * returns the builder for chaining, and build() copies every builder field into a new object
 * through the private constructor. Nothing is checked or defaulted, so any value never set stays
 * null and callers must be ready for null from every getter.
 */
package com.callalin.platform.auth;

import androidx.annotation.Nullable;

import com.callalin.core.session.NXPSignInResultType;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;

/**
 * No member of the class writes these fields after construction; the only writer is
 * Builder.build(), and it finishes before the instance is returned.
 */
public final class NXPUpdatedUser {

    @Nullable
    private String userId;
    @Nullable
    private String npToken;
    @Nullable
    private String npaCode;
    @Nullable
    private String userMasterKey;
    @Nullable
    private NJUserInfo njUserInfo;
    /**
     * The list is held by reference exactly as it was passed to the builder.
     */
    @Nullable
    private List<NXToyTerm> loginTermsList;
    /**
     * Boxed so that "not provided" can be null rather than 0; assigning getLoginType() to an int
     * unboxes it and throws NullPointerException when it is null.
     */
    @Nullable
    private Integer loginType;
    @Nullable
    private String email;
    @Nullable
    private String externalAuthId;
    @Nullable
    private String externalAuthToken;
    @Nullable
    private String name;
    @Nullable
    private String displayName;
    @Nullable
    private String maskedEmail;
    /**
     * Boxed Long so that an unset serial number is null and can be told apart from 0.
     */
    @Nullable
    private Long nexonSN;
    @Nullable
    private Integer nexonAuthLevel;
    @Nullable
    private String nexonNickName;
    @Nullable
    private Long memberSNForAutoSignIn;
    @Nullable
    private String sessionToken;
    @Nullable
    private NXPSignInResultType signInResultType;
    /**
     * Values are typed Object, so readers must cast each entry to the type they expect.
     */
    @Nullable
    private Map<String, Object> gamaniaUserInfo;
    @Nullable
    private ArenaUserInfo arenaUserInfo;
    @Nullable
    private String platformUserIdForAutoSignIn;

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getNpToken() {
        return npToken;
    }

    @Nullable
    public String getNpaCode() {
        return npaCode;
    }

    @Nullable
    public String getUserMasterKey() {
        return userMasterKey;
    }

    @Nullable
    public NJUserInfo getNJUserInfo() {
        return njUserInfo;
    }

    /**
     * Returns the same list instance given to the builder, so changes made through it show up in
     * every holder of that list.
     */
    @Nullable
    public List<NXToyTerm> getLoginTermsList() {
        return loginTermsList;
    }

    @Nullable
    public Integer getLoginType() {
        return loginType;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getExternalAuthId() {
        return externalAuthId;
    }

    @Nullable
    public String getExternalAuthToken() {
        return externalAuthToken;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getMaskedEmail() {
        return maskedEmail;
    }

    @Nullable
    public Long getNexonSN() {
        return nexonSN;
    }

    @Nullable
    public Integer getNexonAuthLevel() {
        return nexonAuthLevel;
    }

    @Nullable
    public String getNexonNickName() {
        return nexonNickName;
    }

    @Nullable
    public Long getMemberSNForAutoSignIn() {
        return memberSNForAutoSignIn;
    }

    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    @Nullable
    public NXPSignInResultType getSignInResultType() {
        return signInResultType;
    }

    @Nullable
    public Map<String, Object> getGamaniaUserInfo() {
        return gamaniaUserInfo;
    }

    @Nullable
    public ArenaUserInfo getArenaUserInfo() {
        return arenaUserInfo;
    }

    @Nullable
    public String getPlatformUserIdForAutoSignIn() {
        return platformUserIdForAutoSignIn;
    }

    /**
     * Private, so only the nested Builder can create instances.
     */
    private NXPUpdatedUser() {}

    /**
     * The builder is reusable: build() may be called again and gives a new snapshot of the current
     * values each time. Later setter calls replace builder fields and do not touch objects built
     * earlier, though a list or map passed in is shared by all of them.
     */
    public static class Builder {

        /**
         * Every builder field starts as null and is carried to the built object unchanged when no
         * setter is called.
         */
        private String userId;
        private String npToken;
        private String npaCode;
        private String userMasterKey;
        private NJUserInfo njUserInfo;
        private List<NXToyTerm> loginTermsList;
        private Integer loginType;
        private String email;
        private String externalAuthId;
        private String externalAuthToken;
        private String name;
        private String displayName;
        private String maskedEmail;
        private Long nexonSN;
        private Integer nexonAuthLevel;
        private String nexonNickName;
        private Long memberSNForAutoSignIn;
        private String sessionToken;
        private NXPSignInResultType signInResultType;
        private Map<String, Object> gamaniaUserInfo;
        private ArenaUserInfo arenaUserInfo;
        private String platformUserIdForAutoSignIn;

        /**
         * The setters accept null, which clears any value set before.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setNpToken(String npToken) {
            this.npToken = npToken;
            return this;
        }

        public Builder setNpaCode(String npaCode) {
            this.npaCode = npaCode;
            return this;
        }

        public Builder setUserMasterKey(String userMasterKey) {
            this.userMasterKey = userMasterKey;
            return this;
        }

        public Builder setNJUserInfo(NJUserInfo njUserInfo) {
            this.njUserInfo = njUserInfo;
            return this;
        }

        /**
         * Stores the reference without copying, so the caller's later edits to the list reach the
         * built user.
         */
        public Builder setLoginTermsList(List<NXToyTerm> loginTermsList) {
            this.loginTermsList = loginTermsList;
            return this;
        }

        public Builder setLoginType(Integer loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setExternalAuthId(String externalAuthId) {
            this.externalAuthId = externalAuthId;
            return this;
        }

        public Builder setExternalAuthToken(String externalAuthToken) {
            this.externalAuthToken = externalAuthToken;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setMaskedEmail(String maskedEmail) {
            this.maskedEmail = maskedEmail;
            return this;
        }

        public Builder setNexonSN(Long nexonSN) {
            this.nexonSN = nexonSN;
            return this;
        }

        public Builder setNexonAuthLevel(Integer nexonAuthLevel) {
            this.nexonAuthLevel = nexonAuthLevel;
            return this;
        }

        public Builder setNexonNickName(String nexonNickName) {
            this.nexonNickName = nexonNickName;
            return this;
        }

        public Builder setMemberSNForAutoSignIn(Long memberSNForAutoSignIn) {
            this.memberSNForAutoSignIn = memberSNForAutoSignIn;
            return this;
        }

        public Builder setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setSignInResultType(NXPSignInResultType signInResultType) {
            this.signInResultType = signInResultType;
            return this;
        }

        public Builder setGamaniaUserInfo(Map<String, Object> gamaniaUserInfo) {
            this.gamaniaUserInfo = gamaniaUserInfo;
            return this;
        }

        public Builder setArenaUserInfo(ArenaUserInfo arenaUserInfo) {
            this.arenaUserInfo = arenaUserInfo;
            return this;
        }

        public Builder setPlatformUserIdForAutoSignIn(String platformUserIdForAutoSignIn) {
            this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn;
            return this;
        }

        /**
         * Each call allocates a fresh NXPUpdatedUser; the order of the assignments has no effect
         * because each one writes a separate field.
         */
        public NXPUpdatedUser build() {
            NXPUpdatedUser updatedUser = new NXPUpdatedUser();
            updatedUser.userId = userId;
            updatedUser.npToken = npToken;
            updatedUser.npaCode = npaCode;
            updatedUser.userMasterKey = userMasterKey;
            updatedUser.loginType = loginType;
            updatedUser.loginTermsList = loginTermsList;
            updatedUser.email = email;
            updatedUser.externalAuthId = externalAuthId;
            updatedUser.externalAuthToken = externalAuthToken;
            updatedUser.name = name;
            updatedUser.displayName = displayName;
            updatedUser.maskedEmail = maskedEmail;
            updatedUser.nexonSN = nexonSN;
            updatedUser.nexonAuthLevel = nexonAuthLevel;
            updatedUser.nexonNickName = nexonNickName;
            updatedUser.memberSNForAutoSignIn = memberSNForAutoSignIn;
            updatedUser.sessionToken = sessionToken;
            updatedUser.signInResultType = signInResultType;
            updatedUser.gamaniaUserInfo = gamaniaUserInfo;
            updatedUser.njUserInfo = njUserInfo;
            updatedUser.arenaUserInfo = arenaUserInfo;
            updatedUser.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn;
            // The returned object has no setters, but the list and map inside it are still the
            // builder's references.
            return updatedUser;
        }
    }
}
