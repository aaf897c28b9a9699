/*
 * Holds one sexual orientation option, with an int id and a title. The constants give three fixed
 * ids: 1, 2 and 3.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

public class SexualPreferences extends BaseModel {

    public static final Integer GETERO_ID = 1;
    public static final Integer GOMO_ID = 2;
    public static final Integer BI_ID = 3;

    private String title;
    private int sexualOrientationId;

    public String getTitle() {
        return title;
    }

    public int getSexualOrientationId() {
        return sexualOrientationId;
    }
}
