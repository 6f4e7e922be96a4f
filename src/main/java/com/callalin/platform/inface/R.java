package com.callalin.platform.inface;

public final class R {
    private R() {}
}
