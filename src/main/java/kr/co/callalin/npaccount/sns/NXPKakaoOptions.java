package kr.co.callalin.npaccount.sns;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXStringUtil;

/**
 * Holds popup settings for connecting and disconnecting a Kakao account; both start as enabled
 * popups with empty title and message.
 */
public class NXPKakaoOptions {

    private PopupOptions connectPopup;

    private PopupOptions disconnectPopup;

    public NXPKakaoOptions() {

        connectPopup = new PopupOptions();

        disconnectPopup = new PopupOptions();
    }

    /**
     * 카카오 계정 연동을 위한 처리시, 동작하는 팝업 내용을 조작하는 option
     *
     * @return PopupOptions
     */
    @NonNull
    public PopupOptions getConnectPopupOptions() {
        return connectPopup;
    }

    /**
     * 카카오 계정 연동을 해제를 위한 처리시, 동작하는 팝업 내용을 조작하는 option
     *
     * @return PopupOptions
     */
    @NonNull
    public PopupOptions getDisconnectPopupOptions() {
        return disconnectPopup;
    }

    /**
     * 카카오 계정 연동을 위한 처리시, 동작하는 팝업 내용을 조작하는 option
     *
     * @param options
     */
    public void setConnectPopupOptions(PopupOptions options) {
        // Setters accept the value as given, so passing null makes the matching @NonNull getter
        // return null.
        this.connectPopup = options;
    }

    /**
     * 카카오 계정 연동을 해제를 위한 처리시, 동작하는 팝업 내용을 조작하는 option
     *
     * @param options
     */
    public void setDisconnectPopupOptions(PopupOptions options) {
        this.disconnectPopup = options;
    }

    public static class PopupOptions {

        /**
         * 계정 연동시, 팝업 기능 활성화 여부<br>
         * 활성화로 설정할 경우 해당 타이밍에서 별도의 팝업을 통해 유저에게 고지하는 절차가 필요하다.
         */
        private boolean enabled;

        /**
         * 팝업 제목
         */
        private String title;

        /**
         * 팝업 메시지
         */
        private String message;

        public PopupOptions() {
            // Defaults to enabled with empty title and message; per the setter comments an empty
            // string means the default text is used.
            this(true, "", "");
        }

        public PopupOptions(boolean enabled, String title, String message) {
            this.enabled = enabled;
            this.title = title;
            this.message = message;
        }

        /**
         * 팝업 제목을 입력한다. 빈 문자열 입력시 해당 값은 기본값으로 설정됨.
         *
         * @param title
         */
        public void setTitle(String title) {
            // Blank or null input is stored as an empty string, keeping getTitle non-null after
            // this setter.
            this.title = NXStringUtil.isNotBlank(title) ? title : "";
        }

        /**
         * 팝업 메시지를 입력한다. 빈 문자열 입력시 해당 값은 기본값으로 설정됨.
         *
         * @param message
         */
        public void setMessage(String message) {

            // Same rule as setTitle: blank or null becomes an empty string, so getMessage stays
            // non-null after this setter.
            this.message = NXStringUtil.isNotBlank(message) ? message : "";
        }

        @NonNull
        public String getMessage() {
            return message;
        }

        @NonNull
        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
