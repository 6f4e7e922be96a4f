/*
 * Loads classes by name and calls public methods reflectively for NXPCrashlytics's probes. forName
 * turns a missing class into null. The invoke helpers resolve a method by name and parameter types
 * through invokeMethod and let every reflection exception reach the caller.
 */
package kr.co.callalin.npaccount.crashlytics;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NXPCrashlyticsReflectionUtil {
    static Class forName(@NonNull String className){
        Class result = null;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException ignored) {

        }

        return result;
    }

    /**
     * Passes a null target, which Method.invoke accepts for static methods.
     */
    static Object invokeStaticMethod(@NonNull String className, @NonNull String methodName, Class[] paramTypes, Object... params)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clz = Class.forName(className);
        return invokeMethod(clz, methodName, null, paramTypes, params);
    }

    static Object invokeInstanceMethod(@NonNull Object instance, @NonNull String methodName, Class[] paramTypes, Object... params)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Uses the runtime class of the instance, so the method may be declared on a subclass of
        // the declared type.
        Class clz = instance.getClass();
        return invokeMethod(clz, methodName, instance, paramTypes, params);
    }

    private static Object invokeMethod(@NonNull Class<?> clz, @NonNull String methodName, Object targetObj, Class[] paramTypes, Object... params)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // getMethod finds only public methods, inherited ones included; a null paramTypes selects
        // a no-argument method, and no match throws NoSuchMethodException.
        Method method = clz.getMethod(methodName, paramTypes);
        Object result = method.invoke(targetObj, params);

        return result;
    }
}
