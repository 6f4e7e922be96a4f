/*
 * The native library nativeUtil is loaded when the class loads. onCreate then publishes the
 * instance as mInstance, sets up Firebase and remote config, creates the default notification
 * channel on API 26 and later, and builds a map of Message objects keyed by Long. Activities reach
 * remote config through mInstance, and the transport methods store, look up and drop messages by
 * key.
 */
package com.callalin.fo4;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.callalin.core.android.NXPToyApplication;

import java.util.HashMap;

public class NFOApplication extends NXPToyApplication {

    private boolean isRunning = false;
    
    public static NFOApplication mInstance;

    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    private HashMap mWebViewTransportList;

    private String mOwnerName;

    static {
        // Runs once, when the class is loaded and before onCreate, so the library is loaded before
        // any instance code runs.
        System.loadLibrary("nativeUtil");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so later code, such as NFOActivity's update check, can reach
        // mFirebaseRemoteConfig through this field.
        mInstance = this;
        FirebaseApp.initializeApp(this);
        initRemoteConfig();

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        String channel_id = getString(R.string.default_notification_channel_id);

        // NotificationChannel exists only from API 26, so older devices skip creating the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NFOOreoApiHelper.prepare();

            NotificationChannel channel = new NotificationChannel(channel_id, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(false);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Created last; transport calls made before this point hit a null map, and the catch
        // blocks turn that into false, null or no effect.
        this.mWebViewTransportList = new HashMap();
    }

    private void initRemoteConfig(){

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Remote config fetches at most once every 60 seconds, and values come from the XML
        // defaults until a fetch is activated.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Stores message under key, replacing any earlier entry, and returns false only when an
     * exception is caught.
     */
    public Boolean insertTransport(Long key, final Message message){
        Boolean result = false;
        try {
            if (this.mWebViewTransportList.containsKey(key)){
                this.mWebViewTransportList.remove(key);
            }
            this.mWebViewTransportList.put(key,message);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.booleanValue();
    }

    /**
     * Returns null for an absent key and on any caught exception.
     */
    public Message getTransport(Long key) {
        try {
            if (this.mWebViewTransportList.containsKey(key)) {
                return (Message) this.mWebViewTransportList.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removeTransport(Long key) {
        try {
            // Negative keys are never removed, and a null key throws on unboxing, which the catch
            // handles.
            if(key >= 0 && this.mWebViewTransportList.containsKey(key)) {
                this.mWebViewTransportList.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getIsRunning(){
        return this.isRunning;
    }

    public String getmOwnerName() {
        return mOwnerName;
    }

    public void setIsRunning(final boolean isRunning){
        this.isRunning = isRunning;
    }

    public void setOwnerName(final String ownerName){
        mOwnerName = ownerName;
    }
}
