/*
 * Holds the credentials and session values of one provider login and carries them between Android
 * components as a Parcelable. The password is held either as a char array copied on construction
 * or as a String restored from a Parcel. getPasswordChars, copy, UpdateBuilder.build and
 * getExternalAuthToken all read the String first when it holds text. Login type, id, email and
 * fbBizToken are final, so changing them means creating a new instance. UpdateBuilder and copy do
 * that and then assign the four mutable session fields directly. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NXPProviderAuthenticationInfo implements Parcelable {
    /**
     * Produces a changed copy of an existing instance. A setter left uncalled, or called with
     * null, keeps the original's value, so this builder cannot clear a field to null. Example:
     * with an original holding ticket "t1" and refreshToken "r1", setTicket("t2") builds ticket
     * "t2" and refreshToken "r1".
     */
    public static class UpdateBuilder{
        private final NXPProviderAuthenticationInfo originalAuthInfo;
        @Nullable private String name;
        @Nullable private String encryptedMemberSN;    // 회원 SN이 암호화된 문자열
        @Nullable private String refreshToken;
        @Nullable private String ticket;
        /**
         * Boxed so that null can mean setLoginType was never called.
         */
        @Nullable private Integer loginType;

        public UpdateBuilder(@NonNull NXPProviderAuthenticationInfo originalAuthInfo){
            this.originalAuthInfo = originalAuthInfo;
        }

        public UpdateBuilder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public NXPProviderAuthenticationInfo build(){
            final int mLoginType = loginType != null
                    ? loginType
                    : originalAuthInfo.loginType
                    ;
            String mId = originalAuthInfo.id;
            // The constructor copies these chars, so the built instance owns its own array, and
            // clearPasswordChars on the original leaves it intact.
            char[] mPassword = originalAuthInfo.getPasswordChars();
            String mEmail = originalAuthInfo.email;
            String mFbBizToken = originalAuthInfo.fbBizToken;
            NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(
              mLoginType,
                    mId,
                    mPassword,
                    mEmail,
                    mFbBizToken
            );
            // The four session fields are not constructor parameters, so they are merged here and
            // assigned after construction.
            String mEncryptedMemberSN = encryptedMemberSN != null
                    ? encryptedMemberSN
                    : originalAuthInfo.encryptedMemberSN
                    ;
            String mName = name != null
                    ? name
                    : originalAuthInfo.name
                    ;
            String mRefreshToken = refreshToken != null
                    ? refreshToken
                    : originalAuthInfo.refreshToken
                    ;
            String mTicket = ticket != null
                    ? ticket
                    : originalAuthInfo.ticket
                    ;
            authenticationInfo.encryptedMemberSN = mEncryptedMemberSN;
            authenticationInfo.name = mName;
            authenticationInfo.refreshToken = mRefreshToken;
            authenticationInfo.ticket = mTicket;
            return authenticationInfo;
        }

        public UpdateBuilder setEncryptedMemberSN(String encryptedMemberSN) {
            this.encryptedMemberSN = encryptedMemberSN;
            return this;
        }

        public UpdateBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public UpdateBuilder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public UpdateBuilder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }
    }

/*
    데이터 필드
 */

    private final int loginType;
    private final String id;
    /**
     * In this class only the Parcel constructor assigns this String form of the password. When it
     * is not blank, getPasswordChars returns it instead of passwordChars.
     */
    private String password;
    /**
     * Copy of the caller's array, taken by the constructor. It is null when no password was given
     * or after clearPasswordChars.
     */
    private char[] passwordChars;
    @Nullable
    private final String email;
    @Nullable
    private final String fbBizToken;

    @Nullable
    private String encryptedMemberSN;    // 회원 SN이 암호화된 문자열
    @Nullable
    private String name;
    @Nullable
    private String refreshToken;
    @Nullable
    private String ticket;

