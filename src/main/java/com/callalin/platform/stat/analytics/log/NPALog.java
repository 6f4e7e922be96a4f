/*
 * Models one analytics log entry and assembles it into the map sent to the server. A log starts
 * with a type name, a summary type, an external-user flag and, optionally, a body; subclasses fill
 * the body in createLogBody. createLog merges shared body info into the body and adds user info
 * for types starting with "TOY_". It then builds the header from NPALogInfo and the user managers.
 * The map that is sent is a filtered copy of the header, plus the type name and the body nested
 * under that name.
 */
package com.callalin.platform.stat.analytics.log;

import android.os.SystemClock;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.core.NPACallbackManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAUserManager;
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a general log that can be sent to server.
 */
public class NPALog implements INPALog {
    /**
     * Body map that createLog requires to be non-empty. fillCommonBodyInfo and
     * fillInfoUserAtToyLog write into it directly, so it must accept puts.
     */
    private Map<String, Object> logBody;
    private Map<String, Object> logHeader;
    /**
     * Final payload, built by createLog. It stays null until then, and later createLog calls keep
     * the first one built.
     */
    private Map<String, Object> log;
    /**
     * Taken from SystemClock.elapsedRealtime() when the object is built, so it counts milliseconds
     * since boot and does not follow wall-clock changes; setCreateUpTime can replace it.
     */
    private long createUpTime = SystemClock.elapsedRealtime();
    private String logTypeName;
    /**
     * The sequence number and session id are only set by createLogHeader; before it runs they are
     * 0 and null.
     */
    private long sequenceNo;
    private String sessionId;
    private int summaryType;
    private boolean isExternalUserLog;
    private long typeSequenceNo;
    private NXToyErrorCode toyErrorCode;
    private NPACallbackManager.Callback callback;

    public NPALog() {
    }

    public NPALog(boolean isExternalUserLog, String logTypeName) {
        this();
        this.isExternalUserLog = isExternalUserLog;
        this.logTypeName = logTypeName;
    }

    public NPALog(boolean isExternalUserLog, String logTypeName, int summaryType) {
        this(isExternalUserLog, logTypeName);
        this.summaryType = summaryType;
    }

    public NPALog(boolean isExternalUserLog, String logTypeName, int summaryType, Map<String, Object> logBody) {
        this(isExternalUserLog, logTypeName, summaryType);
        this.logBody = logBody;
    }

    /**
     * Builds a fresh header map and stores it, also recording the sequence number, the per-type
     * sequence number and the session id in fields. A null logInfo returns false and leaves any
     * existing header as it was.
     */
    public boolean createLogHeader(NPALogInfo logInfo) {
        if (logInfo == null) {
            return false;
        }
        Map<String, Object> header = new HashMap<>();

        sequenceNo = logInfo.getSequenceNo();
        header.put("sequenceno", sequenceNo);

        // The per-type counter is looked up by this log's type name, so the type must be set
        // before the header is built.
        typeSequenceNo = logInfo.getTypeSequenceNo(this.getTypeName());
        header.put("typeseqno", typeSequenceNo);

        // The session id is the current log key offset by 10000 and prefixed with N; for example,
        // a key of 25 gives "N10025".
        sessionId = NPAStringUtil.formatWithUSLocale("N%d", logInfo.getCurrentLogKey() + 10000L);
        header.put("sessionid", sessionId);

        header.put("ipaddress", logInfo.getClientIPAddress());
        header.put("currentstep", 4);
        header.put("uuid2", logInfo.getUuid2());
        header.put("sdk_iid", logInfo.getSdkIid());
        header.put("adid", logInfo.getAdid());
        header.put("idfv", logInfo.getAppSetId());
        header.put("version", "1.0.0");
        header.put("appversion", logInfo.getAppVersion());
        header.put("appversioncode", logInfo.getAppVersionCode());
        header.put("datasender", "10410000");
        header.put("osname", logInfo.getOsName());
        header.put("ostype", logInfo.getOsType());
        header.put("devicename", logInfo.getDeviceName());
        header.put("applocale", NPASystemInfo.getInstance().getAppLocale());
        header.put("appid", logInfo.getAppId());
        header.put("appplayertype", NPASystemInfo.getInstance().getEmulatorType());
        header.put("carriername", logInfo.getCarrierName());

        // Optional fields are added only when set: a test case id of 0 and a null resource
        // identifier are both left out.
        if (logInfo.getTestcaseid() != 0) {
            header.put("testcaseid", logInfo.getTestcaseid());
        }

        if (logInfo.getResourceUserIdentifier() != null) {
            header.put("uuid", logInfo.getResourceUserIdentifier());
        }

        // game client info 추가
        Map<String, Object> gameClientInfo = logInfo.getGameClientInfo();
        // The merges below run in a fixed order and putAll overwrites equal keys. Game client info
        // can therefore replace the fields above, user info replaces that, extra user info
        // replaces user info, and extra common fields win over all of them.
        if (gameClientInfo != null) {
            header.putAll(gameClientInfo);
        }

        // 외부 사용자 정보, extra user info 추가
        NPAUserInfo userInfo = NPAUserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            header.putAll(userInfo.info());
        }

        Map<String, Object> userExtraInfo = NPAUserManager.getInstance().getUserExtraInfo();
        if (userExtraInfo != null) {
            header.putAll(userExtraInfo);
        }

