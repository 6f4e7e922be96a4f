/*
 * Has banner fields like NXToyBanner, but every value is a string, including sn and both land
 * types. That means the land types can't be passed to NXToyBannerLandType.valueOf, which takes an
 * int.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyEndBanner extends NXClassInfo {
    public String sn;
    public String imgURL;
    public String landInfo;
    public String imgLandInfo;
    public String landURL;
    public String imgLandURL;
    public String landType;
    public String imgLandType;
    public String buttonText;
}
