/*
 * Plain data holder for one menu entry, with public fields and no behaviour; the sub entries are
 * kept as NFOSubMenuInfo objects in subMenuList.
 */
package com.callalin.fo4.network.model;

import java.util.List;

/**
 * One entry of the server's menu list. menuId names the entry (for example "Menu_Coupon"); url is
 * the page it opens; subMenuList stays null unless the server sends at least one sub entry.
 */
public class NFOMenuInfo
{
    public String title;
    public String url;
    public int badgeType;
    public String menuId;
    public int landingType;
    public List<NFOSubMenuInfo> subMenuList;
}
