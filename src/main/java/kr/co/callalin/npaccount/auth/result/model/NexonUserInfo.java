/*
 * Has the same constants and fields as NXToyNexonUserInfo, except that nothing here is marked
 * ExcludeFromDocs.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NexonUserInfo extends NXClassInfo {
    /**
     * These are plain int constants 0, 1 and 2, so no field is restricted to them.
     */
    public static final int NEXON_ATL_0 = 0;
    public static final int NEXON_ATL_1 = 1;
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
