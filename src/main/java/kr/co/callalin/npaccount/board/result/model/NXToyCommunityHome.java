/*
 * Models a community home page: a layout type string, three placement slots each holding threads
 * and banners, and a list of regional home variants, with a lookup that turns the layout string
 * into an enum.
 */
package kr.co.callalin.npaccount.board.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;

import java.util.List;

@Deprecated
public class NXToyCommunityHome {

    public long communityId;
    public String communityHomeType;
    public NXToyCommunityHomePlace place1;
    public NXToyCommunityHomePlace place2;
    public NXToyCommunityHomePlace place3;

    /**
     * Regional variants reuse this same type, so each variant can nest further variants.
     */
    public List<NXToyCommunityHome> regionChangeList;

    public static class NXToyCommunityHomePlace {
        public List<NXToyCommunityThread> threads;
        public List<NXToyCommunityBanner> banners;
    }

    public enum NXToyCommunityHomeType {
        TYPE1,
        TYPE2,
        TYPE3,
        TYPE4;

        @Nullable
        public static NXToyCommunityHomeType valueOrNullOf(String value) {
            NXToyCommunityHomeType result = null;
            if (NXStringUtil.isNull(value))
                return result;
            for (NXToyCommunityHomeType temp: NXToyCommunityHomeType.values()) {
                if (value.equals(temp.name())) {
                    result = temp;
                    break;
                }
            }
            return result;
        }
    }
}
