/*
 * Plain holder for per-game profile data that NFOMainUserExtraDataResult fills, with separate
 * nested groups for FMK and FO4.
 */
package com.callalin.fo4.network.model;

public class NFOAppUserExtraData 
{
	/**
	 * Numeric fields start at -1 and names at "-", so a value the response omits stays at that
	 * default. URL fields and nested objects stay null.
	 */
	public static class FMK
	{
		public static class Clan
		{
			public int n4Members = -1;
			public String strLogoUrl;
			public String strName = "-";
		}
		
		public Clan clan;
		public int n4Level = -1;
		public String strCharacterName = "-";
		public String strEmblemUrl;
	}
	
	public static class FO4
	{
		public static class Club
		{
			public int n4Level = -1;
			public int n4Members = -1;
			/**
			 * Unlike the other counters, n8No defaults to 0.
			 */
			public int n8No = 0;
			public String strLogoUrl;
			public String strName  = "-";
		}
		
		public Club club;
		public int n4Level = -1;
		public long n8Value = -1;
		public String strCharacterName = "-";
		public String strEmblemUrl1;
		public String strEmblemUrl2;
	}
	
	public FMK fmk;
	public FO4 fo4;
	public int shopBasketCount = -1;
	public boolean isFMKInspection = false;
}
