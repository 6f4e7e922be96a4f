/*
 * Groups coupon items under a contract id, and items has no default, so it may be null.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

@ExcludeFromDocs
public class NXToyCouponInfo extends NXClassInfo {
    public String contractID ;
    public List<NXToyCouponItemInfo> items ;
}
