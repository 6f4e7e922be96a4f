/*
 * Contract for the phone number policy: check whether one applies, read it, apply a value and
 * delete it. Put and delete take no Context, and all four report through NPListener.
 */
package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * Phone number policy operations. A null listener is allowed, in which case the result is
 * discarded.
 */
public interface NXPPhoneNumberPolicy {
    void hasPolicy(Context context, NPListener listener); // 전화번호 정책 여부 판단
    void getPolicy(Context context, String parameter, NPListener listener);
    void putPolicy(String parameter, NPListener listener); // 전화번호 정책 값 적용 요청
    void deletePolicy(String parameter, NPListener listener); // 전화번호 정책 값 삭제 요청
}
