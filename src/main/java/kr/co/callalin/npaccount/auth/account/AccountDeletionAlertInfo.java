package kr.co.callalin.npaccount.auth.account;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * 계정 삭제 안내 알럿 정보를 가지는 인터페이스입니다.
 */
@ExcludeFromDocs
public interface AccountDeletionAlertInfo {

    /**
     * 알럿 제목을 반환합니다.
     */
    @NonNull
    String getTitle();

    /**
     * 알럿 설명을 반환합니다.
     */
    @NonNull
    String getDescription();

    /**
     * 알럿 경고문을 반환합니다.
     */
    @NonNull
    String getWarningText();

    /**
     * 알럿 질문 문구를 반환합니다.
     */
    @NonNull
    String getQuestionText();

    /**
     * 알럿 강조 문구를 반환합니다.
     */
    @NonNull
    String getHighlightedText();

    /**
     * 현재 게임 플레이 여부 업데이트 간격 문구를 반환합니다.
     */
    @NonNull
    String getUpdateIntervalText();

    /**
     * 현재 플레이 중인 게임 목록 문구를 반환합니다.
     */
    @NonNull
    String getCurrentPlayingGamesText();

    /**
     * 확인 버튼 텍스트를 반환합니다.
     */
    @NonNull
    String getConfirmButtonText();

    /**
     * 취소 버튼 텍스트를 반환합니다.
     */
    @NonNull
    String getCancelButtonText();
}
