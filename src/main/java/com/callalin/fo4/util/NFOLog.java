package com.callalin.fo4.util;

/**
 * NFOLog
 * 로그 출력은 모두 제거되어 있습니다.
 */
public abstract class NFOLog
{
    public static void debug(String msg)
    {
    }

    public static void info(String msg)
    {
    }
}
