// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGResultCallback.
package com.kakaogame;

public interface KGResultCallback<T> {

    void onResult(KGResult<T> result);
}
