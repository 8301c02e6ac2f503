package com.ixsaza.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class TimeUtils {

    private static final String[] ZODIAC_SIGNS = {
            "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"
    };
    /** The day of each month (January first) on which the next sign begins. */
    private static final int[] ZODIAC_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private TimeUtils() {
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    public static int getCurrentUnixSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Parses text with the pattern; null when the text does not match it.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * A unix time in seconds for a list: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm"
     * earlier this year and "yyyy-MM-dd" before.
     */
    public static String formatSmartTimeSeconds(long unixSeconds) {
        long millis = unixSeconds * 1000L;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        if (millis >= startOfToday) {
            return formatDate(millis, "HH:mm");
        }
        if (millis >= startOfToday - 24L * 60 * 60 * 1000) {
            return "昨天 " + formatDate(millis, "HH:mm");
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return formatDate(millis, "MM-dd HH:mm");
        }
        return formatDate(millis, "yyyy-MM-dd");
    }

    /**
     * Replaces the placeholders year, mon, day, hour, min and sec in the template with the parts
     * of the time; hour, min and sec take two digits. "mon月day日 hour:min" gives "3月7日 09:05".
     */
    public static String fillTimePlaceholders(long timeMillis, String template) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        return template
                .replace("year", String.valueOf(c.get(Calendar.YEAR)))
                .replace("mon", String.valueOf(c.get(Calendar.MONTH) + 1))
                .replace("day", String.valueOf(c.get(Calendar.DAY_OF_MONTH)))
                .replace("hour", String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY)))
                .replace("min", String.format(Locale.US, "%02d", c.get(Calendar.MINUTE)))
                .replace("sec", String.format(Locale.US, "%02d", c.get(Calendar.SECOND)));
    }

    /**
     * Full years from the birthday to now; 0 for a birthday in the future.
     */
    public static int getAgeYears(long birthdayMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdayMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * The zodiac sign of a month (1-12) and day.
     */
    public static String getZodiacSign(int month, int day) {
        int index = month - 1;
        if (day >= ZODIAC_START_DAYS[index]) {
            index = (index + 1) % 12;
        }
        return ZODIAC_SIGNS[index];
    }

    /**
     * Counts down from seconds to 0, one value a second, the first at once, on the main thread;
     * it completes after 0.
     */
    public static Observable<Integer> createCountdown(final int seconds) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(Math.max(seconds, 0) + 1)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return seconds - tick.intValue();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
