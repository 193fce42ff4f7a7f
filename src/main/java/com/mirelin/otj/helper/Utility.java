/*
 * Formats epoch milliseconds and date strings, and normalizes raw string values. The millisecond
 * helpers use Calendar with android.text.format.DateFormat in the device time zone.
 * formattedDateFromString reparses a date string with SimpleDateFormat. Failures in the
 * millisecond helpers become a ServerConnection toast plus an empty string or 0.
 */
package com.mirelin.otj.helper;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * Turns null, an empty string, or the text null in any letter case into an empty string, then
     * strips every newline. For example, a\nb becomes ab and NULL becomes empty.
     */
    private static String setEmptyString(String string)
    {
        if( string == null|| string.equalsIgnoreCase("null") || string.length() == 0)
        {
            string = "";
        }
        if(string.contains("\n"))
        {
            string = string.replace("\n", "");
        }


        return string;
    }

    /**
     * timeString holds epoch milliseconds, and an empty string means now. A non-numeric or null
     * value throws inside the try and returns an empty string after a toast. The pattern uses HH,
     * so hours run from 0 to 23.
     */
    private static String getDate(String timeString)
    {
        try
        {
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            long time = 0;
            if(timeString.length() == 0)
            {
                time = cal.getTimeInMillis();
            }
            else
            {
                time = Long.parseLong(timeString);
            }

            cal.setTimeInMillis(time);
            return DateFormat.format("yyyy-MM-dd HH:mm:ss", cal).toString();
        }catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
            return "";
        }
    }

    public static long getSystemDate()
    {
        long time = 0;
        try
        {
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            time= cal.getTimeInMillis();
        }catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
            time = 0;
        }

        return time;
    }

    private static String getDate2(long time)
    {
        String date = "";
        try
        {
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            cal.setTimeInMillis(time);
            date = DateFormat.format("yyyy-MM-dd HH:mm:ss", cal).toString();
        }catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
            date = "";
        }
        return date;
    }

    /**
     * A time of 0 means now, so the epoch instant itself cannot be formatted. formate is an
     * android.text.format.DateFormat pattern.
     */
    public static String getFormatedDate(long time,String formate)
    {
        String date = "";
        try
        {
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            if(time == 0)
            {
                time = cal.getTimeInMillis();
            }
            cal.setTimeInMillis(time);
            date = DateFormat.format(formate, cal).toString();
        }catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
            date = "";
        }
        return date;
    }


    /**
     * Reparses inputDate with inputFormat and writes it out with outputFormat; an empty string for
     * either pattern selects a default. An empty inputDate returns an empty string before any
     * parsing.
     */
    public static String formattedDateFromString(String inputFormat, String outputFormat, String inputDate){
        String todate = "";
        if(inputDate.isEmpty()){
            return "";
        }
        try {
            String date_in = inputFormat;
            if(date_in.equals("")){
                // hh is the 1 to 12 hour field, unlike the HH used by the millisecond helpers.
                date_in = "yyyy-MM-dd hh:mm:ss";
            }
            String date_out = outputFormat;
            if(date_out.equals("")){
                date_out = "EEE d MMM yyyy";
            }
            SimpleDateFormat df_input = new SimpleDateFormat(date_in, java.util.Locale.getDefault());
            SimpleDateFormat df_output = new SimpleDateFormat(date_out, java.util.Locale.getDefault());
            try {
                Date from = df_input.parse(inputDate);
                todate = df_output.format(from);
            }catch (Exception e){
                // Parse failures are only logged, so the result stays an empty string.
                Log.e("formattedDateFromString" ,"Exception in formateDateFromstring(): "+e.getMessage());
            }
        }
        catch (Exception e)
        {
            ServerConnection.getInstance().showToastMessage(e.getMessage());
            todate = "";
        }
        return todate;
    }

}
