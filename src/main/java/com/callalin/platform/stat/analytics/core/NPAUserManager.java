/*
 * Holds the current user's info object, a first-login flag and a lazily created map of extra
 * key/value attributes in one enum instance shared across the SDK. Extra attributes are accepted
 * only after setUserInfo has stored a non-null user.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public enum NPAUserManager {
    INSTANCE;

    public static NPAUserManager getInstance() {
        return INSTANCE;
    }

    private boolean firstLogin;
    private NPAUserInfo userInfo;
    private Map<String, Object> userExtraInfo;

    public boolean setUserExtraInfo(String infoName, Object infoValue) {        //최초 유저 정보가 저장 되어 있지 않은 이상은 유저정보를 생성하지 않음
        if (NPAUserManager.getInstance().isExistUserInfo() == false) {
            NPALogger.w("UserInfo data is empty! Can't save User Extra info.");
            return false;
        }

        // The map is created on the first accepted put, and until then getUserExtraInfo returns
        // null. A repeated name overwrites the earlier value.
        if (userExtraInfo == null) userExtraInfo = new HashMap<>();
        userExtraInfo.put(infoName, infoValue);

        return true;
    }

    public void clearUserExtraInfo() {
        // Empties the map but keeps it, so getUserExtraInfo then returns an empty map rather than
        // null.
        if (userExtraInfo != null) userExtraInfo.clear();
    }

    public Map<String, Object> getUserExtraInfo() {
        return userExtraInfo;
    }

    public NPAUserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isExistUserInfo() {
        return userInfo != null;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }


    public void setUserInfo(NPAUserInfo userInfo) {
        this.userInfo = userInfo;
    }


}
