/*
 * Carries the one field of the country answer; with no setter, it stays null unless filled from
 * outside.
 */
package com.callalin.platform.stat.analytics.feature.config;

/**
 * The country answer: the client's country code as the server locates it.
 */
public class NPACountryNameVo {
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
