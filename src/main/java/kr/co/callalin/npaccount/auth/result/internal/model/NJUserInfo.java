/*
 * Carries a member number, age, security state, hidden email and user id as public result fields.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NJUserInfo extends NXClassInfo {
    public long memberSN ;
    public int age ;
    public int securityState ;
    public String hiddenEmail ;
    public String userId ;
}
