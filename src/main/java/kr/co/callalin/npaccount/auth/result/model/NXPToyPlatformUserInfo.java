/*
 * Holds member number, user id, two email fields, age and security state, and the class and each
 * of its six fields are marked deprecated.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

@Deprecated
public class NXPToyPlatformUserInfo extends NXClassInfo {

    @Deprecated
    public long memberSN;
    @Deprecated
    public String userId;
    @Deprecated
    public String hiddenEmail;
    @Deprecated
    public String email;
    @Deprecated
    public int age;
    @Deprecated
    public int securityState;
}
