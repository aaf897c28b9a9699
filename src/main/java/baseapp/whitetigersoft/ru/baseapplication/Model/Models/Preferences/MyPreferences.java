/*
 * Stores a user's chosen preference ids and min/max bounds for eight measures. Each range getter
 * builds a new Range from a max/min pair and tags it with a fixed type code, and each range setter
 * splits a Range back into the two fields. The codes are the same ones MyPreferencesConfig
 * assigns: height 1, weight 2, penis 3, breast volume 4, waist 5, breast size 6, thighs 7, age 8.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

public class MyPreferences extends BaseModel {

    /**
     * Ids of the chosen list options. Each is null when nothing is chosen, which is why the
     * getters return Integer.
     */
    private Integer alcoholPreference;
    private Integer bodyType;
    private Integer smokingPreference;
    private Integer hairColor;
    private Integer sexualOrientation;

    /**
     * Bounds are stored as separate boxed fields so that a missing bound can stay null.
     */
    private Integer maxAge;
    private Integer minAge;

    private Integer maxWeight;
    private Integer minWeight;

    private Integer maxPenisLength;
    private Integer minPenisLength;

    private Integer maxGrowth;
    private Integer minGrowth;

    private Integer maxBreastsVolume;
    private Integer minBreastsVolume;

    private Integer maxBreastSize;
    private Integer minBreastSize;

    private Integer maxWaistVolume;
    private Integer minWaistVolume;

    private Integer maxThighsVolume;
    private Integer minThighsVolume;


    public Integer getAlcoholPreferenceId() {
        return alcoholPreference;
    }

    public Integer getBodyTypeId() {
        return bodyType;
    }

    public Integer getSmokingPreferenceId() {
        return smokingPreference;
    }

    public Integer getHairColorTypeId() {
        return hairColor;
    }

    public Integer getSexualOrientationId() {
        return sexualOrientation;
    }

    /**
     * Returns a new Range on every call, so editing it changes nothing here until it is passed
     * back to setAge.
     */
    public Range getAge() {
        Range range = new Range(maxAge, minAge);
        range.setType(8);
        return range;
    }

    public Range getBreastSize() {
        Range range = new Range(maxBreastSize, minBreastSize);
        range.setType(6);
        return range;
    }

    public Range getBreastVolume() {
        Range range = new Range(maxBreastsVolume, minBreastsVolume);
        range.setType(4);
        return range;
    }

    public Range getHeight() {
        Range range = new Range(maxGrowth, minGrowth);
        range.setType(1);
        return range;
    }

    public Range getPenisLength() {
        Range range = new Range(maxPenisLength, minPenisLength);
        range.setType(3);
        return range;
    }

    public Range getThighsVolume() {
        Range range = new Range(maxThighsVolume, minThighsVolume);
        range.setType(7);
        return range;
    }

    public Range getWaistVolume() {
        Range range = new Range(maxWaistVolume, minWaistVolume);
        range.setType(5);
        return range;
    }

    public Range getWeight() {
        Range range = new Range(maxWeight, minWeight);
        range.setType(2);
        return range;
    }

    /**
     * Copies both bounds out of the Range, and keeps no reference to the Range object itself.
     */
    public void setAge(Range ageRange) {
        maxAge = ageRange.getMaxRange();
        minAge = ageRange.getMinRange();
    }

    public void setAlcoholPreference(Integer alcoholPreferenceId) {
        alcoholPreference = alcoholPreferenceId;
    }

    public void setBodyType(Integer bodyTypeId) {
        bodyType = bodyTypeId;
    }

    public void setBreastSize(Range breastSize) {
        maxBreastSize = breastSize.getMaxRange();
        minBreastSize = breastSize.getMinRange();
    }

    public void setBreastVolume(Range breastVolume) {
        maxBreastsVolume = breastVolume.getMaxRange();
        minBreastsVolume = breastVolume.getMinRange();
    }


    public void setHairColor(Integer hairColor) {
        this.hairColor = hairColor;
    }

    public void setSexualOrientation(Integer sexualOrientationId) {
        sexualOrientation = sexualOrientationId;
    }

    public void setHeight(Range heightRange) {
        maxGrowth = heightRange.getMaxRange();
        minGrowth = heightRange.getMinRange();
    }

    public void setPenisLength(Range penisLength) {
        maxPenisLength = penisLength.getMaxRange();
        minPenisLength = penisLength.getMinRange();
    }

    public void setSmokingPreference(Integer smokingPreferenceId) {
        smokingPreference = smokingPreferenceId;
    }

    public void setThighsVolume(Range thighsVolume) {
        maxThighsVolume = thighsVolume.getMaxRange();
        minThighsVolume = thighsVolume.getMinRange();
    }

    public void setWaistVolume(Range waistVolume) {
        maxWaistVolume = waistVolume.getMaxRange();
        minWaistVolume = waistVolume.getMinRange();
    }

    public void setWeight(Range weightRange) {
        maxWeight = weightRange.getMaxRange();
        minWeight = weightRange.getMinRange();
    }
}
