package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.callalin.toy.listener.NPListener;

/**
 * Email policy operations. A null listener is allowed, in which case the result is discarded.
 */
public interface NXPEmailPolicy {
    void hasPolicy(@NonNull Context context, @Nullable NPListener listener); // 이메일 정책 여부 판단
    /**
     * Unlike the phone number variant, no parameter is taken.
     */
    void getPolicy(@NonNull Context context, @Nullable NPListener listener);
    void putPolicy(String parameter, @Nullable NPListener listener); // 이메일 정책 값 적용 요청
    void deletePolicy(String parameter, @Nullable NPListener listener); // 이메일 정책 값 삭제 요청
}
