/*
 * Keeps shared date formatters in several layouts, plus two helpers. currentDateTime formats the
 * present moment to minute precision. isBeforeNow parses a slash-separated date with a private
 * formatter and compares it with the current time.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat compactTimeFormat = new SimpleDateFormat("HHmmss");

    public static final SimpleDateFormat slashDateOnlyFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

    public static String currentDateTime() {
        return dateTimeFormat.format(System.currentTimeMillis());
    }

    /**
     * The string parses to midnight at the start of that day in the default time zone, so today's
     * date already counts as before now. Text that fails to parse gives false.
     */
    public static boolean isBeforeNow(String date) {
        try {
            return isBefore(slashDateFormat.parse(date), new Date());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isBefore(Date date1, Date date2) {
        // Strict comparison of epoch milliseconds; equal instants give false.
        return date1.getTime() < date2.getTime();
    }
}
