/*
 * Holds, as one enum instance, the common data stamped onto analytics logs: device and app
 * identifiers, network and carrier details, app and OS versions, game-client maps, a running
 * sequence number and several flags and stage values. It also holds the key and value names used
 * to build log bodies. initialize fills the identifier and network fields from the context, shared
 * preferences, the Android ID, network interfaces and the telephony service. loadSystemInfo
 * separately copies device and version details from NPASystemInfo, and neither method calls the
 * other. loadResourceUserIdentifier reads its context from NPAContextManager, so setContext must
 * run before initialize.
 */
package kr.co.callalin.npaccount.stats.analytics.core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot.NPASystemInfo;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASharedPreference;
import kr.co.callalin.npaccount.stats.analytics.util.NPAFileManager;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public enum NPALogInfo {
    /**
     * The enum constant gives one instance per class loader; all state below lives on it, except
     * onceTypeContainer, which is static.
     */
    INSTANCE;

    // Key ======================================================================================>
    public static final String KEY_LOG_TYPE = "type";

    public static final String KEY_CREATE_DATE = "createdate";
    public static final String KEY_VERSION = "version";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_UUID2 = "uuid2";
    public static final String KEY_MID = "mid";
    public static final String KEY_OSTYPE = "ostype";

    public static final String KEY_OSNAME = "osname";
    public static final String KEY_CLIENT_IP_ADDRESS = "ipaddress";
    public static final String KEY_SERVICE_ID = "serviceid";
    public static final String KEY_APPID = "appid";
    public static final String KEY_APPVERSION = "appversion";

    public static final String KEY_APPVERSIONCODE = "appversioncode";
    public static final String KEY_DEVICENAME = "devicename";
    public static final String KEY_CARRIERNAME = "carriername";
    public static final String KEY_COUNTRYNAME = "countryname";
    public static final String KEY_IDFV = "idfv";

    public static final String KEY_ADID = "adid";
    public static final String KEY_APPLOCALE = "applocale";
    public static final String KEY_SESSION_ID = "sessionid";
    public static final String KEY_SEQUENCE_NO = "sequenceno";
    public static final String KEY_DEVICE_CODE_NAME = "devicecodename";

    public static final String KEY_COMMON_BODY_GAME_STATE = "nasdk_gamestate";

    // External period information
    public static final String KEY_EXTERNAL_PERIOD = "external_period";
    public static final String KEY_EXTERNAL_TIMEUNIT = "external_timeunit";

    public static final String KEY_CURRENT_STEP = "currentstep";

    public static final String KEY_TIME_SYNC = "timesync";

    public static final String KEY_STAGE_CODE = "stage";
    public static final String KEY_PREV_STAGE_CODE = "prevStage";
    public static final String KEY_COMMENT = "comment";

    public static final String KEY_MOBILE_FUNNEL_TYPE = "Mobile_Funnel";
    public static final String KEY_FUNNEL_INFO = "funnelinfo";
    public static final String KEY_FUNNEL_STAGE_NAME = "funnelstagename";

    public static final String KEY_STABILITY_TYPE = "stability";
    public static final String KEY_ERROR_CODE = "errorCode";
    // <====================================================================================== Key ===|

    // Value ====================================================================================>
    public static final String VALUE_NXLOG_VERSION = "1.0.0";
    public static final String VALUE_NEXON_ANALYTICS_SDK_VERSION = "3.1.0.0";
    public static final String VALUE_OSTYPE_ANDROID = "2";
    public static final String VALUE_OSTYPE_GOOGLE_PLAY_GAMES = "9";

    public static final String KEY_INFO_USER_TYPE = "Info_User";
    public static final String KEY_INFO_USER_BODY_TYPE = "info_user";

    public static final int VALUE_EXECUTION_STAGE = 4;
    public static final int VALUE_STAGE_INVALID_CODE = -9999;
    public static final String KEY_INITIALIZE_TYPE = "initialize";

    // Development Log
    public static final String KEY_DEV_LOG_TYPE = "NXLog_DevLog";
    public static final String KEY_DEV_LEVEL = "level";
    public static final String KEY_DEV_MESSAGE = "message";

    // <===================================================================================== Value ===|

    // Variable =================================================================================>

    // common info
    private String toyVersion;
    private String mid;
    private String uuid2;
    private String serviceId;
    private String osType;

    private String osName;
    private String clientIPAddress;
    private String appId;
    private String appVersion;
    private long appVersionCode;

    private String deviceName;
    private String carrierName;
    private String countryName;
    /**
     * The qualified reference to a constant declared further down works because a static final
     * String literal is a compile-time constant, already inlined when INSTANCE is built. adid
     * keeps this marker until setAdid replaces it.
     */
    private String adid = NPALogInfo.VALUE_NOT_LOADED;

    private String appSetId = NPALogInfo.VALUE_NOT_LOADED;

    private String deviceCodeName;

    /**
     * Stays null until getSequenceNo creates the counter or setSequenceNo supplies one.
     */
    private AtomicLong sequenceNo = null;


    /**
     * initialize stores the caller's own map here after writing the resolved mid into it, so later
     * changes the caller makes to that map show up here too.
     */
    private Map<String, Object> gameClientInfo;
    private Map commonBodyInfo;
    private Map<String, Object> extraCommonFieldInfo;
    /**
     * No method here removes entries, so a type registered once stays registered for the rest of
     * the process.
     */
    private static Set<String> onceTypeContainer = new HashSet<String>();


    private boolean timeSync;

    private String resourceUserIdentifier;

    // Holds -3 until a previous stage is set
    private int prevStage = -3;

    private boolean initLogInfo;


    private String logServer;

    public static final long VALUE_INVALID_LOG_KEY = -1L;
    private long currentLogKey;

    // Development Log Manager
    private int devLogLevel = 99999;
    public static final String KEY_NULL_TYPE = "null_type";

    private boolean enterGameScreen;
    private boolean firstEnterGameScreen;

    public static final String KEY_TOYLOG_TYPE = "TOY_";

    public static final String VALUE_NOT_LOADED = "NotLoaded";

    public static final String ONLYONCE_PRE_TAG = "OncePerKeyLog_";
    // <================================================================================ Variable ===|


    // Function =================================================================================>

    public static boolean checkAndSetOnlyOnceType(String type) {
        // Returns true only the first time a given type is passed, because HashSet.add reports
        // whether the element was new. For example, "A" gives true and then false on every later
        // call; null counts as one distinct type.
        return onceTypeContainer.add(type);
    }

    public static NPALogInfo getInstance() {
        return INSTANCE;
    }

    public static String getLocalIpV4Address() {
        String result = null;
        try {
            boolean useIpV4;
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String sAddr = inetAddress.getHostAddress();
                        useIpV4 = sAddr.indexOf(':') < 0;
                        if (useIpV4) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            NPALogger.e("loadLocalIpV4Address : " + e.getMessage());
        }
        return result;
    }

    public String generateUUID() {
        // Gives a random UUID in its 36-character hyphenated form, upper-cased so its hex letters
        // appear as A to F.
        return String.valueOf(UUID.randomUUID()).toUpperCase();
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

    /**
     * Synchronized so that concurrent first calls create only one counter. The first call returns
     * 1, and each later call returns one more than the last.
     */
    public synchronized long getSequenceNo() {
        if (sequenceNo == null) {
            sequenceNo = new AtomicLong(0);
            sequenceNo.set(0);
            NPALogger.d("Set sequenceNo 0");
        }
        return sequenceNo.incrementAndGet();
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getToyVersion() {
        return toyVersion;
    }

    public String getUuid2() {
        return uuid2;
    }

    /**
     * Order matters: the mid is resolved against stored preferences before it is written back into
     * clientExtraInfo and kept. The map passed in must therefore be non-null and mutable, and it
     * ends up holding the persisted mid. initLogInfo becomes true whatever
     * loadResourceUserIdentifier returns.
     */
    public void initialize(Context context, Map<String, Object> clientExtraInfo) {
        String mid = (String) clientExtraInfo.get(NPALogInfo.KEY_MID);
        mid = midForDevice(context, mid);
        clientExtraInfo.put(NPALogInfo.KEY_MID, mid);
        setMid(mid);
        setGameClientInfo(clientExtraInfo);

        uuid2 = loadMachineId(context);
        clientIPAddress = getLocalIpV4Address();
        appId = context.getApplicationContext().getPackageName();
        carrierName = loadCarrierName(context);
        // Emulator type "Gpg" maps to VALUE_OSTYPE_GOOGLE_PLAY_GAMES ("9"), and any other value
        // maps to VALUE_OSTYPE_ANDROID ("2").
        osType = NPASystemInfo.getInstance().getEmulatorType().equals("Gpg")
                ? NPALogInfo.VALUE_OSTYPE_GOOGLE_PLAY_GAMES : NPALogInfo.VALUE_OSTYPE_ANDROID;

        loadResourceUserIdentifier();
        setInitLogInfo(true);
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

    public String loadCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        String OperatorName = manager.getSimOperator();

        // The network operator name is kept only when a SIM operator code is present. With a null
        // or empty code the carrier is reported as an empty string, even if a network name was
        // returned.
        if (OperatorName == null || OperatorName.isEmpty()) {
            carrierName = "";
        }

        NPALogger.i("This phone Carrier name : " + carrierName + ", sim : " + OperatorName);
        return carrierName;
    }

    public String loadMachineId(Context context){
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id.toUpperCase();
    }

    /**
     * Two-step lookup: the first line of "<external files dir>/resources" names another file, and
     * that file's first line becomes resourceUserIdentifier, null if the file is empty. Returns
     * false when the resources file is missing, a file cannot be opened or read, or the context or
     * external files directory is null. Returns true otherwise, including when the resources file
     * is empty or the file it names does not exist; in those cases the identifier keeps its
     * previous value.
     */
    public boolean loadResourceUserIdentifier()
    {
        // Set path to identification file
        Context appContext = NPAContextManager.getInstance().getContext();
        String loadResourcePath = null;
        try {
            // getExternalFilesDir returns null when shared storage is unavailable; the
            // NullPointerException that follows is caught below and yields false.
            loadResourcePath = appContext.getExternalFilesDir(null).getCanonicalPath() + "/resources";

            // If Identification file is not exist in device, return false
            File resourceFilePath = new File(loadResourcePath);
            if(resourceFilePath.exists() == false)
            {
                NPALogger.i("Resource identifier file is not exist!");
                return false;
            }

            // The identification file holds the path of the file with the identifier
            String macAddressPath = null;
            BufferedReader br0 = null;
            BufferedReader br1 = null;

            try
            {
                br0 = new BufferedReader(new FileReader(resourceFilePath));

                if ((macAddressPath = br0.readLine()) != null)
                {
                    File macAddressFile = new File(macAddressPath);
                    if(macAddressFile.exists()) {
                        br1 = new BufferedReader(new FileReader(macAddressFile));
                        resourceUserIdentifier = br1.readLine();
                    }
                }
            }
            catch(FileNotFoundException e)
            {
                NPALogger.e("NPALogInfo.loadResourceUserIdentifier(), " + e.toString());
                return false;
            }
            catch(IOException e)
            {
                NPALogger.e("NPALogInfo.loadResourceUserIdentifier(), " + e.toString());
                return false;
            }
            finally {
                // Both readers are closed on every way out of the inner try, including the early
                // returns in its catch blocks.
                NPAFileManager.close(br0);
                NPAFileManager.close(br1);
            }
        }
        catch(IOException io_e)
        {
            NPALogger.e("NxLogInfo.loadResourceUserIdentifier(), " + io_e.toString());
            return false;
        }
        catch(NullPointerException null_e)
        {
            NPALogger.e("NxLogInfo.loadResourceUserIdentifier(), path : " + loadResourcePath + ", error : " + null_e.toString());
            return false;
        }

        return true;
    }

    /**
     * Not called by initialize, so deviceName, osName, appVersion, appVersionCode and
     * deviceCodeName stay unset until this runs.
     */
    public void loadSystemInfo() {
        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        deviceName = systemInfo.getDeviceName();
        osName = systemInfo.getOsName();
        appVersionCode = systemInfo.getVersionCode();
        appVersion = systemInfo.getVersionName();
        deviceCodeName = systemInfo.getDeviceCodeName();
    }

    /**
     * A value already saved under the mid key wins over the argument. With nothing saved, a
     * non-null mid such as "abc" is saved and returned, and a later call with "xyz" still returns
     * "abc". With nothing saved and a null mid, a new UUID is generated and saved. The default
     * "isNotExist" marks an absent entry, so a stored value equal to it is also treated as absent.
     * An empty mid is not null and is saved as it is.
     */
    public String midForDevice(Context context, String mid) {
        String result = null;
        NPASharedPreference preference = new NPASharedPreference();
        String uuid = preference.getDataInNPAPreference(context, NPALogInfo.KEY_MID, "isNotExist");
        if(uuid.equals("isNotExist")) {
            if(mid != null) {
                uuid = mid;
                NPALogger.d("UUID is not exist In preference!");
            } else {
                uuid = generateUUID();
            }
            preference.setDataInNPAPreference(context, NPALogInfo.KEY_MID, uuid);
        }
        result = uuid;
        return result;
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

    /**
     * Replaces the counter behind getSequenceNo, so the next number is one more than the given
     * counter's current value. Passing null makes numbering restart at 1.
     */
    public void setSequenceNo(AtomicLong sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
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
    // <============================================================================ Function ===|

}
