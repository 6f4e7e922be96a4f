/*
 * Prints log entries to Android Logcat through one background consumer. addLog builds a single
 * line from the code tag, message, feature map JSON and stack trace info, then sends it into a
 * shared channel. The coroutine launched in init reads that channel on Dispatchers.IO and writes
 * each entry in turn, split into pieces of at most 2048 characters.
 */
package com.callalin.core_ktx.core.log.logger

import android.util.Log
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel

internal class NXPLogcatLogger : NXPLogger() {

    private val LOG_CHUNK_SIZE = 2048
    private val TOY_LOG_TAG = "[ToyLog]"
    private val CONTINUE_DELIMITER = "!CONTINUE!"
    private val channel = Channel<NXPToyLog>()

    init {
        // Logcat truncates long lines, so each log is written in chunks
        CoroutineScope(Dispatchers.IO).launch {
            for (log in channel) {
                var i = 0
                while( i < log.log.length) {
                    // For a 5000-character log, i takes the values 0, 2048 and 4096, giving pieces
                    // of 2048, 2048 and 904 characters; min keeps the last end index inside the
                    // string.
                    var s = log.log.substring(i, min(LOG_CHUNK_SIZE + i, log.log.length))
                    // Every piece after the first gets the "!CONTINUE!" prefix, marking it as a
                    // continuation of the previous piece.
                    if(i > 0) {
                        s = CONTINUE_DELIMITER + s
                    }
                    when (log.logLevel) {
                        NXPLogLevel.VERBOSE -> Log.v(TOY_LOG_TAG, s)
                        NXPLogLevel.DEBUG -> Log.d(TOY_LOG_TAG, s)
                        // DEVELOP has no Logcat priority of its own, so it is printed at debug
                        // level like DEBUG.
                        NXPLogLevel.DEVELOP -> Log.d(TOY_LOG_TAG, s)
                        NXPLogLevel.ERROR -> Log.e(TOY_LOG_TAG, s)
                        NXPLogLevel.INFO -> Log.i(TOY_LOG_TAG, s)
                    }

                    i += LOG_CHUNK_SIZE
                }
            }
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
        // An empty or null message drops the whole entry, even when a feature map is given.
        if (message.isNullOrEmpty()) {
            return
        }

        // An empty code yields only a leading space; otherwise the code is wrapped in angle
        // brackets, as in "<Initialize> done ".
        var log = if(integrationTestCode?.isEmpty() == true) {
            " "
        } else {
            "<$integrationTestCode> "
        }

        log += "$message "

        if(!featureMap.isNullOrEmpty()) {
            // The JSON follows the message's trailing space directly, and the stack info is
            // appended right after it with no separator.
            log += featureMap.toPrettyJsonString()
        }

        log += stackTraceInfo

        // runBlocking lets this non-suspending method call send. Because the channel has no
        // buffer, the caller's thread is held until the IO coroutine takes the entry.
        runBlocking {
            channel.send(
                NXPToyLog(
                    logLevel = logLevel,
                    log = log
                )
            )
        }
    }
}
