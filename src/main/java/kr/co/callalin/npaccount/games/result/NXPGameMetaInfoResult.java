/*
 * Wraps one character's meta information in result, next to the base error code, message and
 * request tag; the constructors pass straight through to NXToyResult without fixing a tag.
 */
package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * Result of saving or reading the meta information of one character.
 */
@ExcludeFromDocs
public class NXPGameMetaInfoResult extends NXToyResult {

    /**
     * Leaves the base fields at NXToyResult's own defaults.
     */
    public NXPGameMetaInfoResult() {
    }

    public NXPGameMetaInfoResult(int code, String message) {
        super(code, message);
    }

    public NXPGameMetaInfoResult(int code, String message, String detail, int requestTag) {
        super(code, message, detail, requestTag);
    }

    /**
     * Initialised so callers can read result without a null check.
     */
    public NXPGameMetaInfo result = new NXPGameMetaInfo();
}
