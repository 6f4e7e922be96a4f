/*
 * Holds two simple-signup switches as ints, and unlike most result models here it does not extend
 * NXClassInfo.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPToyInSign {
    public int useArenaSimpleSignup;
    public int useKrpcSimpleSignup;
}
