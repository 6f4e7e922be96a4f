package com.callalin.platform.ui.plate

import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIPlate

/**
 * BasePlate UI 상태를 정의하는 sealed 클래스
 *
 * BasePlate의 현재 상태를 타입 안전하게 표현
 * - [Loading]: 초기 상태 또는 로딩 중
 * - [Success]: 성공적으로 기판 정보를 받아온 상태
 * - [Error]: 에러 발생 상태
 *
 * @see NUIBasePlateViewModel 상태를 생성하는 ViewModel
 * @see NUIBasePlateView 상태를 사용하는 View
 */
sealed interface NUIBasePlateUiState {
    /**
     * 로딩 상태
     *
     * BasePlate 초기 상태 또는 데이터 요청 중일 때 사용
     */
    data object Loading : NUIBasePlateUiState

    /**
     * 성공 상태
     *
     * BasePlate 데이터를 성공적으로 받아온 상태
     *
     * @property plate 표시할 기판
     */
    data class Success(
        val plate: NUIPlate,
    ) : NUIBasePlateUiState

    /**
     * 에러 상태
     *
     * BasePlate 데이터 요청 실패 시 사용
     *
     * @property error 에러 정보
     */
    data class Error(
        val error: NUIError
    ) : NUIBasePlateUiState
}
