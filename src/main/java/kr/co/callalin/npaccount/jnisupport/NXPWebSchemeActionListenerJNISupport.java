/*
 * Forwards web scheme actions to native code. The object holds a native pointer and passes the
 * scheme and URL of each actionPerformed call to the native ActionPerformed. It calls the native
 * Finalize with the pointer when the garbage collector reclaims the object and the pointer is
 * non-zero.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;

public class NXPWebSchemeActionListenerJNISupport implements NXPWebSchemeActionListener {
	private long nativePtr;
	private boolean isNeedFree = false;

	public static native void ActionPerformed(long nativePtr, String promotionId, String args);
	public static native void Finalize(long nativePtr);

	public NXPWebSchemeActionListenerJNISupport(long nativePtr) {
		this.nativePtr = nativePtr;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (nativePtr != 0) {
				Finalize(nativePtr);
			}
		} finally {
			super.finalize();
		}
	}

	@Override
	public void actionPerformed(String scheme, String url) {
		// The scheme and URL go into the native method's promotionId and args parameters, in that
		// order.
		ActionPerformed(nativePtr, scheme, url);
	}
}
