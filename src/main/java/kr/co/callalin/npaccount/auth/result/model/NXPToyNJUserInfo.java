/*
 * A reduced member record that holds only the member number and the user id.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPToyNJUserInfo extends NXClassInfo {
    public long memberSN ;
    public String userId ;
}
