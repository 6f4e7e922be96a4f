package kr.co.callalin.npaccount.jnisupport

import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import kr.co.callalin.npaccount.web.listener.GSWebListener
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

/**
 * nativePtr는 결과를 전달받을 Native 측 객체의 주소입니다.
 */
class GSWebListenerJNISupport(
    private var nativePtr: Long
) : GSWebListener, AutoCloseable {
    // true 이면 결과 전달 후 nativePtr 를 0 으로 초기화
    private var isNeedFree = false

    /**
     * Results are dropped once nativePtr is 0, so nothing reaches a freed native object.
     */
    override fun onResult(result: NXPToyWebResult) {
        if (null == result || nativePtr == 0L) {
            return
        }

        // Serialization failure still notifies the native side, with an empty JSON object.
        val jsonResult = try {
            NXJsonUtil.toJsonString(result)
        } catch (e: Exception) {
            ToyLog.d("Failed to convert result to json string : $result")
            e.printStackTrace()
            "{}"
        }

        OnResult(nativePtr, jsonResult)

        // One-shot listeners clear the pointer after the first delivery, so later results and
        // close() skip the native call.
        if (isNeedFree) {
            nativePtr = 0
        }
    }

    // Native 객체 close
    override fun close() {
        // nativePtr is cleared here, so a second close() or a later result skips the native
        // call.
        if (nativePtr != 0L) {
            Finalize(nativePtr)
            nativePtr = 0
        }
    }

    private external fun Finalize(nativePtr: Long)

    private external fun OnResult(nativePtr: Long, jsonResult: String?)

    // Needs free 설정
    fun setIsNeedFree(needFree: Boolean) {
        isNeedFree = needFree
    }
}
