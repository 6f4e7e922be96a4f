/*
 * Routes each log call through one private log method, which resolves the integration-test code,
 * captures the caller's frame once and gives the same entry to every logger held in a map keyed by
 * logger class. Level and category are fixed by the overload chosen, and features pass through
 * untouched.
 */
package com.callalin.core_ktx.core.log

import android.content.pm.PackageManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.logger.NXPLogcatLogger
import com.callalin.core_ktx.core.log.logger.NXPLogger
import com.callalin.core_ktx.core.log.logger.NXPPlexLogger
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * Kotlin facade of the SDK log: every call fans out to the registered loggers. The Plex (server)
 * logger is there from the start and sends only once setSendToServer allows it; the logcat logger
 * is added only by setupLogcatLogger, when the toy controller app is installed.
 */
object ToyLog {

    /**
     * Keyed by class, so each logger type is held once. ConcurrentHashMap lets setupLogcatLogger
     * add an entry while other threads log, and because it does not keep insertion order, the
     * loggers run in no fixed order.
     */
    private val loggers: MutableMap<Class<out NXPLogger>, NXPLogger> =
        ConcurrentHashMap<Class<out NXPLogger>, NXPLogger>().apply {
            put(NXPPlexLogger::class.java, NXPPlexLogger())
        }

    /**
     * The short overloads log under DefaultCategory.NONE with no features; dd uses the DEVELOP
     * level.
     */
    fun dd(message: String?) {
        log(NXPLogLevel.DEVELOP, DefaultCategory.NONE, NXPIntegrationTestCode.NotDefine, message, null)
    }

    fun v(message: String?) {
        log(NXPLogLevel.VERBOSE, DefaultCategory.NONE, NXPIntegrationTestCode.NotDefine, message, null)
    }

    fun d(message: String?) {
        log(NXPLogLevel.DEBUG, DefaultCategory.NONE, NXPIntegrationTestCode.NotDefine, message, null)
    }

    fun d(category: NXPLogCategory, message: String?, features: Map<Any, Any>? = null) {
        log(NXPLogLevel.DEBUG, category, NXPIntegrationTestCode.NotDefine, message, features)
    }

    fun i(message: String?) {
        log(NXPLogLevel.INFO, DefaultCategory.NONE, NXPIntegrationTestCode.NotDefine, message, null)
    }

    fun i(category: NXPLogCategory, message: String?, features: Map<Any, Any>? = null) {
        log(NXPLogLevel.INFO, category, NXPIntegrationTestCode.NotDefine, message, features)
    }

    fun e(message: String?) {
        log(NXPLogLevel.ERROR, DefaultCategory.NONE, NXPIntegrationTestCode.NotDefine, message, null)
    }

    fun e(category: NXPLogCategory, message: String?, features: Map<Any, Any>? = null) {
        log(NXPLogLevel.ERROR, category, NXPIntegrationTestCode.NotDefine, message, features)
    }

    /**
     * Integration-test entry: logged at DEBUG level with the code's function name.
     */
    fun it(category: NXPLogCategory, testCode: NXPIntegrationTestCode, message: String?) {
        log(NXPLogLevel.DEBUG, category, testCode, message, null)
    }

    fun it(testCode: NXPIntegrationTestCode, message: String?) {
        log(NXPLogLevel.DEBUG, DefaultCategory.NONE, testCode, message, null)
    }

    /**
     * Affects only the Plex logger; the logcat logger is not changed.
     */
    fun setSendToServer(isSend: Boolean) {
        (loggers[NXPPlexLogger::class.java] as? NXPPlexLogger)?.setSendToServer(isSend)
    }

    /**
     * Adds the logcat logger at most once, and only when the controller app is installed.
     */
    fun setupLogcatLogger(pm: PackageManager) {
        // Once the logcat logger is present, later calls return before querying the package
        // manager.
        if (loggers[NXPLogcatLogger::class.java] != null) {
            return
        }
        // The package look-up repeats on every call until the controller app is found.
        if (!NXPackageUtil.isToyControllerAppInstalled(pm)) {
            return
        }
        loggers[NXPLogcatLogger::class.java] = NXPLogcatLogger()
    }

    private fun log(
        level: NXPLogLevel,
        category: NXPLogCategory,
        testCode: NXPIntegrationTestCode,
        message: String?,
        features: Map<Any, Any>?
    ) {
        // Untagged entries carry an empty code, as in the Java log manager.
        val testFuncCode = if (testCode == NXPIntegrationTestCode.NotDefine) "" else testCode.functionName
        // Captured once here, inside log, so every logger receives the same caller frame.
        val stackTraceInfo = extractStackTrace()
        // Iteration over ConcurrentHashMap values is weakly consistent: a logger added during this
        // loop may or may not receive this entry.
        for (logger in loggers.values) {
            logger.addLog(level, category, testFuncCode, message, features, stackTraceInfo)
        }
    }

    /**
     * The first frame outside this object and the thread's own frames is the caller.
     */
    private fun extractStackTrace(): NXPStackTraceInfo {
        val ownName = ToyLog::class.java.name
        // The trace begins with runtime frames before Thread.getStackTrace (VMStack on Android),
        // and dropping up to the first Thread frame discards them. If no Thread frame exists,
        // everything is dropped and an empty NXPStackTraceInfo comes back.
        val caller = Thread.currentThread().stackTrace.dropWhile {
            it.className != Thread::class.java.name
        }.firstOrNull {
            it.className != Thread::class.java.name && !it.className.startsWith(ownName)
        } ?: return NXPStackTraceInfo()
        // Keeps the simple name after the last dot, so "com.app.Foo" gives "Foo", a name without a
        // dot stays whole, and a nested class stays "Outer$Inner".
        val className = caller.className.substring(caller.className.lastIndexOf('.') + 1)
        // A line number is negative when unknown (-2 for native methods) and is passed on as text
        // such as "-1".
        return NXPStackTraceInfo(className, caller.methodName, caller.lineNumber.toString())
    }
}
