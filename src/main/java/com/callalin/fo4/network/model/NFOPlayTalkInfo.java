/*
 * Models one talk post and turns its raw fields into display text. NFOPlayTalkListResult fills
 * each instance through the setters. getContent collapses line breaks and runs of spaces.
 * getContentDate reads createDate as a yyyyMMddHHmmss stamp, shifts it by the device zone offset
 * in whole hours via DateStringToDateFormat2, and passes the result to formatTimeString for a
 * relative or absolute label. Instances share no state beyond their own fields.
 */
package com.callalin.fo4.network.model;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NFOPlayTalkInfo
{
    private String content;
    private String createDate;
    private boolean isOwner;
    /**
     * Set by the list parser: 2 when isOwner is true, 3 otherwise.
     */
    private int listType;
    private String modifiedDate;
    private int reportCount;
    private long talkNo;
    private String writerName;

    public String getContent()
    {
        // Normalizes the text and stores it back into the field, so repeated calls return the same
        // text. For example, "  a\n\nb   c " trims to "a\n\nb   c", then becomes "a\nb   c", then
        // "a b   c", and finally "a b c".
        if (!TextUtils.isEmpty(content)) {
            content = content.trim()
                    .replaceAll("\n+", "\n")
                    .replaceAll("\n", " ")
                    .replaceAll(" +", " ");
        }
        return content;
    }

    public String getContentDate()
    {
        Date date = null;
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        if (createDate == null)
            return null;

        try
        {
            // If parsing fails here, date stays null and the raw createDate is returned unchanged
            // instead of a label.
            date = dateFormat.parse(DateStringToDateFormat2(createDate, "yyyyMMddHHmmss"));
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        if (date == null)
            return createDate;

        return formatTimeString(date);
    }

    /**
     * Parses dateStr, adds the default zone's standard offset truncated to whole hours, and
     * formats the result back with the same pattern. ZONE_OFFSET ignores daylight saving. With a
     * +9 hour zone, a stamp ending 000000 comes back ending 090000; a +5:30 zone adds only 5
     * hours.
     */
    private String DateStringToDateFormat2(String dateStr, String patten)
    {
        DateFormat format = new SimpleDateFormat(patten);

        Date date = null;

        try
        {
            date = format.parse(dateStr);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();

        try
        {
            cal.setTime(date);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        int milliTimeUTC = cal.get(Calendar.ZONE_OFFSET);
        int hourTimeUTC = milliTimeUTC / (60 * 60 * 1000);
        cal.add(Calendar.HOUR, hourTimeUTC); //timezone을 추출해서 add 해준다.

        return format.format(cal.getTime());
    }

    private String formatTimeString(Date d)
    {
        String strTime = null;

        Date now = new Date();
        // This is negative when d is in the future, which still lands in the same-day branch and
        // the under-60 case.
        long diffInSeconds = (System.currentTimeMillis() - d.getTime()) / 1000;

        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        long days = 0;

        try
        {
            Date todayDate = df.parse(df.format(now));
            Date targetDate = df.parse(df.format(d));
            // Both sides are cut to midnight first, so days counts calendar days. For example,
            // 23:50 on the previous day against 00:10 now gives 1, not 0.
            days = (todayDate.getTime() - targetDate.getTime()) / 1000 / 60 / 60 / 24;
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        // For the same day or later: under 60 seconds gives a fixed label, under 60 minutes gives
        // N plus a minute suffix (125 seconds gives 2), and under 24 hours gives N plus an hour
        // suffix. Exactly one day back gives a yesterday prefix plus an a.m./p.m. time; anything
        // older gives year.month.day with the time.
        if (days <= 0)
        {
            if (diffInSeconds < 60)
            {
                strTime = "방금";
            }
            else
            {
                long diffInMin = diffInSeconds / 60;

                if (diffInMin < 60)
                {
                    strTime = diffInMin + "분전";
                }
                else
                {
                    long hours = diffInMin / 60;

                    if (hours < 24)
                        strTime = hours + "시간전";
                }
            }
        }
        else if (days <= 1)
            strTime = "어제 " + new SimpleDateFormat("a h:mm").format(d);
        else
            strTime = new SimpleDateFormat("yyyy.MM.dd a h:mm").format(d);

        return strTime;
    }

    public boolean getIsOwner()
    {
        return this.isOwner;
    }

    public int getListType()
    {
        return this.listType;
    }

    public int getReportCount()
    {
        return this.reportCount;
    }

    public long getTalkNo()
    {
        return this.talkNo;
    }

    public String getWriterName()
    {
        return this.writerName;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public void setIsOwner(boolean isOwner)
    {
        this.isOwner = isOwner;
    }

    public void setListType(int listType)
    {
        this.listType = listType;
    }

    public void setModifiedDate(String modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }

    public void setReportCount(int reportCount)
    {
        this.reportCount = reportCount;
    }

    public void setTalkNo(long talkNo)
    {
        this.talkNo = talkNo;
    }

    public void setWriterName(String writerName)
    {
        this.writerName = writerName;
    }
}
