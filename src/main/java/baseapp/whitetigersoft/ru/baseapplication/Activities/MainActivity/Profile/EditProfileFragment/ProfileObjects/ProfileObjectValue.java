/*
 * One name or number row of the profile edit list holds a title, the shown value as text and a
 * type code. ProfileForm builds these in getProfileObjects and turns an edit back into a field
 * through setInputType, which switches on the same codes.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

/**
 * A typed-in value row; type is the adapter's code (0 age, 1 height, 2 weight, 3 waist, 4 penis
 * length, 5 breasts volume, 6 breast size, 7 thighs, 8 name).
 */
public class ProfileObjectValue extends BaseModel {
    public static final int AGE = 0;
    public static final int GROWTH = 1;
    public static final int WEIGHT = 2;
    public static final int WAIST = 3;
    public static final int PENIS_LENGTH = 4;
    public static final int BREASTS_VOLUME = 5;
    public static final int BREAST_SIZE = 6;
    public static final int THIGHS = 7;
    public static final int NAME = 8;

    private String title;
    private String value;
    private int type;

    public ProfileObjectValue(String title, String value, int type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * ProfileForm stores the value as given for NAME and as a parsed number for the other types.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }
}
