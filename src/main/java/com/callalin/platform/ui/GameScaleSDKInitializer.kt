package com.callalin.platform.ui

import android.app.Application
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.android.NXPDeviceListener
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXPDeviceUtil
import kr.co.callalin.mdev.android.util.NXAdsUtil

/**
 * 게임스케일 SDK 초기화 클래스
 */
object GameScaleSDKInitializer {
    /**
     * static 초기화 구문에서는 Application Callback 등록만 수행하고, 다른 로직을 추가하지 않습니다.
     */
    init {
        // Runs initialize once the application object is available; nothing else belongs in this
        // static block.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks { application -> initialize(application) }
    }

    private fun initialize(application: Application) {
        // 광고 식별자 획득 캐슁 처리
        NXAdsUtil.getAdvertisingIdAfterCaching(application.applicationContext, null)

        /**
         * App Set Id 값 취득을 시도하고 결과를 로그로 남깁니다.
        */
        NXPDeviceUtil.processGetAppSetId(application.applicationContext, object : NXPDeviceListener {
            // Success and failure are only logged; neither result is stored or passed on.
            override fun onSuccessGetAppSetId(scope : Int, idValue : String) {
                ToyLog.dd("onSuccessGetAppSetId() Scope[$scope], ID[$idValue]")
            }

            override fun onFailureGetAppSetId(errorCode : Int, errorMessage : String) {
                ToyLog.e("onFailureGetAppSetId() : code[$errorCode], message[$errorMessage]")
            }
        })
    }
}
