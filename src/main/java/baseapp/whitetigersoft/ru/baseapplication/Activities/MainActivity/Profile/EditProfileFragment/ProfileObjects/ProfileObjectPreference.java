/*
 * Row model for a profile field picked from a list: it holds the variants and the index of the
 * selected one, and only setPosition changes the selection. The type codes for body, smoking,
 * alcohol and hair colour run from 9 to 12.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

import java.util.List;

public class ProfileObjectPreference extends BaseModel {
    public static final int BODY_TYPE = 9;
    public static final int SMOKING_TYPE = 10;
    public static final int ALCOHOL_TYPE = 11;
    public static final int HAIR_COLOR_TYPE = 12;

    private String title;

    private List<?> listVariants;
    private int position;
    private int type;

    public ProfileObjectPreference(String title, List<?> listVariants, int position, int type) {
        this.title = title;
        this.listVariants = listVariants;
        this.position = position;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<?> getListVariants() {
        return listVariants;
    }

    /**
     * Reads the variant at the current position, so position must be a valid index into
     * listVariants or List.get throws.
     */
    public Object getPreference() {
        return listVariants.get(position);
    }
}
