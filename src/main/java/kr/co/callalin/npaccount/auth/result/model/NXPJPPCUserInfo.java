/*
 * Holds member data plus an error code and message, and every field is package-private, so code
 * outside this package reaches them only through reflection.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPJPPCUserInfo extends NXClassInfo{

    int memberSN;
    int errorCode;
    String nexonID;
    int age;
    int securityState;
    String hiddenEmail;
    int nexonJPTPAMemType;
    int isRequestSuspend;
    String lastChangeInfoDate;
    String errorMessage;
}
