/*
 * Callback that delivers an NXPGameMetaInfoResult; NXPToyResultListenerJNISupport forwards such
 * results to native code as JSON.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

@ExcludeFromDocs
public interface NXPGameMetaInfoListener {
    void onResult(NXPGameMetaInfoResult result);
}
