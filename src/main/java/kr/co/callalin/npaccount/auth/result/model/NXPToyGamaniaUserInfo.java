/*
 * Carries a user name and the flag isBindBeanfun, which is held as an int rather than a boolean.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs

public class NXPToyGamaniaUserInfo extends NXClassInfo {
    public int isBindBeanfun;
    public String userName;
}
