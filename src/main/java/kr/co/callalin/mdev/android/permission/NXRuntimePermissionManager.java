/*
 * Lazily created singleton that keeps one pending listener per request code. requestPermissions
 * checks each permission first. If all are granted, it calls the listener at once; otherwise it
 * stores the listener and asks the system for the full list. The host's forwarded
 * onRequestPermissionsResult then takes that listener out and calls it once.
 */
package kr.co.callalin.mdev.android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and hands the result to the listener of the request code. When
 * every permission is already granted, the listener is called at once without asking. The host
 * activity's onRequestPermissionsResult is passed on to onRequestPermissionsResult here.
 */
@Deprecated
public class NXRuntimePermissionManager {

    private static volatile NXRuntimePermissionManager instance = null;

    private final SparseArray<NXRuntimePermissionListener> listeners = new SparseArray<>();

    public static NXRuntimePermissionManager getInstance() {
        if (instance == null) {
            synchronized (NXRuntimePermissionManager.class) {
                if (instance == null) {
                    instance = new NXRuntimePermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both public entry points end in requestPermissions; this one only turns permissionInfo into
     * an array first.
     */
    public void requestPermissionsInternal(Activity activity, NXPRequestPermissionInfo permissionInfo, int requestCode, NXRuntimePermissionListener listener) {
        requestPermissions(activity, permissionInfo.toArrayRequestPermissions(), requestCode, listener);
    }

    public void requestPermissionsWithoutExplanation(Activity activity, String[] permissions, int requestCode, NXRuntimePermissionListener listener) {
        requestPermissions(activity, permissions, requestCode, listener);
    }

    private void requestPermissions(Activity activity, String[] permissions, int requestCode, NXRuntimePermissionListener listener) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkGrantedPermission(activity, permission)) {
                deniedPermissions.add(permission);
            }
        }

        if (deniedPermissions.isEmpty()) {
            if (listener != null) {
                // A new int array is all zeros, which equals PERMISSION_GRANTED, so the listener
                // sees every permission granted and isGrantsAllPermission returns true. An empty
                // permission list also ends here.
                int[] grantResults = new int[permissions.length];
                listener.onResult(requestCode, permissions, grantResults);
            }
            return;
        }

        synchronized (listeners) {
            // A second request with the same code before the first result replaces the waiting
            // listener. A stored null listener is later reported as not waiting.
            listeners.put(requestCode, listener);
        }
        // The whole list is requested, including permissions already granted, so the results cover
        // every entry the caller passed.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Returns true when a listener was waiting for this request code.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NXRuntimePermissionListener listener;
        synchronized (listeners) {
            listener = listeners.get(requestCode);
            // Removing before the call makes each listener run at most once per request.
            listeners.remove(requestCode);
        }
        if (listener == null) {
            return false;
        }
        listener.onResult(requestCode, permissions, grantResults);
        return true;
    }

    public boolean checkGrantedPermission(Context context, String permission) {
        // Only the given context is checked, so an application context works as well as an
        // Activity.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every result is granted; a null array counts as not granted.
     */
    public static boolean isGrantsAllPermission(int[] grantResults) {
        // An empty array passes the loop and returns true.
        if (grantResults == null) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
