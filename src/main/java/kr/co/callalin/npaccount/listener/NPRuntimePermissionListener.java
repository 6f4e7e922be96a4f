/*
 * Takes the same three arguments as Android's onRequestPermissionsResult.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Receives the outcome of a runtime permission request.
 */
public interface NPRuntimePermissionListener {
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
