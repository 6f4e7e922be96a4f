/*
 * Lazily created singleton that maps request codes to one-shot callbacks. Code that starts an
 * activity for a result registers a callback under its request code, and the host forwards each
 * result here. The matching callback is taken out under the lock and run outside it. Results with
 * no registered callback return false, so the host can handle them itself.
 */
package kr.co.callalin.mdev.android.activity;

import android.content.Intent;
import android.util.SparseArray;

import com.callalin.platform.NXPFinalizer;

/**
 * Holds the callbacks waiting for an activity result, one per request code. The host activity's
 * onActivityResult is passed here; the callback registered for its request code runs once and is
 * removed.
 */
public class NPActivityResultManager {

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile NPActivityResultManager instance = null;

    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            // Clearing instance lets the next getInstance build a fresh manager with no waiting
            // callbacks.
            instance = null;
        }
    };

    private final SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();

    public static NPActivityResultManager getInstance() {
        if (instance == null) {
            synchronized (NPActivityResultManager.class) {
                if (instance == null) {
                    instance = new NPActivityResultManager();
                }
            }
        }
        return instance;
    }

    /**
     * A later registration for the same request code replaces the earlier one.
     */
    public synchronized void registerActivityResultCallback(int requestCode, ActivityResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns true when a callback was waiting for this request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
            // Removing before the call makes each callback one-shot, and a callback that registers
            // again for the same code keeps that new registration.
            callbacks.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        // Runs without the lock, so a slow callback does not block registrations from other
        // threads.
        callback.onActivityResult(requestCode, resultCode, data);
        return true;
    }
}