/*
    생성자 영역
 */

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password) {
        this(loginType, id, password, null);
    }

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password, @Nullable String email){
        this(loginType, id, password, email, null);
    }

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password, @Nullable String email, @Nullable String fbBizToken) {
        this.loginType = loginType;
        this.id = id;
        // A null password leaves passwordChars null instead of failing. Because of the copy, later
        // changes to the caller's array do not reach this object.
        if (password != null) {
            this.passwordChars = Arrays.copyOf(password, password.length);
        }
        this.email = email;
        this.fbBizToken = fbBizToken;
    }

    /**
     * Same as the five-argument constructor plus an initial refresh token. encryptedMemberSN, name
     * and ticket start out null.
     */
    public NXPProviderAuthenticationInfo(int loginType, String id, char[] password, @Nullable String email, @Nullable String fbBizToken, @Nullable String refreshToken) {
        this(loginType, id, password, email, fbBizToken);
        this.refreshToken = refreshToken;
    }

    /**
     * Returns a fresh array built from the String password when that is not blank. Otherwise it
     * returns the stored passwordChars array itself, which may be null.
     */
    @Nullable
    public char[] getPasswordChars() {
        if (NXStringUtil.isNotBlank(password)){
            return password.toCharArray();
        }
        return this.passwordChars;
    }

    /**
     * chars 값을 0 으로 채운 뒤 null 값으로 초기화 한다.
     */
    public void clearPasswordChars(){
        // Only the char array is wiped. The String password field is untouched, so
        // getPasswordChars still returns chars afterwards whenever that String is not blank.
        if (this.passwordChars != null){
            Arrays.fill(this.passwordChars, (char) 0);
            this.passwordChars = null;
        }
    }

    public boolean hasValidTicket() {
        // Only checks that a ticket string is present; its content is not examined here.
        return NXStringUtil.isNotEmpty(ticket);
    }

    /**
     * Unlike UpdateBuilder, copy keeps every value as it is. A non-empty String password is turned
     * into chars, so the copy holds the password only in passwordChars and its own String field
     * stays null.
     */
    public NXPProviderAuthenticationInfo copy() {
        char[] password = null;
        if (NXStringUtil.isNotEmpty(this.password)){
            password = this.password.toCharArray();
        } else if (this.passwordChars != null){
            password = Arrays.copyOf(this.passwordChars, this.passwordChars.length);
        }
        NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(
                loginType,
                id,
                password,
                email,
                fbBizToken
        );
        authenticationInfo.encryptedMemberSN = this.encryptedMemberSN;
        authenticationInfo.name = this.name;
        authenticationInfo.refreshToken = this.refreshToken;
        authenticationInfo.ticket = this.ticket;
        return authenticationInfo;
    }

    /*
        ID/PW 기반 로그인 타입이면 null 을, 그 외 로그인 타입이면 password 값을 외부 인증 토큰으로 반환한다.
     */
    @Nullable
    public String getExternalAuthToken(){
        // For login types outside the listed cases, a new String is built on each call. Clearing
        // the chars later does not change a token that was already returned.
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)){
            case LoginTypeNXCom:
            case LoginTypeNXArena:
            case LoginTypeEmail:
            case LoginTypeNXJapan:
            case LoginTypeGameCenter:
            case LoginTypeGuest:
                return null;
            default: {
                char[] password = getPasswordChars();
                return password != null ? new String(password) : null;
            }
        }
    }


/*
    ####################################
    Parcelable 인터페이스 구현
    ####################################
 */

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values are written in a fixed order. The Parcel constructor must read them in
        // exactly this order with matching types, or every later field is misread.
        dest.writeInt(loginType);
        dest.writeString(id);
        dest.writeString(password);
        // A null array is written as a marker that createCharArray reads back as null, so
        // instances without chars survive the round trip.
        dest.writeCharArray(passwordChars);
        dest.writeString(this.email);
        dest.writeString(fbBizToken);
        dest.writeString(this.encryptedMemberSN);
        dest.writeString(this.name);
        dest.writeString(this.refreshToken);
        dest.writeString(this.ticket);
    }

    public static final Creator<NXPProviderAuthenticationInfo> CREATOR = new Creator<NXPProviderAuthenticationInfo>() {

        public NXPProviderAuthenticationInfo createFromParcel(Parcel source) {
            return new NXPProviderAuthenticationInfo(source);
        }

        public NXPProviderAuthenticationInfo[] newArray(int size) {
            return new NXPProviderAuthenticationInfo[size];
        }
    };

    protected NXPProviderAuthenticationInfo(Parcel in){
        this.loginType = in.readInt();
        this.id = in.readString();
        this.password = in.readString();
        this.passwordChars = in.createCharArray();
        this.email = in.readString();
        this.fbBizToken = in.readString();
        this.encryptedMemberSN = in.readString();
        this.name = in.readString();
        this.refreshToken = in.readString();
        this.ticket = in.readString();
    }

    @NonNull
    @Override
    public String toString(){
        // Produces a log string with identity fields only. refreshToken, ticket and name are left
        // out, and the email goes through NXStringUtil.getMaskedEmail. Because a HashMap is used,
        // the JSON key order is not fixed.
        Map<String, Object> logInfo = new HashMap<>();
        logInfo.put("loginType", loginType);
        logInfo.put("id", id);
        // 패스워드는 출력하지 않는다.
        logInfo.put("pw", "hidden");
        logInfo.put("email", NXStringUtil.getMaskedEmail(email));
        logInfo.put("fbBizToken", fbBizToken);
        logInfo.put("encryptedMemberSN", encryptedMemberSN);
        return NXJsonUtil.toJsonString(logInfo);
    }

    /*
     #############################
     Getter
     #############################
     */

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getEncryptedMemberSN() {
        return encryptedMemberSN;
    }

    @Nullable
    public String getFbBizToken() {
        return fbBizToken;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public int getLoginType() {
        return loginType;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getRefreshToken() {
        return refreshToken;
    }

    @Nullable
    public String getTicket() {
        return ticket;
    }


}
