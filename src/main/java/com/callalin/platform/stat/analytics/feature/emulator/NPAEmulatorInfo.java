package com.callalin.platform.stat.analytics.feature.emulator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.callalin.platform.stat.analytics.util.NPALogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * As an enum singleton, INSTANCE is created once by the class loader. Every method reads only
 * device state and these fixed arrays, so calls can repeat in any order.
 */
public enum NPAEmulatorInfo {
    // Enum 을 이용한 Singleton
    INSTANCE;

    /**
     * Entries are lowercase because getEmulatorType lowercases its target before matching. The
     * first match in this array order wins.
     */
    private String[] emulatorFeatures = new String[]{"bluestacks", "mmstore", "momo", "ldplayer", "nox", "genymotion", "aosp"};
    /**
     * Entries are mixed: some are directories and some are whole files. checkForBinary joins each
     * one with a file name, so "/system/app/Superuser.apk" is probed as a child path.
     */
    private String[] binaryPaths = new String[]{
            "/data/local/",
            "/data/local/bin/",
            "/data/local/xbin/",
            "/sbin/",
            "/su/bin/",
            "/system/bin/",
            "/system/bin/.ext/",
            "/system/bin/failsafe/",
            "/system/sd/xbin/",
            "/system/usr/we-need-root/",
            "/system/xbin/",
            "/system/app/Superuser.apk",
            "/cache",
            "/data",
            "/dev"
    };

    public static final String NAME_EMULATOR_MOMO = "Momo";
    public static final String NAME_EMULATOR_MEMU = "Memu";
    public static final String NAME_EMULATOR_LDPLAYER = "Ldplayer";
    public static final String NAME_EMULATOR_BLUESTACKS = "Bluestacks";
    public static final String NAME_EMULATOR_NOX = "Nox";
    public static final String NAME_EMULATOR_GENYMOTION = "Genymotion";
    public static final String NAME_EMULATOR_AOSP = "Aosp";
    public static final String NAME_EMULATOR_UNKNOWN = "Unknown_Emulator";

    public static final String VALUE_GOOGLE_PLAY_GAMES_EMULATOR = "Gpg";
    public static final String VALUE_NO_EMULATOR = "NoEmulator";

    public static final String PACKAGE_LAUNCHER_NOX = "com.vphone";
    public static final String PACKAGE_LAUNCHER_MEMU = "com.microvirt";
    public static final String PACKAGE_LAUNCHER_LDPLAYER = "com.ldmnq";
    public static final String PACKAGE_LAUNCHER_BLUESTACKS = "com.bluestacks";


