/*
 * Lazy singleton whose only state is the static instance itself; double-checked locking on the
 * class creates it once, until the finalizer clears it.
 */
package kr.co.callalin.npaccount.promotion;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.NXPFinalizer;

/**
 * Process-wide holder of the promotion state; the finalizer drops the instance so the next
 * getInstance() starts clean.
 */
@ExcludeFromDocs
public class NPPromotionManager {

    /**
     * Held only as a static field; running it sets instance to null.
     */
    private static NXPFinalizer finalizer = () -> instance = null;

    /**
     * volatile lets the unsynchronized first null check see a fully built instance.
     */
    private static volatile NPPromotionManager instance = null;

    private NPPromotionManager() {
    }

    public static NPPromotionManager getInstance() {
        if (null == instance) {
            synchronized (NPPromotionManager.class) {
                if (null == instance) {
                    instance = new NPPromotionManager();
                }
            }
        }
        return instance;
    }
}
