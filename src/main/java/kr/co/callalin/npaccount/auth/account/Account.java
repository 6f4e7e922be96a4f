package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.auth.model.NXPAuthError;

/**
 * 계정과 관련된 작업을 수행하기 위한 인터페이스입니다.
 */
@ExcludeFromDocs
public interface Account {

    /**
     * 계정 삭제 요청에 따른 콜백
     */
    interface AccountDeletionCallback {
        /**
         * NXPAuthError 에러 콜백
         * 成功: null
         */
        void onResult(@Nullable NXPAuthError error);
    }

    /**
     * 계정 삭제
     *
     * @param activity Activity
     * @param callback NXPAuthError 콜백
     */
    void delete(@NonNull Activity activity, @NonNull AccountDeletionCallback callback);
}
