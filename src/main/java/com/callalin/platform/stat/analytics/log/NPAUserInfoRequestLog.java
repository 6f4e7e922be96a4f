/*
 * Carries a user info object and one extra key and value instead of a log body. It has no type
 * name, has summary type 0 and is not an external log. It does not override createLogBody, so the
 * base false result applies.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.NPAUserInfo;

public class NPAUserInfoRequestLog extends NPALog {
    private NPAUserInfo userInfo;
    private String userInfoExtraKey;
    private Object userInfoExtraValue;

    public NPAUserInfoRequestLog() {
        super(false, null, 0);
    }

    public NPAUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserInfoExtraKey() {
        return userInfoExtraKey;
    }

    public Object getUserInfoExtraValue() {
        return userInfoExtraValue;
    }

    public void setUserInfo(NPAUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserInfoExtraKey(String userInfoExtraKey) {
        this.userInfoExtraKey = userInfoExtraKey;
    }

    public void setUserInfoExtraValue(Object userInfoExtraValue) {
        this.userInfoExtraValue = userInfoExtraValue;
    }
}
