/*
 * Immutable row model for a profile field edited by tapping rather than typing: a title, an
 * untyped value and an int type code chosen by the caller, with CITY and COUNTRY as the defined
 * codes.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

public class ProfileObjectClick extends BaseModel {
    public static final Integer CITY = 0;
    public static final Integer COUNTRY = 1;

    private String title;
    private Object value;
    private int type;

    public ProfileObjectClick(String title, Object value, int type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
