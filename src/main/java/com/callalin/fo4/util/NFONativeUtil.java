package com.callalin.fo4.util;

import android.content.Context;

/**
 * Native to Java Helper Class
 * 네이티브 내에서 사용된 함수나 Java 와 상호작용이 필요한 함수를 선언
 */
public abstract class NFONativeUtil
{
    // 네이티브에서 얻은 UDID 값을 캐시
    private static String mUDID = null;

    /**
     * After the first non-null result, the native method is not called again for the life of the
     * process.
     */
    public static String getCacheUDID(Context ctx)
    {
        if (mUDID == null) {
            mUDID = getUDID(ctx);
        }
        return mUDID;
    }

    private static native String getUDID(Context ctx);
}
