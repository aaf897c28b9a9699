/*
 * Holds four independent review flags about a user. There are no setters, so the four-argument
 * constructor is the only way to set them in code, and the no-argument constructor leaves all four
 * at false.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

public class ReviewStats {
    private boolean abuseReported;
    private boolean assessedByPhotos;
    private boolean reviewedByPartner;
    private boolean reviewedAfterMeeting;

    public ReviewStats() {
    }

    public ReviewStats(boolean abuseReported, boolean assessedByPhotos, boolean reviewedByPartner, boolean reviewedAfterMeeting) {
        this.abuseReported = abuseReported;
        this.assessedByPhotos = assessedByPhotos;
        this.reviewedByPartner = reviewedByPartner;
        this.reviewedAfterMeeting = reviewedAfterMeeting;
    }

    public boolean isAbuseReported() {
        return abuseReported;
    }

    public boolean isAssessedByPhotos() {
        return assessedByPhotos;
    }

    public boolean isReviewedByPartner() {
        return reviewedByPartner;
    }

    public boolean isReviewedAfterMeeting() {
        return reviewedAfterMeeting;
    }
}
