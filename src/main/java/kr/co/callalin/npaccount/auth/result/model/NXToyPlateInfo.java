/*
 * Plain holder for one plate item; meta is an untyped map, so callers cast its values, and it is
 * null until filled.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.Map;

/**
 * One item of a base plate: code picks the action and icon, meta holds the item's parameters.
 */
public class NXToyPlateInfo extends NXClassInfo {
    public String code;
    public String title;
    public Map<String, Object> meta;
}
