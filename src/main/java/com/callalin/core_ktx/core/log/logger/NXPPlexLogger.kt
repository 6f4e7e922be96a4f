/*
 * Masks personal data in log content and sends INFO and ERROR entries to a log server on a fixed
 * schedule. maskPersonalDataInObject walks strings, data classes, Bundles, lists and maps
 * recursively. NXPPlexLogger.addLog runs the message and feature map through it, builds one text
 * line per entry and queues it. scheduleCoroutineAtFixedRate, started from the logger's init
 * block, calls sendPendingLogs each period, which drains the queue one HTTP POST at a time.
 * setSendToServer gates both queueing and draining, and turning it off also empties the queue.
 */
package com.callalin.core_ktx.core.log.logger

import android.os.Bundle

import com.callalin.core_ktx.core.extensions.containsEmail
import com.callalin.core_ktx.core.extensions.getMaskedEmail
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.networking.rpcs.log.NXPPlexLoggingRequest

import java.util.concurrent.ConcurrentLinkedQueue

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.reflect.KProperty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Top-level lock shared by every action started through scheduleCoroutineAtFixedRate, so no two
 * runs execute at once, even from different schedules.
 */
val mutex = Mutex()

private fun maskPersonalDataInObject(sourceObjects: Any?): Any? {
    // Numbers, chars, booleans and null pass through unchanged, since they are not masked.
    if (sourceObjects == null || sourceObjects.javaClass.isPrimitive || sourceObjects is Byte || sourceObjects is Short || sourceObjects is Int || sourceObjects is Long || sourceObjects is Float
        || sourceObjects is Double || sourceObjects is Char || sourceObjects is Boolean || sourceObjects is Void
    ) {
        return sourceObjects
    }
    if (sourceObjects is String) {
        return if (sourceObjects.containsEmail()) sourceObjects.getMaskedEmail() else sourceObjects
    }
    // A data class becomes a map from property name to value, and that map is masked again, so
    // key-based hiding also covers property names such as a field called password.
    if (sourceObjects::class.isData) {
        val kClass = sourceObjects::class
        val properties = kClass.java.kotlin.members.filterIsInstance<KProperty<*>>().associateBy { it.name }
        return maskPersonalDataInObject(properties.keys.associateWith { properties[it]?.call(sourceObjects) })
    }
    return when (sourceObjects) {
        is Bundle -> {
            // Missing Bundle values become the text "null" before the map is masked.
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
                // Only String keys are checked, ignoring case, so "PASSWORD" or "AccessToken" get
                // "hidden" no matter what the value is.
                if (it is String && sensitiveKeys.any { keyword -> keyword.equals(it, ignoreCase = true) }){
                    return@associateWith "hidden"
                }
                // Null keys were already dropped; null values, or values that mask to null, become
                // "null".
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
    // T is the static type at the call site, so only properties declared on that type are read.
    val kClass = T::class
    val properties = kClass.java.kotlin.members.filterIsInstance<KProperty<*>>().associateBy { it.name }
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
            // The action runs in a child coroutine, so the loop keeps its timing while the mutex
            // queues runs behind each other.
            launch {
                mutex.withLock {
                    action.run()
                }
            }
            // With a zero period the action is launched once and the loop ends.
            if (period != Duration.ZERO) {
                delay(period)
            } else {
                break
            }
        }
    }
}

/**
 * Sends INFO and ERROR entries to the Plex log server, but only while the server configuration
 * allows it (setSendToServer). Entries wait in a queue of at most MAX_PENDING (oldest dropped
 * first) and go out once a minute, one request each; e-mail addresses and secret values of the
 * feature map are masked before an entry is queued.
 */
class NXPPlexLogger : NXPLogger() {
    /**
     * Written by addLog callers on any thread and drained by the scheduled IO coroutine.
     */
    private val pendingLogs = ConcurrentLinkedQueue<NXPToyLog>()

    /**
     * Volatile so the draining coroutine sees a change made on another thread.
     */
    @Volatile
    private var sendToServer = false

    init {
        // Initial delay and period are both SEND_PERIOD, so the first send happens one minute
        // after construction.
        scheduleCoroutineAtFixedRate(
            CoroutineScope(Dispatchers.IO),
            SEND_PERIOD,
            SEND_PERIOD,
            object : RunnableCoroutine {
                override suspend fun run() {
                    sendPendingLogs()
                }
            }
        )
    }

    fun setSendToServer(isSend: Boolean) {
        sendToServer = isSend
        if (!isSend) {
            pendingLogs.clear()
        }
    }

    override fun addLog(
        logLevel: NXPLogLevel,
        category: NXPLogCategory,
        integrationTestCode: String?,
        message: String?,
        featureMap: Map<Any, Any>?,
        stackTraceInfo: NXPStackTraceInfo
    ) {
        if (!sendToServer || message.isNullOrEmpty()) {
            return
        }
        if (logLevel != NXPLogLevel.INFO && logLevel != NXPLogLevel.ERROR) {
            return
        }

        // Prefix example: major "Net" with empty sub gives "[Net] ", and with sub "Http" gives
        // "[Net/Http] ".
        var log = if (category.sub.isEmpty()) "[${category.major}] " else "[${category.major}/${category.sub}] "
        if (!integrationTestCode.isNullOrEmpty()) {
            log += "<$integrationTestCode> "
        }
        log += "${maskPersonalDataInObject(message)} "
        if (!featureMap.isNullOrEmpty()) {
            // A map whose values cannot be masked is left out rather than sent unmasked.
            runCatching { maskPersonalDataInObject(featureMap) as Map<*, *> }.getOrNull()?.let {
                log += JSONObject(it).toString()
            }
        }
        // Appended through its string form, with no masking.
        log += stackTraceInfo

        pendingLogs.add(NXPToyLog(logLevel = logLevel, log = log))
        // After the 101st add, one poll removes the oldest entry.
        while (pendingLogs.size > MAX_PENDING) {
            pendingLogs.poll()
        }
    }

    /**
     * Posted straight through the shared client: the log server takes no session headers. A log
     * that cannot be delivered is dropped and not logged again.
     */
    private fun sendPendingLogs() {
        // Stops when the queue is empty or once sending has been turned off mid-drain.
        while (sendToServer) {
            val toyLog = pendingLogs.poll() ?: return
            val request = NXPPlexLoggingRequest(toyLog).apply {
                // Replaces whatever values the request set with just the level name and the built
                // log text.
                requestValues = mapOf("logLevel" to toyLog.logLevel.name, "log" to toyLog.log)
            }
            val body = JSONObject(request.requestValues).toString().toRequestBody(request.contentType.toMediaType())
            val builder = Request.Builder().url(request.baseUrl + request.path).post(body)
            request.headers.forEach { (name, value) -> builder.addHeader(name, value.toString()) }
            // The response is closed right away and failures are swallowed. The entry has already
            // been polled, so it is gone either way.
            runCatching { NXPOkHttp.client.newCall(builder.build()).execute().close() }
                .onSuccess { request.isSentLog = true }
        }
    }

    companion object {
        private const val MAX_PENDING = 100
        private val SEND_PERIOD = 60.seconds
    }
}
