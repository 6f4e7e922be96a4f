/*
 * Lazy singleton that keeps the application Context and opens the promotion preferences file on
 * demand; the finalizer resets it so that the next getInstance builds a new one.
 */
package kr.co.callalin.npaccount.promotion;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.NXPFinalizer;

/**
 * Process-wide store for promotion settings in the "promotion_pref" SharedPreferences file.
 */
@ExcludeFromDocs
public class NPPromotionPrefCtl {
    public final static String PREF_NAME = "promotion_pref";

    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            // The next getInstance() builds a fresh instance.
            instance = null;
        }
    };

    private static volatile NPPromotionPrefCtl instance = null;
    private final Context mApplicationContext;

    private NPPromotionPrefCtl(Context context) {
        // Keeping the application context rather than the caller's stops the static instance from
        // holding on to an activity.
        this.mApplicationContext = context.getApplicationContext();
    }

    /**
     * Only the call that builds the instance uses its context; every later call ignores the one it
     * passes.
     */
    public static NPPromotionPrefCtl getInstance(Context context) {
        if (null == instance) {
            synchronized (NPPromotionPrefCtl.class) {
                if (null == instance) {
                    instance = new NPPromotionPrefCtl(context);
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPref() {
        // Looked up on each call rather than cached; MODE_PRIVATE keeps the file to this app.
        return mApplicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
