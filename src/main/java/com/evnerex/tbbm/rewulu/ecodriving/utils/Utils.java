/*
 * Static helpers that turn raw values into display text. They capitalize strings, format
 * timestamps with two fixed patterns, convert speed and round numbers, reverse-geocode coordinates
 * into a comma-joined address, map Calendar constants to Indonesian names and format elapsed
 * times. The methods do not call one another; the two static formatters are the only shared state.
 */
package com.evnerex.tbbm.rewulu.ecodriving.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.NonNull;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {
    /**
     * Both patterns use the default locale and time zone: day-month-year with two-digit day and
     * month, and the second adds 24-hour hours and minutes.
     */
    private static SimpleDateFormat dFormat1 = new SimpleDateFormat("dd-MM-yyyy");
    private static SimpleDateFormat dFormat2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    /**
     * Returns "" for null or empty input and upper-cases only the first character, e.g. "rabu
     * pagi" becomes "Rabu pagi".
     */
    public static String capitalize(String s) {

        if (s == null || s.length() == 0)
            return "";
        char first = s.charAt(0);
        if (Character.isUpperCase(first))
            return s;
        else
            return Character.toUpperCase(first) + s.substring(1);
    }

    public static String formatTanggalPendek(long timeMs) {
        return dFormat1.format(new Date(timeMs));
    }

    public static String formatTanggalPanjang(long timeMs) {
        return dFormat2.format(new Date(timeMs));
    }


    /**
     * A successful DNS lookup of the host counts as connectivity, and any exception returns false.
     * The equals call compares an InetAddress with a String, which is never equal, so any resolved
     * address yields true. The lookup blocks on network I/O.
     */
    public static boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The cast binds to metersPerHour before the division, so integer division truncates: 5.5 m/s
     * gives 19800.0 m/h, then 19800 / 1000 = 19.
     */
    public static int getKPH(double metersPerSecond) {
        double secondsPerHour = 60 * 60;
        double metersPerHour = metersPerSecond * secondsPerHour;
        return (int) metersPerHour / 1000;
    }


    /**
     * Scales by 10^places, rounds with Math.round, then scales back, e.g. round(3.14159, 2):
     * 314.159 becomes 314, then 3.14. Negative places throws.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Asks for at most one geocoder result and joins the street line, locality, admin area and
     * country with ", ", skipping null parts. If the street line is null, the text starts with ",
     * ". An empty result list makes get(0) throw, and the catch then returns the same fallback as
     * an all-null address.
     */
    public static String getAddress(Context ctx, double lat, double lng) {
        String fullAdd;

        try {
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1); // 1 represents max location result to returned
            fullAdd = new String();
            String address = addresses.get(0).getAddressLine(0);
            if (address != null) {
                fullAdd += address;
            }

            String city = addresses.get(0).getLocality();
            if (city != null) {
                fullAdd += ", " + city;
            }

            String state = addresses.get(0).getAdminArea();
            if (state != null) {
                fullAdd += ", " + state;
            }

            String country = addresses.get(0).getCountryName();
            if (country != null) {
                fullAdd += ", " + country;
            }

            if (fullAdd.isEmpty()) {
                fullAdd = "Unknow";
            }

        } catch (Exception e) {
            e.printStackTrace();
            fullAdd = "Unknow";
        }
        return fullAdd;
    }


    /**
     * Expects Calendar.DAY_OF_WEEK values (SUNDAY = 1 to SATURDAY = 7); any other int returns an
     * empty string.
     */
    public static String dayCalendarToString(@NonNull int index) {
        String text;

        switch (index) {
            case Calendar.SUNDAY:
                text = "Minggu";
                break;
            case Calendar.MONDAY:
                text = "Senin";
                break;
            case Calendar.TUESDAY:
                text = "Selasa";
                break;
            case Calendar.WEDNESDAY:
                text = "Rabu";
                break;
            case Calendar.THURSDAY:
                text = "Kamis";
                break;
            case Calendar.FRIDAY:
                text = "Jum'at";
                break;
            case Calendar.SATURDAY:
                text = "Sabtu";
                break;
            default:
                text = "";
        }

        return text;
    }

    /**
     * Expects zero-based Calendar.MONTH values (JANUARY = 0); out-of-range values return the
     * fallback word, not the empty string used for days.
     */
    public static String monthCalendarToString(@NonNull int index) {
        String text;
        switch (index) {
            case Calendar.JANUARY:
                text = "Januari";
                break;
            case Calendar.FEBRUARY:
                text = "Februari";
                break;
            case Calendar.MARCH:
                text = "Maret";
                break;
            case Calendar.APRIL:
                text = "April";
                break;
            case Calendar.MAY:
                text = "Mei";
                break;
            case Calendar.JUNE:
                text = "Juni";
                break;
            case Calendar.JULY:
                text = "Juli";
                break;
            case Calendar.AUGUST:
                text = "Agustus";
                break;
            case Calendar.SEPTEMBER:
                text = "September";
                break;
            case Calendar.OCTOBER:
                text = "Oktober";
                break;
            case Calendar.NOVEMBER:
                text = "Nopember";
                break;
            case Calendar.DECEMBER:
                text = "Desember";
                break;
            default:
                text = "Unknow";
                break;
        }
        return text;
    }


    /**
     * Produces [h:]mm:ss. Hours appear only when nonzero and are not padded, minutes and seconds
     * are zero-padded, and leftover milliseconds are dropped. For example, 3725000 ms gives
     * "1:02:05" and 65000 ms gives "01:05".
     */
    public static String getDurationBreakdown(long millis) {
        if (millis < 0) {
            return "-0";
        }

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        // Subtracting each whole unit leaves only the remainder for the next conversion; without
        // it, the minutes would still include the hours.
        millis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        StringBuilder sb = new StringBuilder(64);

        if (hours > 0) {
            sb.append(hours);
            sb.append(":");
        }

        if (minutes < 10) {
            sb.append("0" + minutes);
        } else {
            sb.append(minutes);
        }

        sb.append(":");

        if (seconds < 10) {
            sb.append("0" + seconds);
        } else {
            sb.append(seconds);
        }

        return (sb.toString());
    }

}
