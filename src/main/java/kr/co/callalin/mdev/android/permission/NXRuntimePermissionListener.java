/*
 * Callback for a permission request, given its request code, the permissions and their results.
 */
package kr.co.callalin.mdev.android.permission;

/**
 * Receives the outcome of a runtime permission request.
 */
public interface NXRuntimePermissionListener {
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
