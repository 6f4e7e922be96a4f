/*
 * One notification-box entry as filled by NFONotificationCenterListResult. noticeBoxId and
 * sendTime are read as longs.
 */
package com.callalin.fo4.network.model;

public class NFONotificationCenterInfo 
{
	public long noticeBoxId;
	public int pushType;
	public String message;
	public String extraData;
	public long sendTime;
}
