/*
 * Forwards runtime permission results from Java to a native object identified by nativePtr, and
 * tells the native side to release that object when the Java wrapper is garbage collected. Both
 * native calls are skipped when the handle is 0.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;

/**
 * Bridges a runtime permission result to native code. Instances are created by the engine with a
 * handle to its native object; a zero handle drops results.
 */
public class NPRuntimePermissionListenerJNISupport {

	private long nativePtr;

	public static native void OnResult(long nativePtr, String jsonText);
	public static native void Finalize(long nativePtr);

	public NPRuntimePermissionListenerJNISupport(long nativePtr) {
		this.nativePtr = nativePtr;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (nativePtr != 0) {
				// The JVM calls finalize at most once per instance, so Finalize is sent at most
				// once.
				Finalize(nativePtr);
			}
		} finally {
			super.finalize();
		}
	}

	/**
	 * The result is sent as JSON; "{}" is sent when it cannot be converted.
	 */
	public void onResult(NXToyRuntimePermissionResultExt result) {
		if (nativePtr == 0) return;
		String text = "{}";
		try {
			text = NXJsonUtil.toJsonString(result);
		} catch (Exception e) {
			ToyLog.d("Failed to convert result to json string : " + result);
			e.printStackTrace();
		}
		// Sent even when conversion failed, so native code always gets a reply for a non-zero
		// handle.
		OnResult(nativePtr, text);
	}
}
