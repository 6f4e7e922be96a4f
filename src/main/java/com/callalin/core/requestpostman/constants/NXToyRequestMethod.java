/*
 * Enumerates the HTTP request methods GET, POST, PUT and DELETE, each with a fixed integer code
 * from 0 to 3 that getValue returns.
 */
package com.callalin.core.requestpostman.constants;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public enum NXToyRequestMethod {

    GET(0),
    POST(1),
    PUT(2),
    DELETE(3),
    ;

    private int value;

    private NXToyRequestMethod(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }
}
