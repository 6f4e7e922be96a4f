/*
 * Holds one process-wide snapshot of the device and app, cached as strings that the log classes
 * read through getters. initialize stores the context, records the emulator type, then loads fixed
 * OS and model data and the app version and locale. Memory, storage and network values are only
 * read when loadDynamicSystemInfo or the individual loaders run. Until then their getters return
 * null. The memory and network readers need a context from initialize or setApplicationContext;
 * without one they return false or "not". Sizes are kept as whole-megabyte strings such as
 * "3072MB".
 */
package com.callalin.platform.stat.analytics.feature.systemsnapshot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.callalin.platform.stat.analytics.feature.emulator.NPAEmulatorInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.io.File;
import java.util.Locale;

/**
 * Its single constant INSTANCE means every caller shares the same cached fields. Only the dynamic
 * loaders and getCurrentNetworkType are synchronized on it.
 */
public enum  NPASystemInfo {

    INSTANCE;

    /**
     * Null until initialize or setApplicationContext runs. loadMemoryInfo and
     * getCurrentNetworkType check it and bail out when it is null.
     */
    private Context applicationContext = null;

    private String osName;
    private String osPlatform;
    /**
     * These six size strings stay null until loadMemoryInfo or loadStorageInfo fills them.
     */
    private String totalMem;
    private String freeMem;
    private String usageMem;
    private String totalStorage;
    private String freeStorage;
    private String usageStorage;
    private String deviceName;
    private String deviceCodeName;
    /**
     * Holds one of the three VALUE_NETWORK_TYPE constants once loadNetWorkType has run.
     */
    private String networkType;
    private String emulatorType;
    private String countryName;
    /**
     * A value set through setAppLocale before loadAppInfo is kept; only a null or empty value is
     * replaced with the default locale.
     */
    private String appLocale;
    private String versionName;
    private int versionCode;
    /**
     * Changed only through setSystemSnapshotOn; initialize does not touch it.
     */
    private boolean systemSnapshotOn;

    /**
     * These are the only values getCurrentNetworkType returns.
     */
    public static final String VALUE_NETWORK_TYPE_MOBILE_CONNECT = "mobile";
    public static final String VALUE_NETWORK_TYPE_WIFI_CONNECT = "wifi";
    public static final String VALUE_NETWORK_TYPE_NOT_CONNECT = "not";
    public static final String META_KEY_SYSTEM_SNAPSHOT_ON = "com.callalin.platform.AnalyticsSystemSnapshotOn";
    public static final String KEY_SYSTEM_INFO_EXTRA = "extras";
    public static final String KEY_SYSTEM_TYPE = "NXLog_SystemSnapshotM";
    public static final String KEY_TOTAL_MEMORY = "total_memory";
    public static final String KEY_FREE_MEMORY = "free_memory";
    public static final String KEY_USAGE_MEMORY = "usage_memory";
    public static final String KEY_TOTAL_STORAGE = "total_storage";
    public static final String KEY_FREE_STORAGE = "free_storage";
    public static final String KEY_USAGE_STORAGE = "usage_storage";
    public static final String KEY_APPSTATE = "appstate";
    public static final String KEY_EMULATOR_TYPE = "appplayertype";
    public static final String KEY_COUNTRY_NAME = "country_name";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_APP_VERSION_CODE = "app_version_code";
    public static final String KEY_APP_LOCALE = "app_locale";
    public static final String KEY_OS_PLATFORM = "os_platform";
    public static final String KEY_OS_NAME = "os_name";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_NETWORK_TYPE = "network_type";

    /**
     * The context is stored before anything else, so the later memory and network reads can use
     * it. Dynamic values are not loaded here.
     */
    public void initialize(Context context) {
        applicationContext = context;
        emulatorType = NPAEmulatorInfo.getInstance().detectEmulator(context);

        NPALogger.i("Emulator Type : " + emulatorType);

        loadDeviceInfo();
        loadAppInfo(context);
    }