    /**
     * Emulator 검출. <br/>
     * 0. Package Name 이 포함된 경우 바로 반환. <br/>
     * 1. Play games Emulator 에 해당하는 경우, HPE_EXPERIENCE flag 를 이용하여 검출. <br/>
     * 2. 기본적인 정보를 가져와서 Emulator 인지 체크.<br/>
     * 3. 기본적으로 Base band Version 없음 && Telephony Type 이 None 이고,  Rooting 되었을 때, check CPU Abi 가 x86 인 경우 Emulator Device 일가능성이 높으므로 이를 진행(Rooting 되어있을 때는 해당 정보가 변경 될수 있음)<br/>
     * 4. baseband Version 과 Telephony Type 의 경우 임의로 변경시킬수 있는 정보 이므로 해당 정보를 변경시킨 경우라면 Rooting 여부 와 cpu Abi 정보를 이용해서 Emulator Device 임을 판별한다.<br/>
     * 5. Device 정보에서 launcher 를 사용하여 Emulator Device 정보를 추출한다.<br/>
     * 5-1. Launcher 에 대한 정보, 즉 "com.bluestacks" 와 같은 정보를 이용하여 Emulator 검출. <br/>
     * 5-2. Sensor 정보에서 Emulator 정보 찾기. <br/>
     *
     * @param context
     * @return Emulator 이름, Play games Emulator 일 때 : "Gpg", 이름을 알 수 없을 때 : "Unknown_Emulator", Emulator 가 아닐 때 : "NoEmulator"
     */
    public String detectEmulator(Context context) {
        // Order matters in this method. A known launcher package wins first, then the Play Games
        // feature, then Build-based checks, and only then the rooting and ABI heuristics.
        boolean isBasicEmulator;
        String emulatorName;
        // Launcher 의 Package Name 가져오기.
        String launcherPackageName = getLauncherPackageName(context);

        // 일반적인 Emulator 검출.
        emulatorName = getGeneralEmulatorName(launcherPackageName);
        // This runs even when a launcher name is found and the method returns early. Only its
        // log-free result is then discarded.
        isBasicEmulator = checkBasicEmulator();
        if (emulatorName != null) {
            // 기본적으로 Nox, Memu, Ldplayer, Bluestacks 가 검출 될수 있음.
            NPALogger.d("GeneralEmulator Name : " + emulatorName);
            return emulatorName;

            // Play Games Emulator 검출.
        } else if (detectGooglePlayGamesEmulator(context)) {
            NPALogger.d("Google play games Emulator Detected!");
            emulatorName = VALUE_GOOGLE_PLAY_GAMES_EMULATOR;
            // 그 외 Emulator 중에서도 일반적인 정보를 가져와서 검출되는 Emulator
        } else if (isBasicEmulator) {
            // Basic Emulator 의 경우 Momo, Genymotion 등이 검출 될 수 있으며, rooting 된 경우에도 filtering 이 가능하다.
            // 이하 Unknown 의 경우 Emulator 임을 확신 할수 있는 여지가 더 남아있는 Keyword 들이 검출되는 경우이다.
            NPALogger.i("Basic Emulator : " + isBasicEmulator);

            // The home launcher package is handed in as the fallback. If sensors and launcher apps
            // find nothing, that package name itself joins the candidate list.
            emulatorName = detectEmulatorFeature(context, launcherPackageName);

            // detectEmulatorFeature returns null only when there are no candidates at all. Once
            // any candidate exists, a name is always produced.
            if (emulatorName == null) {
                emulatorName = NAME_EMULATOR_UNKNOWN;
            }
        } else { // basic Emulator 는 아닐경우 일단 rooting 여부랑 cpu Abi 정보로 걸러내야함.
            // baseband version 과 Telephony Type Exist 의 경우 변조가 가능하다.
            boolean checkBaseBand = doesBasebandVersionExist();
            // 지원 ABI 목록 중 하나라도 x86 이면 true.
            boolean checkCpuAbi = checkCpuAbix86();
            boolean checkTelephoneType = doesTelephonyTypeExist(context);
            boolean checkRooting = checkRooting();

            NPALogger.i("Check Baseband Version : " + checkBaseBand + ", Telephony type exist : " + checkTelephoneType + ", Rooted Device : " + checkRooting + ", x86 abi : " + checkCpuAbi);
            // cpu Abi 가 x86 인 경우 || rooting 되었거나 baseband version 이 있으면서 Telephony Type 이 None 인 case

            boolean isRootingDevice;
            // Rooting alone is enough to run the feature scan, so a rooted real phone can come out
            // as Unknown_Emulator.
            if (checkRooting) { // rooting 된 Device.
                isRootingDevice = true;
            } else if (checkBaseBand && !checkTelephoneType) { // 이 경우엔 진짜 Rooting 되어있으면서 baseband version 또는 Telephony Type 을 바꿔놓은 경우일 수 있다.
                isRootingDevice = true;
            } else {
                isRootingDevice = false;
            }

            // An x86 ABI alone also triggers the scan. If the scan finds nothing, the result is
            // Unknown_Emulator, not NoEmulator.
            if (checkCpuAbi || isRootingDevice) {
                // x86 Emulator 이름 Filtering.
                String abiResult = detectEmulatorFeature(context, launcherPackageName);
                emulatorName = abiResult == null ? NAME_EMULATOR_UNKNOWN : abiResult;
                NPALogger.i("Filtered Emulator Info : " + emulatorName);
            } else {
                NPALogger.i("This Real Device! No Emulator");
                emulatorName = VALUE_NO_EMULATOR;
            }
        }

        return emulatorName;
    }

