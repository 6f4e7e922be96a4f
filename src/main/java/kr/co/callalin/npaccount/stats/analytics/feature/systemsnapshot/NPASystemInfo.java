/*
 * Caches device, app, network, memory and storage details as strings in a single enum instance.
 * initialize stores the context, detects the emulator type and loads device and app info once.
 * loadDynamicSystemInfo refreshes network, memory and storage. The network and memory loads need
 * applicationContext to be set first, or they return false and keep their old values. Getters
 * return the cached values, which stay null until the matching loader has run. The static helpers
 * work only from the context passed to them.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.systemsnapshot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

import com.callalin.platform.stat.analytics.feature.emulator.NPAEmulatorInfo;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * As an enum, INSTANCE is created once by the JVM, so getInstance always returns the same object.
 */
public enum NPASystemInfo {
    INSTANCE;

    private String versionName;
    private int versionCode;

    private String osName;
    private String osPlatform;
    private String appLocale;
    private String countryName;

    private String emulatorType;
    private String networkType;

    private String deviceName;
    private String deviceCodeName;

    private String totalStorage;
    private String freeStorage;
    private String usageStorage;
    private String freeMem;
    private String usageMem;
    private String totalMem;
    private boolean systemSnapshotOn;

    /**
     * Set by initialize or setApplicationContext. While it is null, loadConnectState and
     * loadMemoryInfo return false.
     */
    private Context applicationContext = null;

    public static final String KEY_APP_LOCALE = "app_locale";
    public static final String KEY_APP_VERSION_CODE = "app_version_code";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_COUNTRY_NAME = "country_name";

    public static final String KEY_OS_NAME = "os_name";
    public static final String KEY_OS_PLATFORM = "os_platform";
    public static final String KEY_NETWORK_TYPE = "network_type";
    public static final String KEY_EMULATOR_TYPE = "appplayertype";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_SYSTEM_INFO_EXTRA = "extras";

    public static final String KEY_TOTAL_STORAGE = "total_storage";
    public static final String KEY_FREE_STORAGE = "free_storage";
    public static final String KEY_USAGE_STORAGE = "usage_storage";
    public static final String KEY_FREE_MEMORY = "free_memory";
    public static final String KEY_USAGE_MEMORY = "usage_memory";
    public static final String KEY_TOTAL_MEMORY = "total_memory";
    public static final String KEY_APPSTATE = "appstate";

    public static final String KEY_SYSTEM_TYPE = "NXLog_SystemSnapshotM";

    public static final String VALUE_NETWORK_TYPE_WIFI_CONNECT = "wifi";
    public static final String VALUE_NETWORK_TYPE_MOBILE_CONNECT = "mobile";
    /**
     * Used when no network has a Wi-Fi or mobile transport, and also when the network list is
     * empty.
     */
    public static final String VALUE_NETWORK_TYPE_NOT_CONNECT = "not";

    public final static String META_KEY_SYSTEM_SNAPSHOT_ON = "com.callalin.platform.AnalyticsSystemSnapshotOn";

    public static NPASystemInfo getInstance() {
        return INSTANCE;
    }

