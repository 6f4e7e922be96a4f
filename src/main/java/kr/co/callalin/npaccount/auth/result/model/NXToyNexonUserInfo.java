/*
 * A member profile holding the serial as both a long and a string, plus nickname, id, age, a
 * membership flag, two profile image URLs, sex, write status, two auth levels, a hidden email and
 * a hidden login id.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXToyNexonUserInfo extends NXClassInfo {
    /**
     * These are three int constants, 0, 1 and 2, rather than an enum, so they name values without
     * limiting any int field to them.
     */
    @ExcludeFromDocs
    public static final int NEXON_ATL_0 = 0;
    @ExcludeFromDocs
    public static final int NEXON_ATL_1 = 1;
    @ExcludeFromDocs
    public static final int NEXON_ATL_2 = 2;

    public long NexonSN;
    public String NexonSNString;
    public String NickName;
    public String NexonID;
    public int Age;
    public boolean Membership;
    public String NexonProfileThumbnailImageUrl_130;
    public String NexonProfileDetailImageUrl;
    public int Sex;
    public int WriteStatus;
    public int MainAuthLevel ;
    public int SubAuthLevel ;
    public String HiddenEmail;
    public String HiddenLoginId ;
}
