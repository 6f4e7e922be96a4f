/*
 * Converts between date strings, Date objects and epoch milliseconds using SimpleDateFormat
 * patterns supplied by the caller, and shifts dates by whole hours. Each method builds fresh
 * formatters on every call, and no state is shared between calls. Most methods work in the
 * device's default time zone. Methods taking a timeZone ID apply that zone to the formatter, and
 * changeHour switches to UTC when it has to create its own starting time.
 */
package com.callalin.core_ktx.core.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

public object NXPDateUtil {

    /**
     * Dot-separated pattern giving output such as 2019.09.12.
     */
    public const val DATE_FORMAT_YYYY_MM_DD: String = "yyyy.MM.dd"

    /**
     * local time zone
     */
    public fun formattedDate(date: String, fromFormatString: String, toFormatString: String): String {
        val fromFormat = SimpleDateFormat(fromFormatString)
        val toFormat = SimpleDateFormat(toFormatString)

        // A string the parser rejects raises no error and falls back to the current moment, so bad
        // input yields today's date in toFormatString.
        val tempDate: Date = try {
            fromFormat.parse(date)
        } catch (e: ParseException) {
            null
        } ?: Date()

        return toFormat.format(tempDate)
    }

    /**
     * local time zone
     */
    public fun formattedDate(date: String, fromFormatString: String, toFormatString: String, locale: Locale): String {
        // Behaves like the overload above, except that the locale governs text fields such as MMM
        // or EEE in both parsing and output.
        val fromFormat = SimpleDateFormat(fromFormatString, locale)
        val toFormat = SimpleDateFormat(toFormatString, locale)

        val tempDate: Date = try {
            fromFormat.parse(date)
        } catch (e: ParseException) {
            null
        } ?: Date()

        return toFormat.format(tempDate)
    }

    /**
     * local time zone
     */
    public fun formattedDate(date: Date, toFormatString: String): String {
        val toFormat = SimpleDateFormat(toFormatString)
        return toFormat.format(date)
    }

    /**
     * local time zone
     */
    public fun formattedDate(date: Date, toFormatString: String, locale: Locale): String {
        val toFormat = SimpleDateFormat(toFormatString, locale)
        return toFormat.format(date)
    }

    /**
     * local time zone
     */
    public fun formattedMillisTime(time: Long, toFormatString: String): String {
        var result = ""

        // Zero and negative millisecond values give an empty string, and so does an invalid
        // pattern, which SimpleDateFormat rejects with the exception caught below.
        if (time > 0) {
            try {
                val toFormat = SimpleDateFormat(toFormatString)
                result = toFormat.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        return result
    }

    /**
     * given time zone
     */
    public fun formattedMillisTime(time: Long, toFormatString: String, timeZone: String): String {
        var result = ""
        if (time > 0) {
            try {
                // An unrecognised zone ID does not throw, because TimeZone.getTimeZone falls back
                // to GMT.
                val timeZonezz: TimeZone = TimeZone.getTimeZone(timeZone)
                val toFormat = SimpleDateFormat(toFormatString)
                toFormat.timeZone = timeZonezz
                result = toFormat.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        return result
    }

    /**
     * local time zone
     */
    public fun getTodayDateString(format: String): String {
        val dateFormat = SimpleDateFormat(format)
        val today = Calendar.getInstance().time

        return dateFormat.format(today)
    }

    /**
     * local time zone
     */
    public fun getCurrentTimeFormat(format: String): String {
        val sdf = SimpleDateFormat(format)
        return sdf.format(Date(System.currentTimeMillis()))
    }

    /**
     * given time zone
     */
    public fun getCurrentTimeWithTimeZoneFormat(format: String, timeZone: String): String {
        val sdf = SimpleDateFormat(format)
        sdf.timeZone = TimeZone.getTimeZone(timeZone)
        return sdf.format(Date())
    }

    /**
     * add hours to a date string, parsed and formatted in the local time zone
     * @param date date string; null or empty uses the current time in UTC
     */
    public fun changeHour(date: String?, fromFormatString: String, hour: Int): String {
        // This UTC calendar serves both to produce the default start time and to do the hour
        // arithmetic below.
        val localCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

        val fromFormat = SimpleDateFormat(fromFormatString)

        // The formatter switches to UTC only when no date is given, and that setting stays for the
        // parse and format below, so the result is then in UTC. A supplied date is parsed and
        // output in the default zone.
        var tempDate: String = date?.takeIf { it.isNotEmpty() } ?: run {
            fromFormat.timeZone = TimeZone.getTimeZone("UTC")
            fromFormat.format(localCalendar.time)
        }

        return try {
            val parseDate = fromFormat.parse(tempDate)
            localCalendar.time = parseDate
            // HOUR_OF_DAY addition rolls over into the date: 22:00 plus 3 gives 01:00 the next
            // day, and a negative hour subtracts.
            localCalendar.add(Calendar.HOUR_OF_DAY, hour)
            tempDate = fromFormat.format(localCalendar.time)
            tempDate
        } catch (e: ParseException) {
            // Unparseable input returns an empty string rather than the original text.
            e.printStackTrace()
            ""
        }
    }

    /**
     * get string date convert from date add hour, and return date
     * ex) addHour("2019-09-12 14:23:00", "yyyy-MM-dd HH:mm:ss", 3) => 2019-09-12 17:23:00
     *
     * @return null if strDate can't be parsed
     */
    public fun addHour(strDate: String, formatString: String, hour: Int): Date? {
        var date: Date? = null

        try {
            // Locale.ENGLISH affects only locale conventions; the calendar's time zone is still
            // the device default.
            val tmpCal = Calendar.getInstance(Locale.ENGLISH)
            val format = SimpleDateFormat(formatString)

            tmpCal.time = format.parse(strDate)
            tmpCal.add(Calendar.HOUR_OF_DAY, hour)
            date = tmpCal.time

        } catch (e: ParseException) {
            e.printStackTrace()
            date = null
        }

        return date
    }

    public fun getCurrentTimeZoneOffset(): String {
        // rawOffset excludes daylight saving, and integer division drops minutes. For example,
        // +05:30 is 19800000 ms and gives "5", while a zone at -5 hours gives "-5".
        return (TimeZone.getDefault().rawOffset / 3600000).toString()
    }
}
