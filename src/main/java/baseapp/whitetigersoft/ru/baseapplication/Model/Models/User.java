/*
 * Models a user with account data, profile, coordinates and location, like state, subscription,
 * review stats and photos, plus integer codes for like, verification and gender values. Several
 * getters fill in defaults: registration status falls back to the new-user status from
 * AuthByPhoneFragment, and a missing like status reads as disliked. A Parcel constructor and
 * CREATOR let instances be rebuilt from a Parcel, with the reading done by BaseModel.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.os.Parcel;
import android.os.Parcelable;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.AuthByPhoneFramgent.AuthByPhoneFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;

import java.util.Date;
import java.util.List;

public class User extends BaseModel{


    /**
     * Like-status codes; getLikeStatus maps a missing value to DISLIKED.
     */
    public static final Integer LIKED = 1;
    public static final Integer DISLIKED = -1;
    public static final Integer NO_LIKES = 0;

    /**
     * Verification progress codes, running from not verified (0) to verified (3).
     */
    public static final Integer STATUS_VERIFICATION_NOT_VERIFICATION = 0;
    public static final Integer STATUS_VERIFICATION_ON_VERIFICATION = 1;
    public static final Integer STATUS_VERIFICATION_VERIFICATION_SENT = 2;
    public static final Integer STATUS_VERIFICATION_VERIFIED = 3;

    /**
     * Gender codes; UserProfile.getGender falls back to MAN_GENDER when none is set.
     */
    public static final Integer MAN_GENDER = 1;
    public static final Integer FEMALE_GENDER = 2;

    private Integer userId;
    private String email;
    private String avatar;
    private UserProfile userProfile;
    private String name;
    private Integer verificationStatus;
    private Integer registrationStatus;
    private double longitude;
    private double latitude;
    private Location location;
    private Subscription subscription;
    private Integer likeStatus;
    private Integer reverseLikeStatus;
    private double matchingPercent;
    private Integer isMutualInterest;
    private Integer isFake;
    private ReviewStats reviewStats;
    private Integer gender;
    private List<CustomFile> userPhotos;

    /**
     * Starts every new user as a new registration so getRegistrationStatus has a value before any
     * data is set.
     */
    public User(){
        registrationStatus = AuthByPhoneFragment.REGISTRATION_STATUS_NEW_USER;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(Integer verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getReverseLikeStatus() {
        return reverseLikeStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Reads and writes the same field as getAvatar and setAvatar, so the image URL and the avatar
     * are one value.
     */
    public String getImageUrl() {
        return avatar;
    }

    public void setImageUrl(String photoURL) {
        this.avatar = photoURL;
    }

    public int getUserId() {
        return userId;
    }

    public List<CustomFile> getUserPhotos() {
        return userPhotos;
    }

    public void setUserPhotos(List<CustomFile> userPhotos) {
        this.userPhotos = userPhotos;
    }

    /**
     * Writes the new-user status back into the field when it is null, so later reads and
     * isModerated see it too.
     */
    public int getRegistrationStatus() {
        if(registrationStatus == null){
            registrationStatus = AuthByPhoneFragment.REGISTRATION_STATUS_NEW_USER;
        }
        return registrationStatus;
    }

    public void setRegistrationStatus(int registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    /**
     * True for any status other than 1; reads the field directly, so a null status counts as not
     * moderated without applying the default.
     */
    public boolean isModerated(){
        return (registrationStatus!=null && registrationStatus != 1);
    }

    /**
     * A profile counts as filled once its front photo is present; the back photo is not checked.
     */
    public boolean isUserProfileFilled(){
        return (userProfile.getFrontPhotoCustomFile() != null);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Active only while the current time is before the subscription end date, and a user with no
     * subscription is not subscribed. Example: an end date of tomorrow gives true, one of
     * yesterday gives false.
     */
    public boolean isSubscripted(){
        if(subscription != null){
            Date now = new Date();
            return now.before(subscription.getEndDate());
        }
        return false;
    }

    /**
     * An unset like status is reported as DISLIKED (-1), not as NO_LIKES (0).
     */
    public Integer getLikeStatus() {
        if(likeStatus == null){
            return DISLIKED;
        }else {
            return this.likeStatus;
        }
    }

    public double getMatchingPercent() {
        return matchingPercent;
    }

    public void setMatchingPercent(double matchingPercent) {
        this.matchingPercent = matchingPercent;
    }

    /**
     * True only for the stored value 1; any other number means no mutual interest.
     */
    public boolean isMutualInterest() {
        return isMutualInterest == 1;
    }

    public int getGender() {
        return gender;
    }

    public ReviewStats getReviewStats() {
        return reviewStats;
    }

    public void setReviewStats(ReviewStats reviewStats) {
        this.reviewStats = reviewStats;
    }

    /**
     * Parcel reading is done entirely by BaseModel, which also restores the fields declared here.
     */
    public User(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Users are equal when their ids match; every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && ((User) obj).getUserId() == userId;
    }

}
