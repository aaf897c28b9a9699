/*
 * Holds a subscription's id and its start and end dates; User.isSubscripted compares the end date
 * with now.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import java.util.Date;

public class Subscription {
    private int userSubscriptionId;
    private Date startDate;
    private Date endDate;

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }
}