    /**
     * True only for the MEDIA_MOUNTED state, so storage mounted read-only counts as not available.
     */
    private boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo pInfo = getPackageInfo(context);
        // Returns "unknown" when the package info lookup fails.
        return pInfo == null ? "unknown" : pInfo.versionName;
    }

    /**
     * Returns null when the package manager throws NameNotFoundException, so callers must check
     * for null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            NPALogger.e("getPackageInfo NameNotFoundException : " + e.getMessage());
        }
        return pInfo;
    }

    /**
     * On Q and later this always returns the data directory. Before Q it returns external storage
     * when it is mounted and the data directory otherwise.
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
     * Returns bytes, or -1 when StatFs rejects the path.
     */
    private long loadFreeStorage() {
        File file = getAvailableStorageFile();
        StatFs stat = null;
        try {
            stat = new StatFs(file.getPath());
        } catch (IllegalArgumentException e) {
            NPALogger.e("LoadFreeStorage Exception : " + e.toString());
            return -1;
        }

        // Block size times available blocks, for example 4096 × 1,000,000 = 4,096,000,000 bytes.
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }

    private long loadTotalStorage() {
        File file = getAvailableStorageFile();
        StatFs stat = null;
        try {
            stat = new StatFs(file.getPath());
        } catch (IllegalArgumentException e) {
            NPALogger.e("LoadTotalStorage Exception : " + e.toString());
            return -1;
        }

        long bytesTotal = stat.getBlockSizeLong() * stat.getBlockCountLong();
        return bytesTotal;
    }

    /**
     * A labelRes of 0 means the label is not a string resource. The name then falls back to
     * nonLocalizedLabel, and to the placeholder when that is null too.
     */
    public static String getApplicationName(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();

        String applicationName = "Not_Loaded_ApplicationName";

        int stringId = applicationInfo.labelRes;

        if (stringId == 0) {
            CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
            if (nonLocalizedLabel != null) {
                applicationName = nonLocalizedLabel.toString();
            }

        } else {
            applicationName = context.getString(stringId);
        }

        return applicationName;
    }

    public String getAppLocale() {
        return appLocale;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getCountryName() {
        return countryName;
    }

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

    public void initialize(Context context) {
        // Stored first so that later calls to loadConnectState and loadMemoryInfo can use it.
        applicationContext = context;

        emulatorType = NPAEmulatorInfo.getInstance().detectEmulator(context);

        NPALogger.i("Emulator Type : " + emulatorType);

        loadDeviceInfo();
        loadAppInfo(applicationContext);
    }

    public boolean isSystemSnapshotOn() {
        return systemSnapshotOn;
    }

    /**
     * Returns false and leaves the version fields unchanged when the context is null or the
     * package lookup fails. The locale is only defaulted when it is still empty, so a value from
     * setAppLocale set earlier is kept. Otherwise Locale.toString gives a form such as "en_US".
     */
    public boolean loadAppInfo(Context context) {
        if (context == null)
            return false;
        PackageInfo pInfo = getPackageInfo(context);
        if (pInfo == null)
            return false;

        versionName = pInfo.versionName;
        versionCode = pInfo.versionCode;

        NPALogger.i("app_version :" + versionName + ", app_version_code:" + versionCode);

        if (appLocale == null || appLocale.isEmpty()) {
            NPALogger.i("App Locale is Using Default Value!");
            appLocale = Locale.getDefault().toString();
        }

        NPALogger.i("app_locale:" + appLocale);

        return true;
    }

    /**
     * Synchronized on the enum instance, so it shares one lock with loadMemoryInfo and
     * loadStorageInfo.
     */
    public synchronized boolean loadConnectState() {
        if(applicationContext == null) {
            NPALogger.i("loadConnectState(), application Context is null!");
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(connectivityManager == null)
            return false;

        Network[] networks = connectivityManager.getAllNetworks();

        boolean wifiConnect = false;
        boolean mobileConnect = false;

        // Aggregate over all networks so a later network does not hide an earlier one
        for(Network network : networks) {
            if(network == null)
                continue;

            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);

            if(nc == null)
                continue;

            // TRANSPORT_LOWPAN was added in API 27 (O_MR1), so it only counts as mobile on those
            // versions.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                mobileConnect = mobileConnect || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);
            } else {
                mobileConnect = mobileConnect || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }

            wifiConnect = wifiConnect || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }

        // Wi-Fi takes priority. With both a Wi-Fi and a cellular network, the result is "wifi",
        // and "mobile" is chosen only when no Wi-Fi network is found.
        networkType = VALUE_NETWORK_TYPE_NOT_CONNECT;

        if(wifiConnect)
            networkType = VALUE_NETWORK_TYPE_WIFI_CONNECT;
        else if(!wifiConnect && mobileConnect)
            networkType = VALUE_NETWORK_TYPE_MOBILE_CONNECT;

        NPALogger.i("Connectivity state Wifi: " + wifiConnect + ", Mobile Network : " + mobileConnect);

        return true;
    }

    /**
     * Reads only static Build fields, so it needs no context.
     */
    public void loadDeviceInfo() {
        osName = "Android " + Build.VERSION.RELEASE;
        osPlatform = "android";
        deviceName = Build.MODEL;
        deviceCodeName = Build.DEVICE;

        NPALogger.i("OS name : " + osName + ", OS Platform : " + osPlatform + ", Device Model : " + deviceName);
    }

    /**
     * Loads network, then memory, then storage. An exception skips the remaining loads and returns
     * false. A false result from a loader is ignored, and the method still returns true.
     */
    public boolean loadDynamicSystemInfo() {
        try {
            loadConnectState();
            loadMemoryInfo();
            loadStorageInfo();
        } catch (Exception e) {
            NPALogger.e("loadConnectState Exception : " + e.toString());
            return false;
        }
        return true;
    }

    public synchronized boolean loadMemoryInfo() {
        if(applicationContext == null)
            return false;

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.getMemoryInfo(mi);

        // 1048576 is 1024 × 1024 bytes per megabyte, and integer division truncates. For example,
        // 3,221,225,472 bytes becomes 3072MB. Usage is subtracted in bytes before dividing, so it
        // can differ by one from total minus free in MB.
        long totalMemory = mi.totalMem / 1048576;
        long freeMemory = mi.availMem  / 1048576;
        long usageMemory = (mi.totalMem - mi.availMem) / 1048576;

        totalMem = totalMemory + "MB";
        freeMem = freeMemory + "MB";
        usageMem = usageMemory + "MB";

        return true;
    }

    /**
     * Needs no context. A -1 failure result divides to 0, so a failed read shows as "0MB".
     */
    public synchronized boolean loadStorageInfo() {
        long totalStorage = loadTotalStorage();
        long freeStorage = loadFreeStorage();

        long ts = totalStorage / 1048576;
        long fs = freeStorage  / 1048576;
        long us = (totalStorage - freeStorage) / 1048576;

        this.totalStorage = ts + "MB";
        this.freeStorage = fs + "MB";
        this.usageStorage = us + "MB";

        return true;
    }

    /**
     * A locale set here before loadAppInfo runs is kept rather than replaced by the default.
     */
    public void setAppLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setSystemSnapshotOn(boolean systemSnapshotOn) {
        this.systemSnapshotOn = systemSnapshotOn;
    }
}
