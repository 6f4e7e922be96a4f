/*
 * Has the same fields as ArenaUserInfo, but region is decoded through the public NXPArenaRegion
 * enum.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPToyArenaUserInfo extends NXClassInfo {

    public long globalUserNo ;
    public String nickName ;
    public NXPArenaRegion region ;
    public long regionUserNo ;
}
