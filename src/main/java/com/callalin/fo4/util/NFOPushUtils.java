package com.callalin.fo4.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * NFOPush 수신 및 처리시 사용
 */
public abstract class NFOPushUtils
{
    /**
     * Only one lock is held. A second acquire without a release first releases the earlier lock
     * and then holds a new one.
     */
    private static PowerManager.WakeLock mWakeLock;
    private static final String WAKEUP_TAG = "NFOPushUtils";

    public static void acquireWakeLock(Context ctx)
    {
        // 푸시 데이터 수신시 단말기를 깨운다.
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        releaseWakeLock();
        // These flags turn the screen on, and ON_AFTER_RELEASE keeps it on briefly once the lock
        // is released.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, WAKEUP_TAG);

        if (mWakeLock != null)
            mWakeLock.acquire();
    }

    public static void releaseWakeLock()
    {
        // The null check makes a second release, or a release without an acquire, do nothing.
        if (mWakeLock != null)
        {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
