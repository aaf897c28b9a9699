/*
 * A generic list entry that can stand for any of five preference kinds. The id is read from
 * whichever of several JSON keys is present, type records the kind using the constants below, and
 * equality looks at the id only.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class ListPreferencesVariants extends BaseModel {

    private String title;

    /**
     * Gson fills objectId from "sexualOrientationId" or any of the alternate keys, so one class
     * can parse every preference list.
     */
    @SerializedName(value = "sexualOrientationId",
        alternate = {"alcoholPreferenceId", "hairColorTypeId", "bodyTypeId", "smokingPreferenceId"})
    protected int objectId;

    /**
     * These codes are the values meant for setType and getType.
     */
    public static final Integer ALCOHOL_TYPE = 0;
    public static final Integer HAIR_TYPE = 1;
    public static final Integer BODY_TYPE = 2;
    public static final Integer SMOKING_TYPE = 3;
    public static final Integer SEXUAL_ORIENTATION_TYPE = 4;

    private String subTitle;
    private Integer type;

    public String getTitle() {
        return title;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    /**
     * Compares ids only, so entries of different kinds that share an id are equal. The exact class
     * must match.
     */
    @Override
    public boolean equals(Object object) {

        if (object == null || object.getClass() != ListPreferencesVariants.class) return false;

        return ((ListPreferencesVariants) object).getObjectId() == objectId;

    }
}
