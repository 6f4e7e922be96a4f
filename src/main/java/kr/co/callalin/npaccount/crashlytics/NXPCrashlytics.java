/*
 * Forwards log lines, user IDs, custom keys and exceptions to Firebase Crashlytics through one
 * lazily created singleton. Each call becomes a no-op returning false when Crashlytics is
 * unusable. Usability is decided once, in the constructor, from two app configuration flags plus
 * two reflection probes through NXPCrashlyticsReflectionUtil: the Crashlytics class must load, and
 * FirebaseApp.getInstance must return an instance. Each public method checks that cached flag and
 * its own arguments, writes a debug line through ToyLog, then calls FirebaseCrashlytics directly;
 * true means the call was forwarded. setUserID also keeps a flag that blocks non-forced IDs once a
 * forced one was sent.
 */
package kr.co.callalin.npaccount.crashlytics;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

public class NXPCrashlytics {

    /**
     * These names feed the reflection probes and the debug tags; a tag is the class name followed
     * directly by the method name, with no separator.
     */
    private final String CRASHLYTICS_CLASS_NAME = "com.google.firebase.crashlytics.FirebaseCrashlytics";
    private final String FIREBASE_APP_CLASS_NAME = "com.google.firebase.FirebaseApp";
    private final String METHOD_NAME_GET_INSTANCE = "getInstance";
    private final String METHOD_NAME_LOG = "log";
    private final String METHOD_NAME_SET_USER_ID = "setUserId";
    private final String METHOD_NAME_SET_CUSTOM_KEY = "setCustomKey";
    private final String METHOD_NAME_RECORD_EXCEPTION = "recordException";


    /**
     * Set only in the constructor and never reassigned, so its value at first getInstance holds
     * for every later call in the process.
     */
    private boolean isCrashlyticsEnabled = false;
    private boolean isUserIDForceSetBefore = false;

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * ensures INSTANCE is created once even across threads.
     */
    private static class LazyHolder {
        private static final NXPCrashlytics INSTANCE = new NXPCrashlytics();
    }

    public static NXPCrashlytics getInstance(){
        return LazyHolder.INSTANCE;
    }

    private NXPCrashlytics() {
        // Short-circuit order means the two probes run only when one of the config flags is on.
        // Example: Crashlytics flag off, Firebase flag on, class found, FirebaseApp instance
        // returned gives enabled; a failed probe gives disabled whatever the flags say.
        isCrashlyticsEnabled = (NXPApplicationConfigManager.getInstance().getCrashlyticsEnabled() || NXPApplicationConfigManager.getInstance().getFirebaseEnabled()) && isCrashlyticsClassExist() && isFirebaseAppInitialized();
    }

    private boolean isFirebaseAppInitialized(){
        boolean result = false;
        try {
            // Null paramTypes makes getMethod look up the no-argument getInstance. Any Exception,
            // including one thrown inside getInstance and wrapped as InvocationTargetException,
            // lands in the catch and leaves the result false.
            result = NXPCrashlyticsReflectionUtil.invokeStaticMethod(FIREBASE_APP_CLASS_NAME, METHOD_NAME_GET_INSTANCE,  null ) != null;

        } catch (Exception ignored) {

        }
        return result;
    }

    private boolean isCrashlyticsClassExist(){
        boolean result = false;
        try {
            // forName already turns ClassNotFoundException into null; this catch covers any other
            // Exception.
            result = NXPCrashlyticsReflectionUtil.forName(CRASHLYTICS_CLASS_NAME)!= null;
        } catch (Exception ignored) {

        }
        return result;
    }

    public boolean log(@NonNull final String message) {
        // A null or empty message is rejected before anything is logged or sent.
        if(!isCrashlyticsEnabled || !NXStringUtil.isNotEmpty(message))
            return false;

        String tag = CRASHLYTICS_CLASS_NAME + METHOD_NAME_LOG;
        ToyLog.d("method will call: "+ tag + " with message "+message);

        FirebaseCrashlytics.getInstance().log(message);

        return true;
    }

