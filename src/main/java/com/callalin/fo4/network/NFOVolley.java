/*
 * Holds one shared Volley request queue, plus class-wide state for an access-token check flag and
 * a list of request descriptions. getInstance builds the single instance on its first call, and
 * that constructor also creates the shared request list. getInstance must therefore run before
 * addRequestInfo, getRequestInfoList or clearRequestList. checkAccessTokenExpire and
 * setIsCheckAccessToken act as a test-and-set flag under the class lock.
 */
package com.callalin.fo4.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class NFOVolley 
{
	private RequestQueue requestQueue;
	private static NFOVolley nfoVolley;
	/**
	 * Written only inside the class lock, by checkAccessTokenExpire and setIsCheckAccessToken.
	 */
	private static boolean isCheckAccessToken;

	private static List<NFOAPIRequestInfo> requestInfoList;

	/**
	 * The static list is replaced here, so a second construction would drop any entries already
	 * added.
	 */
	private NFOVolley(Context context)
	{
		requestQueue = Volley.newRequestQueue(context);
		
		requestInfoList = new ArrayList<NFOAPIRequestInfo>();
	}

	public static NFOVolley getInstance(Context context)
	{
		// Later calls ignore their context and return the first instance, which keeps the context
		// passed on the first call.
		if(nfoVolley == null)
			nfoVolley = new NFOVolley(context);
		
		return nfoVolley;
	}
	
	/**
	 * Between resets only one caller gets true. The first call sets the flag and returns true, and
	 * later calls return false until setIsCheckAccessToken(false) runs.
	 */
	public static boolean checkAccessTokenExpire() 
	{
		synchronized(NFOVolley.class){
			if (!isCheckAccessToken) {
				isCheckAccessToken = true;
				return true;
			}
		}
		
		return false;
	}
	
	public static synchronized void setIsCheckAccessToken(boolean isCheckAccessToken) 
	{
		NFOVolley.isCheckAccessToken = isCheckAccessToken;
	}

	public static synchronized void addRequestInfo(final NFOAPIRequestInfo requestInfo)
	{
		requestInfoList.add(requestInfo);
	}
	/**
	 * Returns the live list rather than a copy, so later adds and clears show through it.
	 */
	public static synchronized List<NFOAPIRequestInfo> getRequestInfoList()
	{
		return requestInfoList;
	}
	public static synchronized void clearRequestList()
	{
		requestInfoList.clear();
	}

	public RequestQueue getRequestQueue()
	{
		return requestQueue;
	}

}
