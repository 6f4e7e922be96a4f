// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here
// serves: FirebaseRemoteConfig. It works from the in-app defaults: setDefaultsAsync(xml) reads the
// resource's <defaultsMap><entry><key/><value/></entry></defaultsMap>, and getString answers from the
// activated values first, then from those defaults, then "" (the library's default for strings).
// No Remote Config backend is reachable from this host: `template` stands for the template the backend
// has published, empty unless the caller's own code (the start's -Dstart.remoteconfig, a test) puts
// values in it. fetchAndActivate activates it in place of the activated values, as the library does,
// and answers true when that changed them, false when nothing new was activated.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final String TAG = "FirebaseRemoteConfig";
    private static final Map<String, FirebaseRemoteConfig> INSTANCES = new HashMap<>();

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    /**
     * Activated values live only in memory, so each start sees the defaults until fetchAndActivate
     * runs again; the library keeps the activated config across starts.
     */
    private final Map<String, String> activated = new HashMap<>();
    /** The backend's published template, which fetchAndActivate activates. */
    public final Map<String, String> template = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** The instance of the default FirebaseApp; throws, like the library, when that app does not exist. */
    public static FirebaseRemoteConfig getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseRemoteConfig getInstance(FirebaseApp app) {
        synchronized (INSTANCES) {
            FirebaseRemoteConfig instance = INSTANCES.get(app.getName());
            if (instance == null) {
                instance = new FirebaseRemoteConfig(app.getApplicationContext());
                INSTANCES.put(app.getName(), instance);
            }
            return instance;
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        synchronized (this) {
            this.settings = settings;
        }
        return Tasks.forResult(null);
    }

    /** Replaces the defaults by those of the XML resource. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed = readDefaults(context, resourceId);
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    /**
     * The stored settings are never read here, so a fetch is never held back by the minimum fetch
     * interval, unlike the library, which serves cached values until that interval has passed.
     */
    public Task<Boolean> fetchAndActivate() {
        synchronized (this) {
            if (activated.equals(template)) {
                return Tasks.forResult(false);
            }
            activated.clear();
            activated.putAll(template);
        }
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        synchronized (this) {
            if (activated.containsKey(key)) {
                return activated.get(key);
            }
            if (defaults.containsKey(key)) {
                return defaults.get(key);
            }
        }
        return DEFAULT_VALUE_FOR_STRING;
    }

    private static Map<String, String> readDefaults(Context context, int resourceId) {
        Map<String, String> result = new HashMap<>();
        try {
            Resources resources = context.getResources();
            XmlResourceParser parser = resources.getXml(resourceId);
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            result.put(key, value);
                        } else {
                            Log.w(TAG, "An entry in the defaults XML has an invalid key and/or value tag.");
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    } else {
                        Log.w(TAG, "Encountered an unexpected tag while parsing the defaults XML.");
                    }
                }
                event = parser.next();
            }
            parser.close();
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            Log.e(TAG, "Encountered an error while parsing the defaults XML file.", e);
        }
        return result;
    }
}
