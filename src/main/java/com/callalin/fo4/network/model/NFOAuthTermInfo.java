/*
 * Data holder for one term entry. Each term parser in this package fills only some of these
 * fields.
 */
package com.callalin.fo4.network.model;

public class NFOAuthTermInfo
{
	public int id;
	public int isAgree;
	public String title;
	public String desc;
	public int required;
}
