package com.callalin.core.session;

import androidx.annotation.Nullable;

/**
 * 현재 NPToken의 로그인 이유. Not Defined 선언 시 Login 과 동일로 이해하면 됩니다.
 */
public enum NXPSignInResultType {
    /**
     * The int values are the codes matched by valueOf(int).
     */
    Login(0),
    Linked(1),
    Changed(2);

    public final int value;
    NXPSignInResultType(int value) {
        this.value = value;
    }

    @Nullable
    public static NXPSignInResultType valueOf(int value) {
        for (NXPSignInResultType type : values()) {
            if (type.value == value) {
                return type;
            }
        }

        return null;
    }
}