        // extra common field info 추가
        Map<String, Object> extraCommonFieldInfo = NPALogInfo.getInstance().getExtraCommonFieldInfo();
        // Unlike the rest of the header, these fields come from the NPALogInfo singleton, not from
        // the logInfo argument.
        if (extraCommonFieldInfo != null) {
            header.putAll(extraCommonFieldInfo);
        }

        this.setLogHeader(header);
        return true;
    }

    /**
     * The base class builds no body. Subclasses override this to set logBody, while a plain NPALog
     * gets its body from the constructor or setLogBody.
     */
    public boolean createLogBody() {
        NPALogger.i("createLogBody in NPALog");
        return false;
    }

    /**
     * Returns false when there is no body, so for subclasses createLogBody has to run first. The
     * body is filled on every call, the header is built only when missing, and the payload only
     * while it is still null. For example, type "stability" yields the header fields plus "type":
     * "stability" and "stability": body.
     */
    public boolean createLog(NPALogInfo logInfo) {
        if (NPAEmptyUtil.isNullOrEmpty(logBody)) {
            return false;
        }

        NPAInfoUser npaInfoUser = NPAInfoUser.getInstance();
        this.fillLogBody(logInfo, npaInfoUser);

        if (NPAEmptyUtil.isNullOrEmpty(logHeader)) {
            boolean createResult = createLogHeader(logInfo);
            if (!createResult) {
                return false;
            }
        }

        if (log == null) {
            // The filter is given a copy of the header, and the map it returns becomes the
            // payload.
            log = new HashMap<>(logHeader);
            log = NPALogFilterManager.INSTANCE.filterCommonLogHeader(log);
            log.put("type", logTypeName);
            // The body is stored by reference under the type name, so later changes to the body
            // map's contents also appear in the payload.
            log.put(logTypeName, logBody);
        }
        return true;
    }

    public void fillLogBody(NPALogInfo logInfo, NPAInfoUser npaInfoUser) {
        fillCommonBodyInfo(logInfo);
        fillInfoUserAtToyLog(npaInfoUser, logTypeName);
    }

    /**
     * Adds the user info map only for type names starting with "TOY_", and only when that map is
     * non-empty; it is copied into a new map before being stored as "info_user".
     */
    public void fillInfoUserAtToyLog(NPAInfoUser npaInfoUser, String typeName) {
        if (typeName.startsWith("TOY_")) {
            Map<String, Object> infoUserMap;
            infoUserMap = npaInfoUser.makeUpInfoUser();

            if (infoUserMap != null && !infoUserMap.isEmpty()) {
                Map<String, Object> infoUser = new HashMap<>(infoUserMap);

                Map<String, Object> logBodyMap = this.logBody;
                logBodyMap.put("info_user", infoUser);
            }
        }
    }

    /**
     * Merges shared body fields into logBody, overwriting equal keys, and returns true only when
     * there was something to merge.
     */
    public boolean fillCommonBodyInfo(NPALogInfo nxLogInfo) {
        Map<String, Object> commonBodyInfo = nxLogInfo.getCommonBodyInfo();
        if (commonBodyInfo != null && !commonBodyInfo.isEmpty()) {
            this.logBody.putAll(commonBodyInfo);
            return true;
        }
        return false;
    }
    /**
     * Serializes the assembled payload, which exists only after createLog has succeeded.
     */
    public String getLogToString() {
        return NPAConvertUtil.convertMapToString(log);
    }

    @Override
    public String toString() {
        // The type sequence number, error code and callback are not included.
        return "NPALog{" +
                "logBody=" + logBody +
                ", logHeader=" + logHeader +
                ", log=" + log +
                ", createUpTime=" + createUpTime +
                ", logTypeName=" + logTypeName +
                ", sequenceNo=" + sequenceNo +
                ", sessionId=" + sessionId +
                ", summaryType=" + summaryType +
                ", isExternalUserLog=" + isExternalUserLog +
                '}';
    }

    public NPACallbackManager.Callback getCallback() {
        return callback;
    }

    public long getCreateUpTime() {
        return createUpTime;
    }

    public Map<String, Object> getLog() {
        return log;
    }

    public Map<String, Object> getLogHeader() {
        return logHeader;
    }

    @Override
    public Map getNXLogBody() {
        return logBody;
    }

    public long getSequenceNo() {
        return sequenceNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public NXToyErrorCode getToyErrorCode() {
        return toyErrorCode;
    }

    @Override
    public String getTypeName() {
        return logTypeName;
    }

    public boolean isExternalUserLog() {
        return isExternalUserLog;
    }

    public void setCallback(NPACallbackManager.Callback callback) {
        this.callback = callback;
    }

    public void setCreateUpTime(long createTime) {
        this.createUpTime = createTime;
    }

    public void setLogBody(Map<String, Object> logBody) {
        this.logBody = logBody;
    }

    public void setLogHeader(Map<String, Object> header) {
        logHeader = header;
    }

    public void setLogTypeName(String logTypeName) {
        this.logTypeName = logTypeName;
    }

    public void setSummaryType(int summaryType) {
        this.summaryType = summaryType;
    }

    public void setToyErrorCode(NXToyErrorCode toyErrorCode) {
        this.toyErrorCode = toyErrorCode;
    }
}
