/*
 * Enumerates crypto modes, each with a fixed integer code from 0 to 4, which getValue returns.
 */
package com.callalin.core.requestpostman.constants;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public enum NXToyCryptoType {

    NONE(0),
    COMMON(1),

    NPSN(2),
    NXCOMSIGNUP(3),
    NXNJ(4),
    ;

    private int value;

    private NXToyCryptoType(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

}
