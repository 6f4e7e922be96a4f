package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 플레이트 관련 프로토콜.
 */
@ExcludeFromDocs
interface NXPBasePlate {
    /**
     * 플레이트 정보를 조회합니다.
     *
     * @param [group] 그룹
     */
    suspend fun getPlate(
        group: Int,
    ): Result<NXPPlate>
}
