/*
 * Describes one coupon item with its id, name and service id, a quantity, and usable level and day
 * values kept as ints.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyCouponItemInfo extends NXClassInfo {
    public String itemID ;
    public String itemName ;
    public int useableLevel ;
    public int useableDay ;
    public String serviceID ;
    public int quantity ;
}
