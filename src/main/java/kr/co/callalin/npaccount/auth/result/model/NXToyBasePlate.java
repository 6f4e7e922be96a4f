/*
 * Plain holder for one plate; items is not initialised, so it is null until filled.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 * A base plate: its group, title and the items shown on it.
 */
public class NXToyBasePlate extends NXClassInfo {
    public int group;
    public String title;
    public List<NXToyPlateInfo> items;
}
