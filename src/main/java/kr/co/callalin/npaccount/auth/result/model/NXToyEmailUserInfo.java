/*
 * Holds one string id for an email user.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyEmailUserInfo extends NXClassInfo {
    public String id ;
}
