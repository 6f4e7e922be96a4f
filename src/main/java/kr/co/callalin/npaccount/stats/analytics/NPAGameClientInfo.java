/*
 * Holds game-client context for analytics and turns it into a map with lowercase keys, leaving out
 * values that NPAEmptyUtil reports as null or empty. The copy constructor copies each field and
 * gives customConfig its own HashMap, so later puts or removes on one copy's map do not reach the
 * other.
 */
package kr.co.callalin.npaccount.stats.analytics;

import java.util.HashMap;
import java.util.Map;

import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;

public class NPAGameClientInfo {

    public String serviceId;
    public String sessionId;
    public String mid;
    public String accountNo;
    public String accountType;
    public String regionDomain;
    public String nxlogVersion;
    public String countryName;
    public String appLocale;
    public Map<String, Object> customConfig;
    public String toyVersion;

    public NPAGameClientInfo(NPAGameClientInfo newClientInfo) {

        serviceId = newClientInfo.serviceId;
        mid = newClientInfo.mid;
        accountNo = newClientInfo.accountNo;
        accountType = newClientInfo.accountType;
        sessionId = newClientInfo.sessionId;
        regionDomain = newClientInfo.regionDomain;
        nxlogVersion = newClientInfo.nxlogVersion;
        countryName = newClientInfo.countryName;
        appLocale = newClientInfo.appLocale;
        toyVersion = newClientInfo.toyVersion;

        // A null source map stays null here; it is not turned into an empty map.
        if (newClientInfo.customConfig != null) {
            customConfig = new HashMap<>(newClientInfo.customConfig);
        }
    }

    public NPAGameClientInfo()
    {

    }

    /**
     * Trims the field in place, so the stored value stays trimmed after the first call. Values
     * that NPAEmptyUtil reports as null or empty are returned unchanged.
     */
    public String getRegionDomain() {
        if (!NPAEmptyUtil.isNullOrEmpty(regionDomain))
            regionDomain = regionDomain.trim();

        return regionDomain;
    }

    /**
     * Builds a fresh map on each call. regionDomain, toyVersion and customConfig are never added,
     * and nxlogVersion is stored under the key version.
     */
    public Map<String, Object> info(){

        Map<String, Object> info = new HashMap<>();

        // Only serviceId is trimmed before storing. For example, a value of only spaces adds no
        // serviceid entry, while the other fields are stored as they are.
        if (!NPAEmptyUtil.isNullOrEmpty(serviceId)) {
            String strServiceId = this.serviceId.trim();
            if (!strServiceId.isEmpty()) {
                info.put("serviceid", strServiceId);
            }
        }

        if (!NPAEmptyUtil.isNullOrEmpty(sessionId))
            info.put("sessionid", sessionId);

        if (!NPAEmptyUtil.isNullOrEmpty(mid)) {
            info.put("mid", mid);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(accountNo)) {
            info.put("accountno", accountNo);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(accountType)) {
            info.put("accounttype", accountType);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(nxlogVersion)) {
            info.put("version", nxlogVersion);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(appLocale)) {
            info.put("applocale", appLocale);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(countryName)) {
            info.put("countryname", countryName);
        }

        return info;
    }
}
