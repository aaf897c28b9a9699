/*
 * Carries profile limits read by AppConfig; the fields are nullable Integer, so a missing value
 * stays null and AppConfig substitutes its defaults of 20 and 10.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.AppConfig;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

public class UserProfileConfig extends BaseModel {

    private Integer maxNameLength;
    private Integer maxPhotoCount;

    public Integer getMaxNameLength() {
        return maxNameLength;
    }

    public Integer getMaxPhotoCount() {
        return maxPhotoCount;
    }
}
