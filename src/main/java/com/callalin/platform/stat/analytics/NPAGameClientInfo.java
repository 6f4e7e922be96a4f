/*
 * Holds a game client's analytics context in public fields and turns it into a map with lowercase
 * keys. info() considers eight fields and adds only those that NPAEmptyUtil reports as set.
 * regionDomain, toyVersion and customConfig are not in that map; regionDomain is read through its
 * own trimming getter.
 */
package com.callalin.platform.stat.analytics;

import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;

import java.util.HashMap;
import java.util.Map;

public class NPAGameClientInfo {
    public String serviceId;
    public String mid;
    public String accountNo;
    public String accountType;
    public String sessionId;
    public String regionDomain;
    public String nxlogVersion;
    public String countryName;
    public String appLocale;
    public String toyVersion;
    public Map<String, Object> customConfig;

    public NPAGameClientInfo() {
    }

    /**
     * Copies every field. customConfig gets a new HashMap with the same entries, so adding or
     * removing keys on the copy leaves the source map alone while the entry values stay shared.
     */
    public NPAGameClientInfo(NPAGameClientInfo other) {
        this.serviceId = other.serviceId;
        this.mid = other.mid;
        this.accountNo = other.accountNo;
        this.accountType = other.accountType;
        this.sessionId = other.sessionId;
        this.regionDomain = other.regionDomain;
        this.nxlogVersion = other.nxlogVersion;
        this.countryName = other.countryName;
        this.appLocale = other.appLocale;
        this.toyVersion = other.toyVersion;

        if (other.customConfig != null) {
            this.customConfig = new HashMap<>(other.customConfig);
        }
    }

    public Map<String, Object> info() {
        // A new map is built on each call, so callers may change it without affecting this object.
        Map<String, Object> infoMap = new HashMap<>();

        /* Not Empty Values Only */
        if (!NPAEmptyUtil.isNullOrEmpty(this.serviceId)) {
            // Only serviceId is trimmed. A whitespace-only value that passes the first check
            // becomes empty here and is dropped, while the other fields go in as given.
            String trimmedServiceId = this.serviceId.trim();
            if (!trimmedServiceId.isEmpty()){
                infoMap.put("serviceid", trimmedServiceId);
            }
        }
        if (!NPAEmptyUtil.isNullOrEmpty(this.sessionId)) {
            infoMap.put("sessionid", this.sessionId);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(this.mid)) {
            infoMap.put("mid", this.mid);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(this.accountNo)) {
            infoMap.put("accountno", this.accountNo);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(this.accountType)) {
            infoMap.put("accounttype", this.accountType);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(this.nxlogVersion)) {
            infoMap.put("version", this.nxlogVersion);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(this.appLocale)) {
            infoMap.put("applocale", this.appLocale);
        }
        if (!NPAEmptyUtil.isNullOrEmpty(this.countryName)) {
            infoMap.put("countryname", this.countryName);
        }

        return infoMap;
    }

    public String getRegionDomain() {
        if (!NPAEmptyUtil.isNullOrEmpty(this.regionDomain)) {
            // Trims in place, so the first call overwrites the field itself.
            this.regionDomain = this.regionDomain.trim();
        }
        return this.regionDomain;
    }
}
