/*
 * Forwards the two earliest application callbacks to the shared manager, each after the superclass
 * call. The platform calls attachBaseContext before onCreate, so the manager's attach work always
 * precedes its onCreate work.
 */
package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

/**
 * The Application the SDK needs in the manifest (or as the app Application's superclass): it
 * hands the base context and onCreate to NXPApplicationManager, which sets up logging, loads the
 * optional modules, initializes preferences, the application config, the common preferences and
 * the session, and then tells the registered lifecycle callbacks that the application exists.
 */
public class NXPToyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The superclass call comes first, so this application already has its base context when
        // the manager receives it.
        super.attachBaseContext(base);
        NXPApplicationManager.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NXPApplicationManager.getInstance().onCreate(this);
    }
}
