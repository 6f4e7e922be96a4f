/*
 * Holds the user summary that NFOMainInitResult builds from appUserExtraData, nexonCash and
 * shopBasketCount. Any value the response omits stays at -1, or "-" for the name.
 */
package com.callalin.fo4.network.model;

import java.util.List;

public class NFOBurgerExtraInfo 
{
	public int n4Level = -1;
	public String strCharacterName = "-";
	public List<NFOTeamInfo> teamInfoList;
	public long n8FC = -1;
	public long n8EP = -1;
	public long n8MC = -1;
	public long n8Mileage = -1;
	public int paidAmount = -1;
	public int freeAmount = -1;
	public int shopBasketCount = -1;
}
