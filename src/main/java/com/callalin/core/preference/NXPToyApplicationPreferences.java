/*
 * Persists one application config object as JSON in a private SharedPreferences file, wrapped with
 * its concrete class name so it can be rebuilt as that type when read. initialize must run first;
 * until then, reads return null and writes and removals do nothing. getApplicationConfig deletes
 * the stored entry when it cannot be parsed or rebuilt, so a bad entry is dropped on its first
 * read.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

public class NXPToyApplicationPreferences {
    private static final String KEY_APPLICATION_CONFIG_INFO = "nxp_application_config_info";
    private static final String PREF_NAME = "nxp_toy_application_pref";

    private static NXPToyApplicationPreferences instance;

    /**
     * Double-checked lazy creation; the instance holds no preferences until initialize is called.
     */
    public static NXPToyApplicationPreferences getInstance() {
        if (instance == null) {
            synchronized (NXPToyApplicationPreferences.class) {
                if (instance == null) {
                    instance = new NXPToyApplicationPreferences();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preference;

    private NXPToyApplicationPreferences() {}

    public void initialize(Context context) {
        // Calling again replaces the handle; the edits in this class use apply, so writes are
        // committed asynchronously.
        preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    public NXPApplicationConfigInterface getApplicationConfig() {
        if (preference == null) {
            return null;
        }

        final String configInfoString = preference.getString(KEY_APPLICATION_CONFIG_INFO, null);
        if (NXStringUtil.isNull(configInfoString)) {
            return null;
        }
        NXPApplicationConfigInfo appConfigInfo = null;
        try {
            appConfigInfo = NXJsonUtil.fromObject(configInfoString, NXPApplicationConfigInfo.class);
        } catch(Exception e){
            ToyLog.d("Failed to parse configInfoString. Exception : " + e.toString());
            e.printStackTrace();
        }

        // A parse failure leaves appConfigInfo null, and the entry is deleted so later reads do
        // not try to parse it again.
        if (appConfigInfo == null) {
            removeApplicationConfig();
            return null;
        }

        final NXPApplicationConfigInterface nxpApplicationConfig = appConfigInfo.getApplicationConfig();
        // The entry is also deleted when the class name or data is missing, or the class cannot be
        // loaded or cast, and null is returned.
        if (nxpApplicationConfig == null) {
            removeApplicationConfig();
        }
        return nxpApplicationConfig;
    }

    public void setApplicationConfig(@NonNull NXPApplicationConfigInterface nxpApplicationConfigInterface) {
        if (preference == null) {
            return;
        }

        String json = null;
        try {
            // The wrapper's constructor serializes the config itself, so the stored value is JSON
            // holding a class name and a nested JSON string.
            json = NXJsonUtil.toJsonString(new NXPApplicationConfigInfo(nxpApplicationConfigInterface));
        } catch (Exception e) {
            ToyLog.d("Failed converting appConfigInfo into json. Exception : " + e.toString());
            e.printStackTrace();
        }

        // If serialization failed, nothing is written and any previously stored entry stays in
        // place.
        if (NXStringUtil.isNull(json)) {
            return;
        }

        preference.edit().putString(KEY_APPLICATION_CONFIG_INFO, json).apply();
    }

    public void removeApplicationConfig() {
        if (preference == null) {
            return;
        }

        preference.edit().remove(KEY_APPLICATION_CONFIG_INFO).apply();
    }

    /**
     * Stored form of a config: className records the runtime class, and appConfigData holds that
     * object's own JSON.
     */
    private class NXPApplicationConfigInfo {
        private String className;
        private String appConfigData;

        NXPApplicationConfigInfo(@NonNull NXPApplicationConfigInterface nxpApplicationConfigInterface) {
            // getName returns the binary name, for example Outer$Inner for a nested class, which
            // is the form Class.forName accepts.
            className = nxpApplicationConfigInterface.getClass().getName();
            try {
                appConfigData = NXJsonUtil.toJsonString(nxpApplicationConfigInterface);
            } catch (Exception e) {
                ToyLog.d("Failed to convert appConfig into json. Exception : " + e.toString());
                e.printStackTrace();
            }
        }

        NXPApplicationConfigInterface getApplicationConfig() {
            // mandatory check
            if (NXStringUtil.isNull(className) || NXStringUtil.isNull(appConfigData)) {
                return null;
            }

            try {
                // If the loaded class is not an NXPApplicationConfigInterface, the cast throws
                // ClassCastException, which the general handler catches, so null is returned.
                Class<?> appConfigClass = Class.forName(className);
                return (NXPApplicationConfigInterface)NXJsonUtil.fromObject(appConfigData, appConfigClass);
            } catch (ClassNotFoundException e) {
                ToyLog.d("Class not found for Name + " + className + ". Exception : " + e.toString());
                e.printStackTrace();
            } catch(Exception e){
                ToyLog.d("Failed to parse appConfigData. Exception : " + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }
}
