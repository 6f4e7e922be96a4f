/*
 * Detects at runtime whether Unity or Unreal classes are bundled by looking up their activity
 * classes by name, and tests whether a given activity belongs to one of them. Each class lookup
 * runs lazily, once, and yields null when the class is absent, so callers never see a lookup
 * exception. The Unity check first tests subclassing, then falls back to a reflective walk up the
 * activity's class chain for a field of the Unity player type. That fallback result is cached per
 * class name, so repeat checks on the same activity class skip reflection.
 */
package com.callalin.core_ktx.core.android

import android.app.Activity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import java.util.LinkedHashMap

/**
 * 해당 Object는 엔진 바인딩을 위한 클래스로 모든 엔진의 공통적인 기능을 다룹니다.
 */
object NXPEngine {
    private const val UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity"
    private const val UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer"

    private const val UE_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.unreal.GameActivity"
    private const val UE4_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity"

    fun isEngine(): Boolean = isEngine

    val unrealClass: Class<*>? by lazy {
        // Tries the newer Unreal package name first and falls back to the UE4 name.
        loadClassOrNull(UE_GAME_ACTIVITY_CLASS_NAME) ?: loadClassOrNull(UE4_GAME_ACTIVITY_CLASS_NAME)
    }

    val unityClass: Class<*>? by lazy {
        loadClassOrNull(UNITY_MAIN_ACTIVITY_CLASS_NAME)
    }

    val unityPlayerClass: Class<*>? by lazy {
        loadClassOrNull(UNITY_PLAYER_CLASS_NAME)
    }

    private fun loadClassOrNull(className: String): Class<*>? =
        kotlin.runCatching {
            // Passing false loads the class without running its static initializers.
            Class.forName(className, false, this.javaClass.classLoader)
        }.getOrNull()

    /**
     * 엔진 상태여부 tracking
     */
    private val isEngine: Boolean = unrealClass != null || unityClass != null

    /**
     * 엔진 상태여부 tracking, activity에 쓰이는 엔진코드 체크용
     */
    fun isUnrealActivity(activity: Activity): Boolean {
        return unrealClass?.isAssignableFrom(activity::class.java) ?: false
    }

    /**
     * Keyed by class name; gains one entry for each distinct activity class that fails the
     * subclass test.
     */
    private val unityActivityCheckedMap = LinkedHashMap<String, Boolean>()
    fun isUnityActivity(activity: Activity): Boolean {
        val unityClazz = unityClass ?: return false
        if (unityClazz.isAssignableFrom(activity::class.java)) {
            return true
        }

        val cls = activity::class.java
        val isUnityClass = unityActivityCheckedMap.getOrPut(cls.name) {
            hasMember(cls, UNITY_PLAYER_CLASS_NAME)
        }
        return isUnityClass
    }

    private fun hasMember(
        cls: Class<out Activity>?,
        member: String
    ): Boolean {
        if (cls == null) {
            return false
        }

        // Stops the walk at the framework Activity class, whose own fields are not searched.
        if (Activity::class.java.name == cls.name) {
            return false
        }

        val result = runCatching {

            cls.declaredFields.forEach {
                if (member == it.type.name) {
                    // This non-local return leaves hasMember at once, skipping the rest of the
                    // runCatching block.
                    return true
                }
            }

            // Searches the superclass next; any exception is logged and reported as false.
            hasMember(cls.superclass as Class<out Activity>, member)
        }.onFailure {
            ToyLog.e(DefaultCategory.COMMON, "isUnityClass exception: $it")
        }.getOrDefault(false)

        return result
    }

}
