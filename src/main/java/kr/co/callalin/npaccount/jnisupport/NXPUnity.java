/*
 * Asks NXPEngine for the Unity player class and invokes its static UnitySendMessage(String,
 * String, String) by reflection, passing null as the receiver.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core_ktx.core.android.NXPEngine;

import java.lang.reflect.Method;

/**
 * Sends messages to a Unity game object. The Unity player is reached by reflection, so apps
 * without Unity run unchanged: the message is then dropped.
 */
public class NXPUnity {

    private NXPUnity() {
    }

    public static void unitySendMessage(String gameObjectName, String methodName, String message) {
        Class<?> playerClass = NXPEngine.INSTANCE.getUnityPlayerClass();
        if (playerClass == null) {
            return;
        }
        try {
            Method method = playerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // A null receiver works because the method is static; any reflection failure is
            // printed and swallowed.
            method.invoke(null, gameObjectName, methodName, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
