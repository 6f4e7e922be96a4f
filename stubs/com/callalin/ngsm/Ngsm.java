// Stand-in for the NGSM security module (com.callalin.ngsm.Ngsm with its native libngsm.so), which is
// not in the tree. Its calls are native; this host has no libngsm.so, so the first call
// (getNativeVersion, which loads the library) throws UnsatisfiedLinkError, as on a device without the
// module, and the project then skips every NGSM feature.
package com.callalin.ngsm;

import android.app.Activity;

public final class Ngsm {

    private static final Ngsm INSTANCE = new Ngsm();

    private Ngsm() {}

    public static Ngsm getInst() {
        return INSTANCE;
    }

    /** Loads libngsm.so and reads its version; throws UnsatisfiedLinkError when the library is absent. */
    public String getNativeVersion() {
        System.loadLibrary("ngsm");
        return nativeVersion();
    }

    private native String nativeVersion();

    public native void ngsmInit(Activity activity, int code, NgsmCallback callback);

    public native void ngsmRun(String name, String session, NgsmCallback callback);

    public native void ngsmResume();

    public native void ngsmPause();

    public native String GetNgsmToken(String npaCode, String userId);

    /** Receives the outcome of ngsmInit and ngsmRun. */
    public interface NgsmCallback {
        void onResult(NgsmResult result);
    }

    public interface NgsmResult {
        int getResponse();

        String getMessage();
    }
}
