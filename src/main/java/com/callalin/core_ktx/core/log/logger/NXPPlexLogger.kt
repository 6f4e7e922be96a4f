package com.callalin.core_ktx.core.log.logger

import android.os.Bundle

import com.callalin.core_ktx.core.extensions.containsEmail
import com.callalin.core_ktx.core.extensions.getMaskedEmail

import kotlin.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

/**
 * Shared by every schedule, so actions from all scheduled loops never run at the same time.
 */
val mutex = Mutex()

private fun maskPersonalDataInObject(sourceObjects: Any?): Any? {
    if (sourceObjects == null || sourceObjects.javaClass.isPrimitive || sourceObjects is Byte || sourceObjects is Short || sourceObjects is Int || sourceObjects is Long || sourceObjects is Float
        || sourceObjects is Double || sourceObjects is Char || sourceObjects is Boolean || sourceObjects is Void
    ) {
        return sourceObjects
    }
    if (sourceObjects is String) {
        return if (sourceObjects.containsEmail()) sourceObjects.getMaskedEmail() else sourceObjects
    }
    if (sourceObjects::class.isData) {
        val kClass = Any::class
        val properties = kClass.java.kotlin.members.associateBy { it.name }
        return maskPersonalDataInObject(properties.keys.associateWith { properties[it]?.call(sourceObjects) })
    }
    return when (sourceObjects) {
        is Bundle -> {
            // Null bundle values become "null" so every key keeps an entry.
            maskPersonalDataInObject(sourceObjects.keySet().associateWith { sourceObjects.get(it) ?: "null" })
        }
        is List<*> -> {
            sourceObjects.map {
                maskPersonalDataInObject(it)
            }
        }
        is Map<*, *> -> {
            // 민감한 데이터 포함 가능성이 있는 key 값들 - 대소문자 구분 없이 비교
            val sensitiveKeys = arrayOf(
                "pw",
                "password",
                "pass_word",
                "passwd",
                "token",
                "thirdPartyToken",
                "accessToken",
                "key_accessToken",
                "nptoken",
                "access_Token",
                "PhoneNumber",
                "Phone_Number"
            )
            // key 값 null 일 때는 제외
            sourceObjects.keys.filterNotNull().associateWith {
                // Only String keys are checked, and only by exact match ignoring case:
                // "AccessToken" is hidden, "userToken" is not.
                if (it is String && sensitiveKeys.any { keyword -> keyword.equals(it, ignoreCase = true) }){
                    return@associateWith "hidden"
                }
                // A value that masks to null is stored as the string "null".
                maskPersonalDataInObject(sourceObjects[it]) ?: "null"
            }
        }
        else -> sourceObjects.toString()
    }
}

/**
 * 해시맵을 Json 형식의 string으로 변환하기 위한 확장함수
 */
private fun <K, V> HashMap<K, V>.toJsonString(): String {
    return JSONObject(this as Map<*, *>).toString()
}

/**
 * 객체의 멤버 이름과 호출 결과를 Map으로 변환하는 확장함수
 */
inline fun <reified T : Any> T.asMap(): Map<String, Any?> {
    val kClass = T::class
    val properties = kClass.java.kotlin.members.associateBy { it.name }
    return properties.keys.associateWith { properties[it]?.call(this) }
}

fun scheduleCoroutineAtFixedRate(
    scope: CoroutineScope,
    period: Duration,
    initialDelay: Duration = Duration.ZERO,
    action: RunnableCoroutine
) {
    scope.launch {
        delay(initialDelay)
        while (true) {
            // Each tick starts its own child coroutine, so a slow action does not push back the
            // next tick. Pending ticks wait on the mutex instead of overlapping.
            launch {
                mutex.withLock {
                    action.run()
                }
            }
            // A zero period runs the action once after initialDelay and then ends the loop.
            if (period != Duration.ZERO) {
                delay(period)
            } else {
                break
            }
        }
    }
}
