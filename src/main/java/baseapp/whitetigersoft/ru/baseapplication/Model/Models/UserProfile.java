/*
 * Holds a user's profile attributes: location, body measurements, habits, a moderation flag, free
 * text, timestamps and front and back photos. Numeric attributes are boxed so they can be absent,
 * and their getters return null when unset. City, country and gender differ: their getters create
 * or assign a default on first read and store it, so these three never return null.
 * User.isUserProfileFilled depends on the front photo being set.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;

import java.util.Date;

public class UserProfile extends BaseModel {

    private City city;
    private Country country;
    private Integer gender;
    private Integer age;
    private Integer growth;
    private Integer weight;
    private Integer bodyType;
    private Integer hairColor;
    private Integer alcoholPreference;
    private Integer smokingPreference;
    private Integer breastsVolume;
    private Integer waistVolume;
    private Integer thighsVolume;
    private Integer breastSize;
    private Integer penisLength;
    /**
     * Returned as stored by getIsModerated; User.isModerated does not read it and checks the
     * registration status instead.
     */
    private Integer isModerated;
    private String specialty;
    private String aboutMe;
    private Date createdAt;
    private Date updatedAt;
    private CustomFile backPhotoFile;
    /**
     * Decides whether User treats the profile as filled; the back photo plays no part in that
     * check.
     */
    private CustomFile frontPhotoFile;

    /**
     * Creates and keeps an empty City on first read, so callers can read or modify it without a
     * null check.
     */
    public City getCity() {
        if(city == null){
            city = new City();
        }
        return city;
    }

    /**
     * Same lazy creation for Country: an empty one is made and stored on first read.
     */
    public Country getCountry() {
        if(country == null){
            country = new Country();
        }
        return country;
    }

    /**
     * Defaults to User.MAN_GENDER and stores it, so a profile without a gender reads as male from
     * then on.
     */
    public Integer getGender() {
        if(gender == null){
            gender = User.MAN_GENDER;
        }
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getGrowth() {
        return growth;
    }

    public Integer getWeight() {
        return weight;
    }

    public Integer getBodyType() {
        return bodyType;
    }

    public Integer getHairColor() {
        return hairColor;
    }

    public Integer getAlcoholPreference() {
        return alcoholPreference;
    }

    public Integer getSmokingPreference() {
        return smokingPreference;
    }

    public Integer getBreastsVolume() {
        return breastsVolume;
    }

    public Integer getWaistVolume() {
        return waistVolume;
    }

    public Integer getThighsVolume() {
        return thighsVolume;
    }

    public Integer getBreastSize() {
        return breastSize;
    }

    public Integer getPenisLength() {
        return penisLength;
    }

    public Integer getIsModerated() {
        return isModerated;
    }

    /**
     * Accessor names use "Speciality" while the field is spelled specialty.
     */
    public String getSpeciality() {
        return specialty;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public CustomFile getBackPhotoCustomFile() {
        return backPhotoFile;
    }

    public CustomFile getFrontPhotoCustomFile() {
        return frontPhotoFile;
    }

    /**
     * Setting null here makes getCity create a fresh empty City on the next read.
     */
    public void setCity(City city) {
        this.city = city;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    /**
     * Passing null brings back the MAN_GENDER default on the next getGender call.
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setGrowth(Integer growth) {
        this.growth = growth;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public void setBodyType(Integer bodyType) {
        this.bodyType = bodyType;
    }

    public void setHairColor(Integer hairColor) {
        this.hairColor = hairColor;
    }

    public void setAlcoholPreference(Integer alcoholPreference) {
        this.alcoholPreference = alcoholPreference;
    }

    public void setSmokingPreference(Integer smokingPreference) {
        this.smokingPreference = smokingPreference;
    }

    public void setBreastsVolume(Integer breastsVolume) {
        this.breastsVolume = breastsVolume;
    }

    public void setWaistVolume(Integer waistVolume) {
        this.waistVolume = waistVolume;
    }

    public void setThighsVolume(Integer thighsVolume) {
        this.thighsVolume = thighsVolume;
    }

    public void setBreastSize(Integer breastSize) {
        this.breastSize = breastSize;
    }

    public void setPenisLength(Integer penisLength) {
        this.penisLength = penisLength;
    }

    public void setIsModerated(Integer isModerated) {
        this.isModerated = isModerated;
    }

    public void setSpeciality(String speciality) {
        this.specialty = speciality;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setBackPhotoCustomFile(CustomFile backPhotoFile) {
        this.backPhotoFile = backPhotoFile;
    }

    public void setFrontPhotoCustomFile(CustomFile frontPhotoFile) {
        this.frontPhotoFile = frontPhotoFile;
    }
}
