/*
 * Holds one smoking option with a title, an id and a second title. Unlike the other option
 * classes, it does not extend BaseModel.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences;

public class SmokingPreferences {

    private String title;
    private Integer smokingPreferenceId;
    private String titleForAnother;

    private Integer isAny;

    public String getTitle() {
        return title;
    }

    public int getSmokingPreferenceId() {
        return smokingPreferenceId;
    }

    /**
     * True whenever the field is present, whatever number it holds.
     */
    public boolean isAny() {
        return isAny != null;
    }

    public String getTitleForAnother() {
        return titleForAnother;
    }
}