    /**
     * 강제 설정(isForceSet)으로 유저 아이디가 설정된 뒤에는 중복 설정을 막기 위해 강제 설정 요청만 반영한다.
     * @param identifier 설정할 유저 아이디
     * @param isForceSet 강제 설정 여부
     * @return 설정 요청 여부
     */
    public boolean setUserID(@NonNull final String identifier, boolean isForceSet) {
        // Trace: forced "A" is sent and sets the flag; a later non-forced "B" returns false
        // unsent; a forced "C" is sent and the flag stays true. Before any forced call, every
        // non-forced ID is sent.
        if(!isCrashlyticsEnabled || !NXStringUtil.isNotEmpty(identifier))
            return false;

        if(!isForceSet){
            if(isUserIDForceSetBefore)
                return false;
        }

        isUserIDForceSetBefore = isForceSet;

        String tag = CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_USER_ID;
        ToyLog.d("method will call: "+ tag + " with identifier "+identifier);
        FirebaseCrashlytics.getInstance().setUserId(identifier);

        return true;
    }

    public boolean recordException(@NonNull final Throwable throwable) {

        // Only the enabled flag is checked here; if getMessage returns null, the debug line shows
        // "null".
        if(!isCrashlyticsEnabled)
            return false;

        String tag = CRASHLYTICS_CLASS_NAME + METHOD_NAME_RECORD_EXCEPTION;
        ToyLog.d("method will call: "+ tag + " with throwable "+throwable.getMessage());

        FirebaseCrashlytics.getInstance().recordException(throwable);

        return true;
    }

    public boolean setCustomKey(@NonNull final String key, @NonNull final String value) {
        // The String overload also rejects an empty value. The numeric and boolean overloads below
        // check only the key, so zero or false values are still sent.
        if(!isCrashlyticsEnabled || !NXStringUtil.isNotEmpty(key) || !NXStringUtil.isNotEmpty(value))
            return false;

        String tag = CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY;
        ToyLog.d("method will call: "+ tag + " with key "+ key + " with value "+ value);

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);

        return true;
    }

    /**
     * Java overload resolution picks the matching primitive overload, so a long argument lands
     * here and an int argument lands in the next one.
     */
    public boolean setCustomKey(@NonNull final String key, long value) {
        if(!isCrashlyticsEnabled || !NXStringUtil.isNotEmpty(key))
            return false;

        String tag = CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY;
        ToyLog.d("method will call: " +tag + " with key "+ key + " with value "+ value);

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);

        return true;
    }

    public boolean setCustomKey(@NonNull final String key, int value) {
        if(!isCrashlyticsEnabled || !NXStringUtil.isNotEmpty(key))
            return false;

        String tag = CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY;
        ToyLog.d("method will call: " +tag + " with key "+ key + " with value "+ value);

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);

        return true;
    }

    public boolean setCustomKey(@NonNull final String key, float value) {
        if(!isCrashlyticsEnabled || !NXStringUtil.isNotEmpty(key))
            return false;

        String tag = CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY;
        ToyLog.d("method will call: "+ tag + " with key "+ key + " with value "+ value);

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);

        return true;
    }

    public boolean setCustomKey(@NonNull final String key, double value) {
        if(!isCrashlyticsEnabled || !NXStringUtil.isNotEmpty(key))
            return false;

        String tag = CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY;
        ToyLog.d("method will call: " + tag + " with key "+ key + " with value "+ value);

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);

        return true;
    }

    public boolean setCustomKey(@NonNull final String key, boolean value) {
        if(!isCrashlyticsEnabled || !NXStringUtil.isNotEmpty(key))
            return false;

        String tag = CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY;
        ToyLog.d("method will call: "+ tag + " with key "+ key + " with value "+ value);

        FirebaseCrashlytics.getInstance().setCustomKey(key, value);

        return true;
    }

}
