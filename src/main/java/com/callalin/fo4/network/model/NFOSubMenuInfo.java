/*
 * Plain data holder with public fields only, collected in NFOMenuInfo.subMenuList.
 */
package com.callalin.fo4.network.model;

/**
 * One sub entry of a menu; the same fields as NFOMenuInfo, less the landing type and sub list.
 */
public class NFOSubMenuInfo
{
    public String title;
    public String url;
    public int badgeType;
    public String menuId;
}
