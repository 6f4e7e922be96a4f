package com.callalin.core.requestpostman.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callback pair for token changes; the system token may be null but the toy token is always
 * supplied.
 */
public interface  NXPToyTokenUpdateEvent {
    /**
     토큰 업데이트시 호출.
     @param token : 시스템 토큰
     @param nptoken : 토이 토큰
     */
    void onUpdateToken(@Nullable String token, @NonNull String nptoken);
    /**
     토큰 삭제시 호출.
     @param token : 시스템 토큰
     @param nptoken : 토이 토큰
     */
    void onDeleteToken(@Nullable String token, @NonNull String nptoken);
}
