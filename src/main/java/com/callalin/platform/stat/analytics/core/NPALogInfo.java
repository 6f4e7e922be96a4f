/*
 * Holds the process-wide logging context as a single enum instance: identifiers, device and app
 * details, stage and flag state, and sequence counters read by other log code through getters.
 * initialize builds most of it from an Android Context and the game's client-info map. It keeps a
 * persisted device id, resolves carrier, address and OS type, and finally marks the context as
 * initialised. Device details are copied from NPASystemInfo only when loadSystemInfo is called
 * separately. The two sequence counters are guarded by the instance lock, while the other fields
 * are plain reads and writes.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.storage.NPASharedPreference;
import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAUlidGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A single-constant enum gives exactly one instance, reached through INSTANCE or getInstance(),
 * and every non-static field below lives on it.
 */
public enum NPALogInfo {
    INSTANCE;

    public static final String KEY_STAGE_CODE = "stage";
    public static final String KEY_PREV_STAGE_CODE = "prevStage";

    public static final String KEY_TIME_SYNC = "timesync";

    public static final String KEY_CLIENT_IP_ADDRESS = "ipaddress";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_SESSION_ID = "sessionid";
    public static final String KEY_TEST_CASE_ID = "testcaseid";
    public static final String KEY_UUID2 = "uuid2";
    public static final String KEY_MID = "mid";
    public static final String KEY_APPID = "appid";
    public static final String KEY_CARRIERNAME = "carriername";

    public static final String KEY_VERSION = "version";
    public static final String KEY_ERROR_CODE = "errorCode";

    public static final String KEY_OSTYPE = "ostype";
    public static final String VALUE_OSTYPE_ANDROID = "2";
    public static final String VALUE_OSTYPE_GOOGLE_PLAY_GAMES = "9";

    public static final String KEY_DATASENDER = "datasender";
    public static final String VALUE_DATASENDER_ANDROID = "10410000";

    public static final String KEY_SERVICE_ID = "serviceid";
    public static final String KEY_OSNAME = "osname";
    public static final String KEY_DEVICENAME = "devicename";
    public static final String KEY_APPVERSION = "appversion";
    public static final String KEY_APPVERSIONCODE = "appversioncode";
    public static final String KEY_CREATE_DATE = "createdate";
    public static final String KEY_INITIALIZE_TYPE = "initialize";

    public static final String KEY_NULL_TYPE = "null_type";
    public static final String KEY_COMMON_BODY_GAME_STATE = "nasdk_gamestate";

    public static final String KEY_CURRENT_STEP = "currentstep";
    public static final String KEY_COMMENT = "comment";

    public static final String KEY_LOG_TYPE = "type";

    // Info_User
    public static final String KEY_INFO_USER_TYPE = "Info_User";
    public static final String KEY_INFO_USER_BODY_TYPE = "info_user";

    // TOY SCHEMA
    public static final String KEY_TOYLOG_TYPE = "TOY_";

    public static final String KEY_DEV_LOG_TYPE = "NXLog_DevLog";
    public static final String KEY_DEV_LEVEL = "level";
    public static final String KEY_DEV_MESSAGE = "message";

    // 안정성 피쳐 로그
    public static final String KEY_STABILITY_TYPE = "stability";

    // Mobile_Funnel
    public static final String KEY_MOBILE_FUNNEL_TYPE = "Mobile_Funnel";
    public static final String KEY_FUNNEL_INFO = "funnelinfo";
    public static final String KEY_FUNNEL_STAGE_NAME = "funnelstagename";

    public static final String ONLYONCE_PRE_TAG = "OncePerKeyLog_";

    public static final long VALUE_INVALID_LOG_KEY = -1L;
    public static final int VALUE_STAGE_INVALID_CODE = -9999;
    public static final int VALUE_EXECUTION_STAGE = 4;

    // NXLog Version
    public static final String VALUE_NXLOG_VERSION = "1.0.0";

    /**
     * Static and never cleared in this code, so a name stays recorded for the life of the process.
     */
    private static Set<String> onceTypeContainer = new HashSet<>();
    /**
     * Returns true only on the first call for a given name, because HashSet.add reports whether
     * the element was new; for example "login" gives true, then false on every later call.
     */
    public static boolean checkAndSetOnlyOnceType(String stageName) {
        return onceTypeContainer.add(stageName);
    }

