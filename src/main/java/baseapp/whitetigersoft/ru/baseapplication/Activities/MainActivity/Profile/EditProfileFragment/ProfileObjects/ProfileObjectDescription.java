/*
 * One free-text row of the profile edit list holds a title, the editable text and a type code.
 * ProfileForm.setDescription uses the type to write the text to specialty or to about-me.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

/**
 * A free-text row; type tells the form which text it is.
 */
public class ProfileObjectDescription extends BaseModel {
    public static final int SPECIALTY = 0;
    public static final int ABOUT_ME = 1;

    private String title;
    private String text;
    private int type;

    public ProfileObjectDescription(String title, String text, int type) {
        this.title = title;
        this.text = text;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * Only the text changes after creation; title and type stay fixed.
     */
    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }
}
