/*
 * Plain pair of a push type code and its enabled flag, filled by NFOV5MainInitResult.
 */
package com.callalin.fo4.network.model;

public class NFOPushType
{
    public int pushType;
    public boolean value;
}
