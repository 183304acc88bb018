/*
 * Formats epoch times into display strings in the default time zone, creating a new
 * SimpleDateFormat on each call so that no formatter is shared between threads. The methods differ
 * in the unit they expect. Some take milliseconds, while the seconds variants multiply by 1000 as
 * a long before building the Date.
 */
package com.belrefen.common.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtils {

    public static final String getCurrentDateTime(){
        return formatDateTime(System.currentTimeMillis());
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatDateTime(long unixMilis){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(unixMilis));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatDateWithPattern(long unixMilis, String pattern){
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // Whatever the parameter name says, the value is treated as seconds: it is multiplied by
        // 1000 before formatting.
        return formatter.format(new Date(unixMilis*1000));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatLocalDate(long unixSeconds){
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH:mm");

        // Month and day carry Chinese unit characters, so noon on 5 March formats as "03月05日
        // 12:00".
        return df.format(new Date(unixSeconds * 1000));
    }
    /**
     * Integer division truncates, so 1999 ms past a second still reports that second.
     */
    public static long currentUnixSeconds(){
        return System.currentTimeMillis()/1000;
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatLocalTime(long unixSeconds){
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(new Date(unixSeconds * 1000));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatDotDate(long unixMilis){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        // Takes milliseconds, unlike formatLocalMinutes and formatLocalHours.
        return formatter.format(new Date(unixMilis));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatLocalMinutes(long unixSeconds){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(new Date(unixSeconds * 1000));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatLocalHours(long unixSeconds){
        // Gives the same output as formatLocalTime.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(new Date(unixSeconds * 1000));
    }

    /**
     * Takes milliseconds directly, with no multiplication.
     */
    public static final String formatLocalMillis(long unixMillionSeconds){
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
        return df.format(new Date(unixMillionSeconds));
    }

}