    public static final String VALUE_NOT_SUPPORTED = "NotSupported";
    public static final String VALUE_NOT_LOADED = "NotLoaded";
    public static final String VALUE_NEXON_ANALYTICS_SDK_VERSION = "3.2.9.0";
    public static final String KEY_EXTERNAL_PERIOD = "external_period";
    public static final String KEY_EXTERNAL_TIMEUNIT = "external_timeunit";
    public static final String KEY_APPLOCALE = "applocale";
    public static final String KEY_IDFV = "idfv";
    public static final String KEY_COUNTRYNAME = "countryname";
    public static final String KEY_SDK_IID = "sdk_iid";
    public static final String KEY_DEVICE_CODE_NAME = "devicecodename";
    public static final String KEY_ADID = "adid";

    public static final String KEY_SEQUENCE_NO = "sequenceno";
    public static final String KEY_TYPE_SEQUENCE_NO = "typeseqno";

    /**
     * The result is a random version-4 UUID in upper case, 36 characters including hyphens, so the
     * result differs on every call.
     */
    public String generateUUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the context's resolver and upper-cases it;
     * initialize stores the result as uuid2.
     */
    public String loadMachineId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID).toUpperCase();
    }

    /**
     * Returns the network operator name only when the SIM operator code is non-empty. For example,
     * a device that reports a network name but has no SIM operator code returns "".
     */
    public String loadCarrierName(Context context) {
        String operatorName = "";

        TelephonyManager manager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
        operatorName = manager.getNetworkOperatorName();

        String sim = manager.getSimOperator();

        if (sim == null || sim.isEmpty()) {
            operatorName = "";
        }

        NPALogger.i("This phone Carrier name : " +  operatorName + ", sim : " + sim);

        return operatorName;
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * address whose text has no ':'. IPv6 text always contains colons, so the first IPv4 address
     * wins. Returns null when none is found or when enumeration throws.
     */
    public static String getLocalIpV4Address() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                for(InetAddress addr: Collections.list(networkInterface.getInetAddresses())){
                    // This test only drops loopback addresses; the colon check below is what
                    // separates IPv4 from IPv6.
                    boolean isIPv4 = !addr.isLoopbackAddress();
                    if(isIPv4){
                        String ip = addr.getHostAddress();
                        int sep = ip.indexOf(':');
                        if(sep < 0) {
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception e) {
            NPALogger.e("loadLocalIpV4Address : " +e.getMessage());
        }

        return null;
    }

    private String clientIPAddress;
    private String mid;

    /**
     * Expects a non-null, mutable gameClientInfo map, because its KEY_MID entry is overwritten.
     * The map is kept by reference, so later putGameClientInfo calls write into the caller's own
     * map.
     */
    public void initialize(Context context, Map<String, Object> gameClientInfo) {
        // A stored preference value takes priority over the game's KEY_MID value, which only seeds
        // the preference on first use.
        String uuid = midForDevice(context, (String)gameClientInfo.get(KEY_MID));

        // Writing the resolved id back keeps the map's KEY_MID entry equal to the mid field.
        gameClientInfo.put(KEY_MID, uuid);
        mid = uuid;

        this.gameClientInfo = gameClientInfo;

        uuid2 = loadMachineId(context);
        // Assigning through the lazy getter creates the identifier here if nothing has requested
        // it yet, and keeps it if something already has.
        sdkIid = getSdkIid();

        clientIPAddress = getLocalIpV4Address();
        appId = context.getApplicationContext().getPackageName();
        carrierName = loadCarrierName(context);

        // Only the emulator type "Gpg" selects VALUE_OSTYPE_GOOGLE_PLAY_GAMES; any other type
        // gives VALUE_OSTYPE_ANDROID.
        osType = NPASystemInfo.getInstance().getEmulatorType().equals("Gpg") ? VALUE_OSTYPE_GOOGLE_PLAY_GAMES : VALUE_OSTYPE_ANDROID;

        // The boolean result is ignored; on failure resourceUserIdentifier keeps whatever value it
        // had.
        loadResourceUserIdentifier();

        // Set last, so isInitLogInfo reports true only after every step above has run without
        // throwing.
        setInitLogInfo(true);
    }

    /**
     * Persists one id per install. On the first call with null, a new UUID is generated and saved.
     * A later call passing "ABC" still returns that saved UUID and ignores "ABC". A stored value
     * equal to the sentinel string would be treated as absent.
     */
    public String midForDevice(Context context, String gameGivenUuid) {
        NPASharedPreference preference = new NPASharedPreference();

        final String NOT_EXIST_UUID = "isNotExist";
        String uuid = preference.getDataInNPAPreference(context, KEY_MID, NOT_EXIST_UUID);

        if (uuid.equals(NOT_EXIST_UUID)) {
            if (gameGivenUuid != null) {
                // Only logs; the game's value is kept as given and saved below.
                NPALogger.d("UUID is not exist In preference!");
            }
            else {
                gameGivenUuid = generateUUID();
            }

            preference.setDataInNPAPreference(context, KEY_MID, gameGivenUuid);
            uuid = gameGivenUuid;
        }

        return uuid;
    }

    /**
     * initialize does not call this, so deviceName, osName, appVersion, appVersionCode and
     * deviceCodeName stay null or 0 until it runs.
     */
    public void loadSystemInfo() {
        NPASystemInfo _deviceInfo = NPASystemInfo.getInstance();

        deviceName = _deviceInfo.getDeviceName();
        osName = _deviceInfo.getOsName();
        appVersionCode = _deviceInfo.getVersionCode();
        appVersion  = _deviceInfo.getVersionName();
        deviceCodeName = _deviceInfo.getDeviceCodeName();
    }

    // Field
    private String sdkIid = "";
    /**
     * Creates a ULID on the first call and returns the same value after that. It is held only in
     * memory here, so each process start yields a new one.
     */
    public String getSdkIid() {
        if (sdkIid.isEmpty()) {
            sdkIid = NPAUlidGenerator.getInstance().randomULID();
        }
        return sdkIid;
    }

    /**
     * Starts at -3, which differs from VALUE_STAGE_INVALID_CODE; only setPrevStage changes it.
     */
    private int prevStage = -3;

    private boolean initLogInfo;
    private boolean firstEnterGameScreen;
    private boolean enterGameScreen;
    private boolean timeSync;

    private String deviceName;
    private String osName;
    private long appVersionCode;
    private String appVersion;
    private String serviceId;
    private String appId;
    private String uuid2;
    private String countryName;
    private long testcaseid;

    private String logServer;
    private long currentLogKey;
    private Map<String, Object> gameClientInfo;
    private Map commonBodyInfo;

    private String toyVersion;

    private String osType;
    private String carrierName;

    private int devLogLevel = 99999;

    private String deviceCodeName;
    /**
     * adid and appSetId read VALUE_NOT_LOADED until their setters are called.
     */
    private String adid = VALUE_NOT_LOADED;
    private String resourceUserIdentifier;

    private String appSetId = VALUE_NOT_LOADED;

    /**
     * Left null so the first getSequenceNo call creates the counter; setSequenceNo can replace it
     * or reset it to null.
     */
    private AtomicLong sequenceNo = null;
    private Map<String, AtomicLong> typeSequenceNo = new HashMap<String, AtomicLong>();

    /**
     * Pre-increments, so the first number handed out is 1. After setSequenceNo(new AtomicLong(5))
     * the next call returns 6, and after setSequenceNo(null) numbering restarts at 1.
     */
    public synchronized long getSequenceNo() {
        if(sequenceNo == null) {
            sequenceNo = new AtomicLong(0L);
            NPALogger.d("Set sequenceNo 0");
        }
        return sequenceNo.incrementAndGet();
    }

    /**
     * Each type has its own counter in a plain HashMap, guarded by the instance lock. For example
     * "A" gives 1, "A" gives 2 and "B" gives 1. A null type is accepted as a key like any other.
     */
    public synchronized long getTypeSequenceNo(String type) {
        if(typeSequenceNo.get(type) == null) {
            AtomicLong al = new AtomicLong(0L);
            typeSequenceNo.put(type, al);
        }
        return typeSequenceNo.get(type).incrementAndGet();
    }

    /**
     * Needs initialize or setGameClientInfo to have run first, or gameClientInfo is still null.
     */
    public void putGameClientInfo(String key, String value) {
        gameClientInfo.put(key, value);
    }

    private Map<String, Object> extraCommonFieldInfo;

    public static NPALogInfo getInstance() {
        return INSTANCE;
    }

    public String getAdid() {
        return adid;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSetId() {
        return appSetId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getClientIPAddress() {
        return clientIPAddress;
    }

    /**
     * Returned as a raw Map, so callers get no type checking on its entries.
     */
    public Map getCommonBodyInfo() {
        return commonBodyInfo;
    }

    public String getCountryName() {
        return countryName;
    }

    public long getCurrentLogKey() {
        return currentLogKey;
    }

    public int getDevLogLevel() {
        return devLogLevel;
    }

    public String getDeviceCodeName() {
        return deviceCodeName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Map<String, Object> getExtraCommonFieldInfo() {
        return extraCommonFieldInfo;
    }

    public Map<String, Object> getGameClientInfo() {
        return gameClientInfo;
    }

    public String getLogServer() {
        return logServer;
    }

    public String getMid() {
        return mid;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsType() {
        return osType;
    }

    public int getPrevStage() {
        return prevStage;
    }

    public String getResourceUserIdentifier() {
        return resourceUserIdentifier;
    }

    public String getServiceId() {
        return serviceId;
    }

    public long getTestcaseid() {
        return testcaseid;
    }

    public String getToyVersion() {
        return toyVersion;
    }

    public String getUuid2() {
        return uuid2;
    }

    public boolean isEnterGameScreen() {
        return enterGameScreen;
    }

    public boolean isFirstEnterGameScreen() {
        return firstEnterGameScreen;
    }

    public boolean isInitLogInfo() {
        return initLogInfo;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSetId(String appSetId) {
        this.appSetId = appSetId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setClientIPAddress(String clientIPAddress) {
        this.clientIPAddress = clientIPAddress;
    }

    public void setCommonBodyInfo(Map commonBodyInfo) {
        this.commonBodyInfo = commonBodyInfo;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCurrentLogKey(long currentLogKey) {
        this.currentLogKey = currentLogKey;
    }

    public void setDevLogLevel(int devLogLevel) {
        this.devLogLevel = devLogLevel;
    }

    public void setDeviceCodeName(String deviceCodeName) {
        this.deviceCodeName = deviceCodeName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEnterGameScreen(boolean enterGameScreen) {
        this.enterGameScreen = enterGameScreen;
    }

    public void setExtraCommonFieldInfo(Map<String, Object> extraCommonFieldInfo) {
        this.extraCommonFieldInfo = extraCommonFieldInfo;
    }

    public void setFirstEnterGameScreen(boolean firstEnterGameScreen) {
        this.firstEnterGameScreen = firstEnterGameScreen;
    }

    public void setGameClientInfo(Map<String, Object> gameClientInfo) {
        this.gameClientInfo = gameClientInfo;
    }

    public void setInitLogInfo(boolean initLogInfo) {
        this.initLogInfo = initLogInfo;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setPrevStage(int prevStage) {
        this.prevStage = prevStage;
    }

    public void setResourceUserIdentifier(String resourceUserIdentifier) {
        this.resourceUserIdentifier = resourceUserIdentifier;
    }

    public void setSequenceNo(AtomicLong sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTestcaseid(long testcaseid) {
        this.testcaseid = testcaseid;
    }

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }

    public void setToyVersion(String toyVersion) {
        this.toyVersion = toyVersion;
    }

    public void setUuid2(String uuid2) {
        this.uuid2 = uuid2;
    }

    /**
     * Reads the identifier in two steps. The first line of <external files dir>/resources holds a
     * path, and the first line of the file at that path becomes resourceUserIdentifier. It uses
     * the context from NPAContextManager, not the one passed to initialize. Returns false when the
     * directory, the resources file or its first line is missing, or when reading fails.
     */
    public boolean loadResourceUserIdentifier(){
        Context context = NPAContextManager.getInstance().getContext();

        String path = null;
        File resourceFile;
        try {
            //get resource uuid
            path = context.getExternalFilesDir(null).getCanonicalPath();
            path = path + "/resources";
            resourceFile = new File(path);
        }
        catch(IOException e){
            NPALogger.e("NxLogInfo.loadResourceUserIdentifier(), " + e.toString());
            return false;
        }
        catch(NullPointerException e){
            NPALogger.e("NxLogInfo.loadResourceUserIdentifier(), path : " + path + ", error : " + e.toString());
            return false;
        }

        if(!resourceFile.exists()) {
            NPALogger.i("Resource identifier file is not exist!");
            return false;
        }

        BufferedReader reader = null;
        try {
            // the resources file holds the path of the file with the identifier
            reader = new BufferedReader(new FileReader(resourceFile));
            // path is reused here, now holding the location of the identifier file instead of the
            // resources file.
            path = reader.readLine();
            if (path == null) {
                NPALogger.i("Resource identifier file is empty!");
                return false;
            }
            File idFile = new File(path);
            // When the named file does not exist, the method still returns true and leaves
            // resourceUserIdentifier unchanged.
            if(idFile.exists()){
                reader = new BufferedReader(new FileReader(idFile));
                // An empty identifier file makes readLine return null, so the field becomes null.
                resourceUserIdentifier = reader.readLine();
            }
            return true;
        }
        catch(FileNotFoundException e){
            NPALogger.e("NPALogInfo.loadResourceUserIdentifier(), " + e.toString());
        }
        catch(IOException e){
            NPALogger.e("NPALogInfo.loadResourceUserIdentifier(), " + e.toString());
        }
        finally {
            // The finally block runs on every exit from the try, including the early return for an
            // empty resources file.
            NPAFileManager.close(reader);
        }

        return false;
    }
}
