/*
 * Holds user identity values for analytics and offers three views of them. info() exports the set
 * fields under the KEY_ names plus "sessionid", and isEmpty() reports whether nothing is set. Two
 * comparison methods match either one key or a whole other instance. A Long field counts as unset
 * when it is null or 0 in info() and isEmpty(). String fields are checked with isEmpty() in info()
 * and with NPAEmptyUtil.isNull in isEmpty and isEquals.
 */
package com.callalin.platform.stat.analytics;

import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NPAUserInfo {
    /**
     * These strings are both the map keys produced by info() and the key names accepted by
     * isEqualUserInfo, so renaming one changes both.
     */
    public static final String KEY_NPSN = "npsn";
    public static final String KEY_GUID = "guid";
    public static final String KEY_ACCOUNTNO = "accountno";
    public static final String KEY_ACCOUNTTYPE = "accounttype";
    public static final String KEY_NEXONSN = "nexonsn";
    public static final String KEY_NEXONSNTYPE = "nexonsntype";
    public static final String KEY_UMK = "umk";
    public static final String KEY_TPATYPE = "tpatype";
    public Long npsn;
    public String guid;
    public String sessionId;
    public String accountNo;
    public String accountType;
    public Long nexonSn;
    public String nexonSnType;
    public String umk;
    public String tpaType;

    public NPAUserInfo() {
    }

    /**
     * Copies all nine fields. Long and String values are immutable, so the copy does not depend on
     * the source afterwards.
     */
    public NPAUserInfo(NPAUserInfo other) {
        this.npsn = other.npsn;
        this.guid = other.guid;
        this.nexonSn = other.nexonSn;
        this.nexonSnType = other.nexonSnType;
        this.accountNo = other.accountNo;
        this.accountType = other.accountType;
        this.sessionId = other.sessionId;
        this.umk = other.umk;
        this.tpaType = other.tpaType;
    }

    /**
     * Returns only the fields that are set (non-null, non-empty, non-zero).
     */
    public Map<String, Object> info() {
        // ConcurrentHashMap rejects null keys and values, and the null checks below keep nulls
        // out. Zero Longs are skipped as well: npsn = 0L yields no npsn entry.
        Map<String, Object> infoMap = new ConcurrentHashMap<>();
        /* Not Zero Values Only */
        if (this.npsn != null && this.npsn != 0L) {
            infoMap.put(KEY_NPSN, this.npsn);
        }
        if (this.guid != null && !this.guid.isEmpty()) {
            infoMap.put(KEY_GUID, this.guid);
        }
        if (this.sessionId != null && !this.sessionId.isEmpty()) {
            // The literal "sessionid" is used here and in isEqualUserInfo instead of a constant,
            // so both must stay identical.
            infoMap.put("sessionid", this.sessionId);
        }
        if (this.accountNo != null && !this.accountNo.isEmpty()) {
            infoMap.put(KEY_ACCOUNTNO, this.accountNo);
        }
        if (this.accountType != null && !this.accountType.isEmpty()) {
            infoMap.put(KEY_ACCOUNTTYPE, this.accountType);
        }
        if (this.umk != null && !this.umk.isEmpty()) {
            infoMap.put(KEY_UMK, this.umk);
        }
        if (this.nexonSn != null && this.nexonSn != 0L) {
            infoMap.put(KEY_NEXONSN, this.nexonSn);
        }
        if (this.nexonSnType != null && !this.nexonSnType.isEmpty()) {
            infoMap.put(KEY_NEXONSNTYPE, this.nexonSnType);
        }
        if (this.tpaType != null && !this.tpaType.isEmpty()) {
            infoMap.put(KEY_TPATYPE, this.tpaType);
        }
        return infoMap;
    }

    public boolean isEmpty() {
        // True only when all nine fields are unset, with a 0 Long counted as unset, as in info().
        return (this.npsn == null || this.npsn == 0L)
                && (this.nexonSn == null || this.nexonSn == 0L)
                && (NPAEmptyUtil.isNull(this.nexonSnType))
                && (NPAEmptyUtil.isNull(this.guid))
                && (NPAEmptyUtil.isNull(this.accountNo))
                && (NPAEmptyUtil.isNull(this.accountType))
                && (NPAEmptyUtil.isNull(this.sessionId))
                && (NPAEmptyUtil.isNull(this.umk))
                && (NPAEmptyUtil.isNull(this.tpaType));
    }

    /**
     * Compares the single field named by key against value using equals, so the types must match
     * exactly. For example, npsn 5L against an Integer 5 is false because Long.equals requires a
     * Long. A null key or value, an unset field or an unknown key all give false.
     */
    public boolean isEqualUserInfo(String key, Object value) {
        if (key != null && value != null) {
            switch (key) {
                case KEY_NPSN:
                    return this.npsn != null && this.npsn.equals(value);
                case KEY_GUID:
                    return this.guid != null && this.guid.equals(value);
                case KEY_NEXONSN:
                    return this.nexonSn != null && this.nexonSn.equals(value);
                case KEY_NEXONSNTYPE:
                    return this.nexonSnType != null && this.nexonSnType.equals(value);
                case KEY_ACCOUNTNO:
                    return this.accountNo != null && this.accountNo.equals(value);
                case KEY_ACCOUNTTYPE:
                    return this.accountType != null && this.accountType.equals(value);
                case "sessionid":
                    return this.sessionId != null && this.sessionId.equals(value);
                case KEY_UMK:
                    return this.umk != null && this.umk.equals(value);
                case KEY_TPATYPE:
                    return this.tpaType != null && this.tpaType.equals(value);
            }
        }

        return false;
    }

    public boolean isEquals(NPAUserInfo other) {
        // Each field passes when NPAEmptyUtil's two-argument check holds, or when this side is set
        // and equals the other's value; all nine must pass. Zero is not special-cased here, unlike
        // in info() and isEmpty().
        if (other == null) return false;

        /* Is Both NULL or Equals */
        boolean isEqualNpsn = (NPAEmptyUtil.isNull(this.npsn, other.npsn) || (!NPAEmptyUtil.isNull(this.npsn) && this.npsn.equals(other.npsn)));
        boolean isEqualGuid = (NPAEmptyUtil.isNull(this.guid, other.guid) || (!NPAEmptyUtil.isNull(this.guid) && this.guid.equals(other.guid)));
        boolean isEqualNXSN = (NPAEmptyUtil.isNull(this.nexonSn, other.nexonSn) || (!NPAEmptyUtil.isNull(this.nexonSn) && this.nexonSn.equals(other.nexonSn)));
        boolean isEqualNXSNType = (NPAEmptyUtil.isNull(this.nexonSnType, other.nexonSnType) || (!NPAEmptyUtil.isNull(this.nexonSnType) && this.nexonSnType.equals(other.nexonSnType)));
        boolean isEqualAccountNo = (NPAEmptyUtil.isNull(this.accountNo, other.accountNo) || (!NPAEmptyUtil.isNull(this.accountNo) && this.accountNo.equals(other.accountNo)));
        boolean isEqualAccountType = (NPAEmptyUtil.isNull(this.accountType, other.accountType) || (!NPAEmptyUtil.isNull(this.accountType) && this.accountType.equals(other.accountType)));
        boolean isEqualSN = (NPAEmptyUtil.isNull(this.sessionId, other.sessionId) || (!NPAEmptyUtil.isNull(this.sessionId) && this.sessionId.equals(other.sessionId)));
        boolean isEqualUmk = (NPAEmptyUtil.isNull(this.umk, other.umk) || (!NPAEmptyUtil.isNull(this.umk) && this.umk.equals(other.umk)));
        boolean isEqualTPAType = (NPAEmptyUtil.isNull(this.tpaType, other.tpaType) || (!NPAEmptyUtil.isNull(this.tpaType) && this.tpaType.equals(other.tpaType)));

        return isEqualNpsn && isEqualGuid && isEqualNXSN && isEqualNXSNType && isEqualAccountNo && isEqualAccountType && isEqualSN && isEqualUmk && isEqualTPAType;
    }
}
