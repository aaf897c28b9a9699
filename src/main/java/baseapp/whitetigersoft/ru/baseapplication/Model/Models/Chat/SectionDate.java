package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat;

import java.util.Calendar;
import java.util.Date;

/**
 * A date header between the days of a chat's message list.
 */
public class SectionDate {

    private Calendar date;

    public SectionDate(Date date) {
        // The Date's instant is copied into a Calendar in the default time zone, so later changes
        // to the Date don't reach it.
        this.date = Calendar.getInstance();
        this.date.setTime(date);
    }

    public Calendar getDate() {
        return date;
    }
}
