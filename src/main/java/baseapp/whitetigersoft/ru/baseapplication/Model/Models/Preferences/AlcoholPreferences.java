/*
 * Holds one alcohol option: its title, its id and a second title. isAny reports whether the isAny
 * field was set at all.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

public class AlcoholPreferences extends BaseModel {

    private String title;
    private Integer alcoholPreferenceId;
    private String titleForAnother;

    private Integer isAny;

    public String getTitle() {
        return title;
    }

    public int getAlcoholPreferenceId() {
        return alcoholPreferenceId;
    }

    /**
     * True whenever the field is non-null, whatever its value, so 0 also counts as "any".
     */
    public boolean isAny() {
        return isAny != null;
    }

    public String getTitleForAnother() {
        return titleForAnother;
    }
}
