/*
 * Plain holder for a team's emblemUrl, name and title strings, with no parsing logic of its own.
 */
package com.callalin.fo4.network.model;

public class NFOTeamInfo
{
    public String emblemUrl;
    public String name;
    public String title;
}
