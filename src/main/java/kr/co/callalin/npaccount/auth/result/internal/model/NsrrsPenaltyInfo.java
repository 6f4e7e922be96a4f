/*
 * Plain mutable holder with no logic; an unset type reads 0 and an unset releaseToken reads null.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Penalty information sent with a block response (wire key "nsrrs"): type tells the kind of
 * penalty, releaseToken opens the page where the user can lift it.
 */
public class NsrrsPenaltyInfo extends NXClassInfo {
    public int type;
    public String releaseToken;
}
