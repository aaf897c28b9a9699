/*
 * Turns dates, times and second counts into display strings with Russian weekday and month labels,
 * and converts dp to pixels. The Calendar-based helpers zero-pad fields and are reused by the
 * Date-based ones. Those wrap the Date in a default Calendar and pick a form by comparing it with
 * today, yesterday and the start of the current week. All methods are static and keep no state.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {

    /**
     * Expects months numbered 1 to 12 with January as 1, and returns a fixed error text for
     * anything else; a null argument fails when it is unboxed for the switch.
     */
    public static String getMonthByNumber( @NonNull Integer number) {

        switch (number) {
            case 1: {
                return "янв";
            }
            case 2: {
                return "фев";
            }
            case 3: {
                return "мар";
            }
            case 4: {
                return "апр";
            }
            case 5: {
                return "мая";
            }
            case 6: {
                return "июня";
            }
            case 7: {
                return "июля";
            }
            case 8: {
                return "авг";
            }
            case 9: {
                return "сен";
            }
            case 10: {
                return "окт";
            }
            case 11: {
                return "нояб";
            }
            case 12: {
                return "дек";
            }
            default: {
                return "error";
            }
        }
    }

    /**
     * Uses Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday; other numbers
     * return a fallback text.
     */
    public static String getDayOfWeekFromNumber( @NonNull Integer number) {

        switch (number) {
            case 1: {
                return "вс";
            }
            case 2: {
                return "пн";
            }
            case 3: {
                return "вт";
            }
            case 4: {
                return "среда";
            }
            case 5: {
                return "чт";
            }
            case 6: {
                return "пт";
            }
            case 7: {
                return "сб";
            }
            default: {
                return "нет такого дня";
            }
        }
    }

    public static String getTimeStringFromCalendar(  @NonNull Calendar calendar) {

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Pads both fields to two digits, so 9 hours and 5 minutes give "09:05".
        return (hour >= 10 ? hour : "0" + hour)+ ":" + (minute >= 10 ? minute : "0" + minute);
    }

    public static String getDateStringFromCalendar( @NonNull Calendar calendar) {

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range used for display and
        // by getMonthByNumber.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        // Day 3 with MONTH 2 gives "03.03." followed by the four-digit year.
        return (day >= 10 ? day : "0" + day) + "." + (month >= 10 ? month : "0" + month)
                + "." + year;
    }

    public static String getDateStringFromCalendarWithoutYear( @NonNull Calendar calendar) {

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;

        return getDayOfWeekFromNumber(calendar.get(Calendar.DAY_OF_WEEK))
                    + ", " + (day >= 10 ? day : "0" + day) + " "
                    + getMonthByNumber(month);
    }

    public static String getDateTimeStringFromCalendarWithoutYear( @NonNull Calendar calendar) {

        // Returns only the padded time from getTimeStringFromCalendar; no date part is added.
        return getTimeStringFromCalendar(calendar);
    }

    public static String getTimeStringFromDate(Date date) {

        // A null date returns a fixed placeholder text instead of being passed to Calendar.
        if (date == null) {

            return "дата не известна";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return getTimeStringFromCalendar(calendar);
    }

    /**
     * Today shows the hour, which is not padded, and a padded minute, such as "9:05". Yesterday
     * shows a fixed word, days since the week began show a weekday label, and older dates show
     * dd.MM.yyyy.
     */
    public static String getDateAndTimeStringFromDate(Date date) {

        StringBuilder builder = new StringBuilder();

        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTime(date);

        Calendar todayCalendar = Calendar.getInstance();

        Calendar yesterdayCalendar = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so on the first day of a year
        // yesterday falls in the previous year.
        yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);

        Calendar startWeekCalendar = Calendar.getInstance();
        // Moves to the locale's first weekday within the current week; only year and day of year
        // are compared afterwards, so the time of day does not matter.
        startWeekCalendar.set(Calendar.DAY_OF_WEEK, todayCalendar.getFirstDayOfWeek());

        // Matching compares the year and the day of the year.
        if (messageCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && messageCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {

            builder.append(messageCalendar.get(Calendar.HOUR_OF_DAY));
            builder.append(":");
            if (messageCalendar.get(Calendar.MINUTE) < 10) {
                builder.append("0");
            }
            builder.append(messageCalendar.get(Calendar.MINUTE));
        } else if (messageCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                && messageCalendar.get(Calendar.DAY_OF_YEAR) == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {

            builder.append("вчера");
        } else {

            // Days from the first day of the current week on show the weekday name, and earlier
            // days show the full date.
            if (messageCalendar.get(Calendar.YEAR) > startWeekCalendar.get(Calendar.YEAR)
                    || messageCalendar.get(Calendar.YEAR) == startWeekCalendar.get(Calendar.YEAR)
                    && messageCalendar.get(Calendar.DAY_OF_YEAR) >= startWeekCalendar.get(Calendar.DAY_OF_YEAR)) {

                builder.append(getDayOfWeekFromNumber(messageCalendar.get(Calendar.DAY_OF_WEEK)));
            } else {

                builder.append(getDateStringFromCalendar(messageCalendar));
            }
        }

        return builder.toString();
    }

    /**
     * Chooses between the same cases as getDateAndTimeStringFromDate, but today shows a fixed word
     * instead of a time, and older dates show weekday, day and month without the year.
     */
    public static String getDateAndTimeString(Date date) {

        StringBuilder builder = new StringBuilder();

        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTime(date);

        Calendar todayCalendar = Calendar.getInstance();

        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);

        Calendar startWeekCalendar = Calendar.getInstance();
        startWeekCalendar.set(Calendar.DAY_OF_WEEK, todayCalendar.getFirstDayOfWeek());

        if (messageCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && messageCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {

            builder.append("сегодня");
        } else if (messageCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                && messageCalendar.get(Calendar.DAY_OF_YEAR) == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) {

            builder.append("вчера");
        } else {

            // The year test comes first so that, when the week began in the previous year, days in
            // the new year still count as this week.
            if (messageCalendar.get(Calendar.YEAR) > startWeekCalendar.get(Calendar.YEAR)
                    || messageCalendar.get(Calendar.YEAR) == startWeekCalendar.get(Calendar.YEAR)
                    && messageCalendar.get(Calendar.DAY_OF_YEAR) >= startWeekCalendar.get(Calendar.DAY_OF_YEAR)) {

                builder.append(getDayOfWeekFromNumber(messageCalendar.get(Calendar.DAY_OF_WEEK)));
            } else {

                builder.append(getDateStringFromCalendarWithoutYear(messageCalendar));
            }
        }

        return builder.toString();
    }

    public static String getTimeFromSecond(int second) {

        // Hours are not capped at 24, and leftover seconds are dropped: 3725 gives hr 1, rem 125,
        // min 2, so "01:02".
        int hr = second / 3600;
        int rem = second % 3600;
        int min = rem / 60;
        String hrStr = (hr < 10 ? "0" : "") + hr;
        String minStr = (min < 10 ? "0" : "") + min;
        return hrStr + ":" + minStr;
    }

    public static String getDurationTimeFromSecond(int second) {

        // Neither part is padded, so 65 seconds give "1 : 5".
        int min = second / 60;
        int sec = second % 60;
        return min + " : " + sec;

    }

    public static int dpToPx(int dp, Resources resources) {
        // Scales dp by the display density and rounds, so 16 dp at density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
