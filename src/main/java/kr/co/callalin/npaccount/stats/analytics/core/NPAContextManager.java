/*
 * Keeps one application-wide Context for the analytics code behind a singleton; setContext must
 * run before anything reads getContext, which returns null until then.
 */
package kr.co.callalin.npaccount.stats.analytics.core;

import android.content.Context;

public class NPAContextManager {

    // Singleton ================================================================================>
    private static class Singleton {
        /**
         * The JVM initializes this holder class once, on the first getInstance call, so only one
         * instance is created even if several threads make that first call together.
         */
        private static final NPAContextManager INSTANCE = new NPAContextManager();
    }

    public static NPAContextManager getInstance() {
        return Singleton.INSTANCE;
    }
    // <=========================================================================== Singleton ===|

    // Variable =================================================================================>
    private Context mContext;
    // <================================================================================ Variable ===|

    // Function =================================================================================>
    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        // Stores the application context instead of the one passed in, so handing over an Activity
        // does not keep that Activity alive here; a null argument throws NullPointerException.
        mContext = context.getApplicationContext();
    }
    // <============================================================================ Function ===|

}
