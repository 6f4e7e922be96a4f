/*
 * Holds a user's global and region numbers, nickname and region, which is decoded through
 * ArenaRegion's codes.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class ArenaUserInfo extends NXClassInfo {

    public long globalUserNo ;
    public String nickName ;
    public ArenaRegion region ;
    public long regionUserNo ;
}