    /**
     * A labelRes of 0 means the label is not a resource, so the raw nonLocalizedLabel is used
     * instead. If there is neither, or the lookup throws, the placeholder string is returned.
     */
    public static String getApplicationName(Context context) {

        String applicationName = "Not_Loaded_ApplicationName";

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            if (stringId == 0) {
                if (applicationInfo.nonLocalizedLabel != null) {
                    applicationName = applicationInfo.nonLocalizedLabel.toString();
                }
            } else {
                applicationName = context.getString(stringId);
            }
        } catch (Resources.NotFoundException rnfe) {
            NPALogger.e("getApplicationName Resources.NotFoundException : " + rnfe.getMessage());
        } catch (Exception e) {
            NPALogger.e("getApplicationName Exception : " + e.getMessage());
        }

        return applicationName;
    }

    /**
     * Returns "unknown" only when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo == null) {
            return "unknown";
        }

        return packageInfo.versionName;
    }

    /**
     * Flags 0 asks for the basic package record only. Returns null when the package manager cannot
     * find this package.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            NPALogger.e("getPackageInfo NameNotFoundException : " + e.getMessage());
        }

        return packageInfo;
    }

    /**
     * Returns false and leaves the previous version fields unchanged when the context is null or
     * the package lookup fails.
     */
    public boolean loadAppInfo(Context context) {
        if (context == null) {
            return false;
        }

        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo == null) {
            return false;
        }

        versionName = packageInfo.versionName;
        versionCode = packageInfo.versionCode;
        NPALogger.i( "app_version :" + versionName +", app_version_code:" + versionCode);

        if(appLocale == null || appLocale.isEmpty()) {
            NPALogger.i("App Locale is Using Default Value!");
            appLocale = Locale.getDefault().toString();
        }

        NPALogger.i("app_locale:" + appLocale);

        return true;
    }

    /**
     * Reads only Build constants, so it needs no context and can run at any time.
     */
    public void loadDeviceInfo() {
        osName = "Android " + Build.VERSION.RELEASE;
        osPlatform = "android";
        deviceName = Build.MODEL;
        deviceCodeName = Build.DEVICE;

        NPALogger.i("OS name : " + osName + ", OS Platform : " + osPlatform + ", Device Model : " + deviceName);
    }

    /**
     * Runs network, then memory, then storage. An exception stops the remaining steps and returns
     * false. The steps' own boolean results are not checked, so true only means nothing threw.
     */
    public boolean loadDynamicSystemInfo() {
        try {
            loadNetWorkType();
            loadMemoryInfo();
            loadStorageInfo();

            return true;
        } catch (Exception e) {
            NPALogger.e("loadConnectState Exception : " + e.toString());
        }
        return false;
    }

    /**
     * Integer division by 2^20 truncates to whole MB. For example, totalMem 3,221,225,472 bytes
     * gives "3072MB". Usage is computed from the raw bytes before dividing, not from the two
     * rounded strings.
     */
    public synchronized boolean loadMemoryInfo() {
        if (applicationContext == null) {
            return false;
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        totalMem = (memoryInfo.totalMem / 1048576L) + "MB";
        freeMem = (memoryInfo.availMem / 1048576L) + "MB";
        usageMem = ((memoryInfo.totalMem - memoryInfo.availMem) / 1048576L) + "MB";

        return true;
    }

    /**
     * For example, 64,000,000,000 total bytes gives "61035MB". If either helper returns -1, that
     * value becomes "0MB" and the usage figure is computed from -1.
     */
    public synchronized boolean loadStorageInfo() {
        // 2^20 = 1048576 --> to MB

        long totalStorageByte = loadTotalStorage();
        long freeStorageByte = loadFreeStorage();

        totalStorage = (totalStorageByte / 1048576L) + "MB";
        freeStorage = (freeStorageByte / 1048576L) + "MB";
        usageStorage = ((totalStorageByte - freeStorageByte) / 1048576L) + "MB";

        return true;
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    private boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * On Q and later this always returns the data directory. Earlier versions prefer mounted
     * external storage and fall back to the data directory.
     */
    private File getAvailableStorageFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Environment.getDataDirectory();
        } else {
            if (externalMemoryAvailable()) {
                return Environment.getExternalStorageDirectory();
            } else {
                return Environment.getDataDirectory();
            }
        }
    }

    /**
     * Returns bytes available to the app, or -1 when StatFs rejects the path.
     */
    private long loadFreeStorage() {
        //Return byte value.
        long result = -1L;
        File fileStorage = getAvailableStorageFile();

        StatFs stat;

        try {
            stat = new StatFs(fileStorage.getPath());
        } catch (IllegalArgumentException e) {
            NPALogger.e("LoadFreeStorage Exception : " + e.toString() );
            return result;
        }

        long blockSize = stat.getBlockSizeLong();
        long availBlocks = stat.getAvailableBlocksLong();
        // For example, a block size of 4096 with 1,000,000 available blocks gives 4,096,000,000
        // bytes.
        result = blockSize * availBlocks;

        return result;
    }

    /**
     * Uses the same directory as loadFreeStorage, so total and free describe the same filesystem.
     */
    private long loadTotalStorage() {
        long result = -1L;
        File fileStorage = getAvailableStorageFile();

        StatFs stat;

        try {
            stat = new StatFs(fileStorage.getPath());
        } catch (IllegalArgumentException e) {
            NPALogger.e("LoadTotalStorage Exception : " + e.toString() );
            return result;
        }

        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        result = blockSize * totalBlocks;
        return result;
    }

    /**
     * Caches the live result so that getNetworkType can return it later without querying again.
     */
    public synchronized void loadNetWorkType() {
        networkType = getCurrentNetworkType();
    }
    /**
     * Queries the live state on each call instead of reading the cached networkType.
     */
    public boolean isCurrentNetworkUnavailable() {
        return getCurrentNetworkType().equals(VALUE_NETWORK_TYPE_NOT_CONNECT);
    }

    public synchronized String getCurrentNetworkType() {
        // * Must be check android.permission.ACCESS_NETWORK_STATE !

        if (applicationContext == null) {
            NPALogger.i("loadConnectState(), application Context is null!");
            return VALUE_NETWORK_TYPE_NOT_CONNECT;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return VALUE_NETWORK_TYPE_NOT_CONNECT;
        }

        boolean wifiConnected = false;
        boolean mobileConnected = false;

        // From M onward, the transports of the active network's capabilities are checked. When no
        // capabilities are returned, the result is "not".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

            if (networkCapabilities == null) {
                return VALUE_NETWORK_TYPE_NOT_CONNECT;
            }

            wifiConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            mobileConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null) {
                return VALUE_NETWORK_TYPE_NOT_CONNECT;
            }

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiConnected = networkInfo.isConnectedOrConnecting();
            }

            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobileConnected = networkInfo.isConnectedOrConnecting();
            }
        }

        NPALogger.i("Connectivity state Wifi: " + wifiConnected + ", Mobile Network : " + mobileConnected);

        // Wi-Fi is checked first, so a network that reports both transports is reported as "wifi".
        if (wifiConnected) {
            return VALUE_NETWORK_TYPE_WIFI_CONNECT;
        }

        if (mobileConnected) {
            return VALUE_NETWORK_TYPE_MOBILE_CONNECT;
        }

        return VALUE_NETWORK_TYPE_NOT_CONNECT;
    }

    /**
     * Returns 30 percent of free bytes, multiplying before dividing to keep precision. For
     * example, 10,000,000,000 gives 3,000,000,000. A failed read (-1) gives -30/100 = 0.
     */
    public long freeStorageForLimitSize() {
        return ((loadFreeStorage()*30L)/100L);
    }

    public static NPASystemInfo getInstance() {return INSTANCE;}

    public String getAppLocale() {
        return appLocale;
    }

    public Context getApplicationContext() {return applicationContext;}

    public String getCountryName() { return countryName; }

    public String getDeviceCodeName() {
        return deviceCodeName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEmulatorType() {
        return emulatorType;
    }

    public String getFreeMem() {
        return freeMem;
    }

    public String getFreeStorage() {
        return freeStorage;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsPlatform() {
        return osPlatform;
    }

    public String getTotalMem() {
        return totalMem;
    }

    public String getTotalStorage() {
        return totalStorage;
    }

    public String getUsageMem() {
        return usageMem;
    }

    public String getUsageStorage() {
        return usageStorage;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSystemSnapshotOn() {
        return systemSnapshotOn;
    }

    public void setAppLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    /**
     * Replaces the context without reloading any cached value.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setCountryName(String name) {
        this.countryName = name;
    }

    public void setSystemSnapshotOn(boolean systemSnapshotOn) {
        this.systemSnapshotOn = systemSnapshotOn;
    }
}