    /**
     * Google play games Emulator 에 대한 검출코드.<br/>
     * PackageManager 의 SystemFeature 에 HPE_EXPERIENCE feature 가 존재하는지로 판단한다.
     *
     * @param context
     * @return HPE_EXPERIENCE feature 의 여부.
     */
    public boolean detectGooglePlayGamesEmulator(Context context) {
        PackageManager pm = context.getPackageManager();
        // The check is purely a system feature lookup. No package or Build field is read here.
        return pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    /**
     * Emulator feature 를 이용하여 emulator 검출하기.
     *
     * @param context
     * @param launcherPackageName
     * @return 필터링된 emulator 이름, 검출 정보가 없으면 null.
     */
    public String detectEmulatorFeature(Context context, String launcherPackageName) {
        // Sensor hits are added before the launcher result. filterEumlatorInfo keeps the first
        // entry at the highest priority, so list order breaks ties between equal priorities.
        List<String> emulatorResults = new ArrayList<>();
        List<String> result;

        // Sensor 정보를 통한 emulator find
        result = checkSensorInfo(context);
        if (result != null) {
            emulatorResults.addAll(result);
        }

        // Launcher App List 통해서 emulator 정보 구하기.
        String findEmulator = findLauncherAppList(context, launcherPackageName);
        if (findEmulator != null) {
            emulatorResults.add(findEmulator);
        }


        // Emulator List 중에서 필터링 거치고 여기서 Emulator 확정짓기...
        findEmulator = filterEumlatorInfo(emulatorResults);

        return findEmulator;
    }


    /**
     * 현재 단말기에 rooting 되었는지를 확인.
     *
     * @return rooting 과련 정보.
     */
    public boolean checkRooting() {
        boolean checkTest = detectTestKeys();
        boolean checkSuBinary = checkForSuBinary();
        NPALogger.i("find TestKey : " + checkTest + ", Su binary :" + checkSuBinary);
        return (checkTest || checkSuBinary);
    }

    /**
     * TestKey 여부 확인.
     *
     * @return Build Tags 에 test-keys 가 있을 경우 true
     */
    public boolean detectTestKeys() {
        String buildTags = android.os.Build.TAGS;
        NPALogger.d("Build Tags : " + buildTags);
        // Build.TAGS may be null, hence the guard. A substring match catches
        // "release-keys,test-keys" style tag lists as well.
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Check SU Binary.
     *
     * @return SU Binary 의 여부를 true, false 값으로 반환.
     */
    public boolean checkForSuBinary() {

        return checkForBinary("su");
    }

    public boolean checkForBinary(String fileName) {
        boolean result = false;
        boolean fileExist;
        // The loop stops at the first path where the file exists, and exists() on an unreadable
        // location just reports false.
        for (String path : binaryPaths) {
            File f = new File(path, fileName);
            fileExist = f.exists();
            if (fileExist) {
                NPALogger.i("file exist path : " + f + ", fileExist : " + fileExist);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Basic 한 emulator 의 종류인 MoMo 와 geny Motion emulator 는 여기서 탐지가 가능하다.
     *
     * @return Basic 한 emulator 정보가 들어온다면 true, or 그렇지 않다면 false. ex) MoMo, Genymotion
     */
    public boolean checkBasicEmulator() {
        boolean isEmulator = false;

        // A FINGERPRINT beginning with "generic" returns at once, and none of the later fields are
        // read.
        boolean fingerCheck = android.os.Build.FINGERPRINT.startsWith("generic");
        if (fingerCheck) {
            return true;
        }


        // Most checks are case-sensitive. Only MODEL is lowercased, and only for "droid4x". Note
        // that any MODEL containing "x86" counts as an emulator.
        boolean modelCheck = android.os.Build.MODEL.contains("google_sdk")
                || android.os.Build.MODEL.toLowerCase().contains("droid4x")
                || android.os.Build.MODEL.contains("Emulator")
                || android.os.Build.MODEL.contains("Android SDK built for x86") // Momo 의 경우는 이에 해당할 수 있음.
                || android.os.Build.MANUFACTURER.contains("Genymotion")
                || android.os.Build.HARDWARE.equals("goldfish")
                || android.os.Build.HARDWARE.equals("vbox86")
                || android.os.Build.PRODUCT.equals("sdk")
                || android.os.Build.PRODUCT.equals("google_sdk")
                || android.os.Build.PRODUCT.equals("sdk_x86")
                || android.os.Build.PRODUCT.equals("vbox86p")
                // Common for Momo emulator
                || android.os.Build.MODEL.contains("x86");

        if (modelCheck) {
            return true;
        } else {
            // Momo Emulator check!
            isEmulator |= android.os.Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        }

        if (isEmulator) {
            return true;
        } else {
            // The PRODUCT "google_sdk" is already covered in modelCheck, so this line cannot
            // change the result. It is kept only as the final fallback.
            isEmulator |= "google_sdk".equals(Build.PRODUCT);
        }

        return isEmulator;
    }

    /**
     * Base Band Version Exist 를 통한 Emulator Filtering. <br/>
     *
     * @return Base Band Version 이 있으면 true, 없으면 false.
     */
    public boolean doesBasebandVersionExist() {
        boolean doseVersionExist = false;
        // Base Band Version  System Property 를 가져와서 체크.
        String BasebandVer = Build.getRadioVersion();

        NPALogger.i("base band : " + BasebandVer);
        // Base Band Version 값이 null 이거나 비어있으면 false.
        if (BasebandVer != null) {
            if (!BasebandVer.isEmpty()) {
                doseVersionExist = true;
            }
        }
        return doseVersionExist;
    }

    /**
     * Telephony Type 을 통한 emulator filtering <br/>
     *
     * @param context
     * @return Phone Type 이 GSM, CDMA, SIP 중 하나면 true, 그 외에는 false.
     */
    public boolean doesTelephonyTypeExist(Context context) {
        boolean phoneOrNot = false;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String currentTelephonyType = "";
        // Any phone type not listed here leaves the result false and the log text empty.
        switch (manager.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                currentTelephonyType = "PHONE_TYPE_GSM";
                phoneOrNot = true;
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                currentTelephonyType = "PHONE_TYPE_NONE";
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                currentTelephonyType = "PHONE_TYPE_CDMA";
                phoneOrNot = true;
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                currentTelephonyType = "PHONE_TYPE_SIP";
                phoneOrNot = true;
                break;
        }

        NPALogger.i("Current Telephony type : " + currentTelephonyType);
        return phoneOrNot;
    }


    /**
     * property 를 통하지 않고 직접적으로 확인 할수 있는 package 가 검출되는 경우 반환.
     *
     * @param packageName - 검출된 emulator launcher package name.
     * @return emulator 이름, 해당하지 않으면 null.
     */
    public String getGeneralEmulatorName(String packageName) {
        // A launcher package of null is possible when no home activity resolves. Returning null
        // lets detectEmulator fall through to the other checks.
        if (packageName == null)
            return null;

        // Matching uses contains, so sub-packages such as "com.bluestacks.home" also match. Order
        // decides overlaps: Nox, then Memu, Ldplayer and Bluestacks.
        if (packageName.contains(PACKAGE_LAUNCHER_NOX)) {
            return NAME_EMULATOR_NOX;
        } else if (packageName.contains(PACKAGE_LAUNCHER_MEMU)) {
            return NAME_EMULATOR_MEMU;
        } else if (packageName.contains(PACKAGE_LAUNCHER_LDPLAYER)) {
            return NAME_EMULATOR_LDPLAYER;
        } else if (packageName.contains(PACKAGE_LAUNCHER_BLUESTACKS)) {
            return NAME_EMULATOR_BLUESTACKS;
        } else {
            return null;
        }
    }

    /**
     * 검출된 runner activity 중 카테고리가 HomeLauncher 인 Launcher App 의 PackageName 을 가져온다.
     *
     * @param ctx
     * @return LauncherPackageName
     */
    public String getLauncherPackageName(Context ctx) {
        String currentHomePackage = null;
        PackageManager packageManager = ctx.getPackageManager();

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY resolves to the default home activity. When several launchers exist
        // with no default set, this may be the chooser rather than an emulator launcher.
        ResolveInfo resolveInfo = packageManager.resolveActivity(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            currentHomePackage = resolveInfo.activityInfo.packageName;
        }
        NPALogger.i("Launcher Package Name : " + currentHomePackage);

        return currentHomePackage;
    }

    /**
     * launcher app 정보에서 Emulator 가 검출되는지를 가져온다.
     *
     * @param context
     * @param findInfo - emulator 가 검출되지 않았을 때 반환되는 기본 값.
     * @return 검출된 emulator 이름, 없으면 findInfo.
     */
    public String findLauncherAppList(Context context, String findInfo) {

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        String totalInfo;

        // This lists every app with a launcher icon, not only the home app. One installed app
        // whose package contains a feature keyword is enough to match.
        List<ResolveInfo> allInfo = context.getPackageManager().queryIntentActivities(launcherIntent, 0);

        if (allInfo == null) {
            NPALogger.e("NPAEmulatorInfo.findLauncerAppList(), ResoulveInfo is Null.");
            return findInfo;
        }

        for (ResolveInfo resolveInfo : allInfo) {
            if (resolveInfo.activityInfo == null) {
                continue;
            }

            String packageName = resolveInfo.activityInfo.packageName;
            totalInfo = resolveInfo.activityInfo.toString();
            NPALogger.d("Check Package Name : " + packageName + ", total_Info : " + totalInfo);

            // A general name comes back capitalized, such as "Nox", while getEmulatorType returns
            // a lowercase keyword such as "nox". filterEumlatorInfo receives either form.
            String emuName = getGeneralEmulatorName(packageName);
            if (emuName == null) {
                emuName = getEmulatorType(packageName);
                if (emuName == null) {
                    continue;
                }
            }
            findInfo = emuName;
            break;
        }
        return findInfo;
    }

    /**
     * Target 에서 배열로 정의한 Emulator Feature 를 포함하는지 확인.
     *
     * @param target
     * @return 포함된 emulator feature, 없으면 null.
     */
    public String getEmulatorType(String target) {
        String result = null;
        if (target == null)
            return result;

        for (String emulatorFeature : emulatorFeatures) {
            // The target is lowercased once per keyword. For example, "Genymotion Accelerometer"
            // becomes lowercase and matches "genymotion".
            if (target.toLowerCase().contains(emulatorFeature)) {
                NPALogger.i("Emulator feature : " + emulatorFeature + ", Data : " + target);
                result = emulatorFeature;
                break;
            }
        }
        return result;
    }

    /**
     * Check List of Sensor Information that is supports in the device, and checks the output of sensor information.
     *
     * @param context
     */
    public List<String> checkSensorInfo(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<String> sensorResult = new ArrayList<>();

        // get TYPE_ACCELEROMETER Sensor 에 대해서 string 으로 가져와서,
        // Emulator feature 가 포함되어있는지 확인.
        String result;
        // Each sensor's toString text is scanned for feature keywords. Both sensors can
        // contribute, so duplicates such as ["nox","nox"] are possible.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            result = sensor.toString();
            String sensorFeatureName = getEmulatorType(result);
            if (sensorFeatureName != null) {
                sensorResult.add(sensorFeatureName);
            }
        }

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        if (sensor != null) {
            result = sensor.toString();
            String sensorFeatureName = getEmulatorType(result);
            if (sensorFeatureName != null) {
                sensorResult.add(sensorFeatureName);
            }
        }

        // An empty list is turned into null, and the caller checks for null rather than for
        // emptiness.
        if (sensorResult.isEmpty()) {
            sensorResult = null;
        }
        return sensorResult;
    }

    /**
     * Emulator 이름 Filtering. 만일 하나의 Device 에서 여러개의 Emulator 정보가 문자열에 포함되어있을 때, 우선순위에 따라 emulator order 순서를 끌어올림.
     * 이때 만일 Launcher Emulator 구분 검출과 같은 검출되는 정보가 복수로 있는 경우(com.microvirt.memu.messagecenter) 에는 priority 가 unknown emulator 의 경우에도 반영이 되어야 하므로(Unknown 경우에도 emulator feature 가 포함되어 있으므로) 이 두개 같이 체크함..
     *
     * @param excuteInfo - 검출된 emulator 정보.
     */
    public String filterEumlatorInfo(List<String> excuteInfo) {
        // The result is the first entry to reach the highest priority, because each branch only
        // replaces the name when the current priority is strictly lower.
        int priority = -9999;
        String detectEmulatorName = "";

        // If the list is empty or null, the result is null. Once any entry exists, the result is
        // never null.
        if (excuteInfo == null || excuteInfo.isEmpty()) { // 복수를 위해서 List 로 만들었으므로 해당 case 를 filtering.
            return null;
        }

        // Matching here is case-sensitive, so capitalized general names like "Nox" or "Memu" do
        // not hit their branches. Those, and "ldplayer", land in the last branch and are returned
        // as they are.
        for (String executeName : excuteInfo) {
            // excuteInfo -> Execute Emulator Information.
            if (executeName.contains("mmstore") || executeName.contains("momo")) {
                if (priority < 3) {
                    priority = 3;
                    detectEmulatorName = NAME_EMULATOR_MOMO;
                }

            } else if (executeName.contains("bluestacks")) {
                if (priority < 3) {
                    priority = 3;
                    detectEmulatorName = NAME_EMULATOR_BLUESTACKS;
                }
            } else if (executeName.contains("genymotion")) {
                if (priority < 3) {
                    priority = 3;
                    detectEmulatorName = NAME_EMULATOR_GENYMOTION;
                }
            } else if (executeName.contains("memu")) {
                if (priority < 3) {
                    priority = 3;
                    detectEmulatorName = NAME_EMULATOR_MEMU;
                }
            } else if (executeName.contains("nox")) {
                if (priority < 3) {
                    priority = 3;
                    detectEmulatorName = NAME_EMULATOR_NOX;
                }
            } else if (executeName.contains("aosp")) {
                if (priority < 2) {
                    priority = 2;
                    detectEmulatorName = NAME_EMULATOR_AOSP;
                }

            } else { // unknown 의 case.. 여기에 해당되도 기본적으로 unknown 으로 emulator device 임을 가정했기 때문에 실제로 optional 한 부분들이다.
                // The first unmatched entry is taken and priority is raised to 2. A later "aosp"
                // then cannot replace it, but a later level-3 name still can. For example,
                // ["xyz","aosp"] gives "xyz", while ["xyz","nox"] gives "Nox".
                if (priority < 1) {
                    priority = 2;
                    detectEmulatorName = executeName; // UnknownEmulator 가 아니라 검출된 정보를 내려주기 위함...
                }
            }
        }

        return detectEmulatorName;
    }

    /**
     * Filtering by cpu Architecture.
     *
     * @return 지원 ABI 중 x86 이 있으면 true, 없으면 false.
     */
    public boolean checkCpuAbix86() {
        boolean abi64Check = false;
        String[] abiList = Build.SUPPORTED_ABIS;

        // SUPPORTED_ABIS lists every ABI, so an ARM device that also lists an x86 ABI returns
        // true. Both "x86" and "x86_64" match.
        for (String abiName : abiList) {
            NPALogger.i("Check CPU Abi : " + abiName);
            if (abiName.contains("x86")) {
                abi64Check = true;
                break;
            }
        }

        return abi64Check;
    }

    public static NPAEmulatorInfo getInstance() {
        return INSTANCE;
    }
}
