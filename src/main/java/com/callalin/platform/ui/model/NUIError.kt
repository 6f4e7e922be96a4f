package com.callalin.platform.ui.model

/**
 * SDK 에러 정보를 정의하는 모델
 *
 * SDK에서 발생하는 에러를 구조화된 형태로 전달하기 위해 사용됩니다.
 *
 * @property code 에러 코드
 * @property message 사용자 대상 에러 메시지
 * @property detail 에러에 대한 상세 설명
 *
 * @see NUIBasePlateUiState.Error 에러 상태 정의
 */
class NUIError @JvmOverloads constructor(
    val code: Int,
    override val message: String,
    val detail: String = "",
    cause: Throwable? = null,
) : Throwable(message, cause)
