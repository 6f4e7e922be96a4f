/*
 * Holds an analytics user identity and offers three views of it: a map of the fields that are set,
 * an emptiness test, and equality checks against one key/value pair or against another instance.
 * The KEY_ constants, plus the literal sessionid, name both the map entries and the keys accepted
 * by isEqualUserInfo. An entry read from info() can therefore be compared back against an object.
 */
package kr.co.callalin.npaccount.stats.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPAUserInfo {

    public final static String KEY_NPSN = "npsn";
    public final static String KEY_ACCOUNTNO = "accountno";
    public final static String KEY_ACCOUNTTYPE = "accounttype";
    public final static String KEY_UMK = "umk";
    public final static String KEY_NEXONSN = "nexonsn";
    public final static String KEY_TPATYPE = "tpatype";

    /**
     * Boxed so an ID can be missing (null). info() and isEmpty() treat both null and 0 as unset.
     */
    public Long npsn;
    public Long nexonSn;
    public String accountNo;
    public String accountType;
    public String sessionId;
    public String umk;
    /**
     * The default 0 counts as unset in isEmpty(). info() still emits it, because only negative
     * values are left out.
     */
    public int tpaType = 0;

    /**
     * Copies every field. The fields are Long, String or int, so later changes to either
     * instance's fields do not reach the other.
     */
    public NPAUserInfo(NPAUserInfo newUserInfo) {
        npsn = newUserInfo.npsn;
        nexonSn = newUserInfo.nexonSn;
        accountNo = newUserInfo.accountNo;
        accountType = newUserInfo.accountType;
        sessionId = newUserInfo.sessionId;
        umk = newUserInfo.umk;
        tpaType = newUserInfo.tpaType;
    }

    public NPAUserInfo() {

    }

    public Map<String, Object> info() {
        // ConcurrentHashMap rejects null keys and values, and the checks below keep nulls out.
        Map<String, Object> info = new ConcurrentHashMap<>();

        // An empty if-branch means skip: a null or 0 ID, or a null or empty string, gets no entry.
        if (npsn == null || npsn == 0) {
        } else {
            info.put(KEY_NPSN, npsn);
        }

        if (sessionId == null || sessionId.isEmpty()) {
        } else {
            info.put("sessionid", sessionId);
        }

        if (accountNo == null || accountNo.isEmpty()) {
        } else {
            info.put(KEY_ACCOUNTNO, accountNo);
        }

        if (accountType == null || accountType.isEmpty()) {
        } else {
            info.put(KEY_ACCOUNTTYPE, accountType);
        }


        if (umk == null || umk.isEmpty()) {
        } else {
            info.put(KEY_UMK, umk);
        }

        if (nexonSn == null || nexonSn == 0) {
        } else {
            info.put(KEY_NEXONSN, nexonSn);
        }

        // Only a negative tpaType is left out, so a default instance returns a map holding just
        // tpatype=0.
        if (tpaType < 0) {
        } else {
            info.put(KEY_TPATYPE, tpaType);
        }

        return info;
    }

    /**
     * Returns true only when both IDs are null or 0, every string field passes
     * NPAEmptyUtil.isNull, and tpaType is 0. Strings are checked with isNull, not with the isEmpty
     * test info() uses.
     */
    public boolean isEmpty() {
        if ((npsn != null && npsn != 0)
                || (nexonSn != null && nexonSn != 0)
                || !NPAEmptyUtil.isNull(accountNo)
                || !NPAEmptyUtil.isNull(accountType)
                || !NPAEmptyUtil.isNull(sessionId)
                || !NPAEmptyUtil.isNull(umk)
                || tpaType != 0) {
            return false;

        } else {
            return true;
        }
    }

    /**
     * Compares one field, chosen by the key names info() produces, with value using equals. A null
     * key or value, an unknown key, or an unset field gives false. Types must match exactly: an
     * Integer 5 passed for npsn does not equal a stored Long 5.
     */
    public boolean isEqualUserInfo(String key, Object value) {
        boolean isSame = false;
        if (key == null) {
            return isSame;
        }
        if (value == null) {
            return isSame;
        }

        switch (key) {
            case KEY_NPSN :
                if (npsn != null && npsn.equals(value)) {
                    isSame = true;
                }
                break;

            case "sessionid":
                if (sessionId != null && sessionId.equals(value)) {
                    isSame = true;
                }
                break;

            case KEY_ACCOUNTNO:
                if (accountNo != null && accountNo.equals(value)) {
                    isSame = true;
                }
                break;

            case KEY_ACCOUNTTYPE :
                if (accountType != null && accountType.equals(value)) {
                    isSame = true;
                }
                break;

            case KEY_UMK :
                if (umk != null && umk.equals(value)) {
                    isSame = true;
                }
                break;

            case KEY_NEXONSN :
                if (nexonSn != null && nexonSn.equals(value)) {
                    isSame = true;
                }
                break;

            case KEY_TPATYPE :
                // The cast to Integer means a value of another type, such as Long 1, is logged and
                // gives false instead of throwing.
                try {
                    if (tpaType == (Integer)value) {
                        isSame = true;
                    }

                } catch (ClassCastException e) {
                    NPALogger.e("UserInfo, Tpatype value is not integer type");
                }
                break;
        }

        return isSame;
    }

    /**
     * Returns false for a null argument. Otherwise each object field is compared and must match,
     * and tpaType is compared as a plain int.
     */
    public boolean isEquals(NPAUserInfo oldUserInfo) {
        boolean isSame = false;

        if (oldUserInfo == null) {
            return isSame;
        }

        boolean sameNpsn = false;
        // A field matches when NPAEmptyUtil.isNull accepts the pair, or when this side is set and
        // equals the other side. The five blocks that follow use the same test.
        if (NPAEmptyUtil.isNull(npsn, oldUserInfo.npsn) ||
                !NPAEmptyUtil.isNull(npsn) && npsn.equals(oldUserInfo.npsn)) {
            sameNpsn = true;
        }

        boolean sameNxSn = false;
        if (NPAEmptyUtil.isNull(nexonSn, oldUserInfo.nexonSn) ||
                !NPAEmptyUtil.isNull(nexonSn) && nexonSn.equals(oldUserInfo.nexonSn)) {
            sameNxSn = true;
        }

        boolean sameAccountNo = false;
        if (NPAEmptyUtil.isNull(accountNo, oldUserInfo.accountNo) ||
                !NPAEmptyUtil.isNull(accountNo) && accountNo.equals(oldUserInfo.accountNo)) {
            sameAccountNo = true;
        }

        boolean sameAccountType = false;
        if (NPAEmptyUtil.isNull(accountType, oldUserInfo.accountType) ||
                !NPAEmptyUtil.isNull(accountType) && accountType.equals(oldUserInfo.accountType)) {
            sameAccountType = true;
        }

        boolean sameSessionId = false;
        if (NPAEmptyUtil.isNull(sessionId, oldUserInfo.sessionId) ||
                !NPAEmptyUtil.isNull(sessionId) && sessionId.equals(oldUserInfo.sessionId)) {
            sameSessionId = true;
        }

        boolean sameUmk = false;
        if (NPAEmptyUtil.isNull(umk, oldUserInfo.umk) ||
                !NPAEmptyUtil.isNull(umk) && umk.equals(oldUserInfo.umk)) {
            sameUmk = true;
        }

        // All seven comparisons must hold. Each one is always evaluated, even after an earlier
        // mismatch.
        if (tpaType == oldUserInfo.tpaType &&
                sameNpsn &&
                sameNxSn &&
                sameAccountNo &&
                sameAccountType &&
                sameSessionId &&
                sameUmk) {
            isSame = true;
        }
        return isSame;
    }
}
