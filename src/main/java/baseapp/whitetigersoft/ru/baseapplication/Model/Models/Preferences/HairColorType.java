/*
 * Holds one hair colour option. Its id getter turns a missing id into 0.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

public class HairColorType extends BaseModel {

    private Integer hairColorTypeId;

    /**
     * A null id is replaced by 0 and stored, so later calls return 0 without checking again.
     */
    public int getHairColorTypeId() {
        if(hairColorTypeId == null){
            hairColorTypeId = 0;
        }
        return hairColorTypeId;
    }

    private String title;
    private String titleForAnother;
    private Integer isAny;

    public String getTitle() {
        return title;
    }

    /**
     * True for any non-null value, including 0.
     */
    public boolean isAny() {
        return isAny != null;
    }

    public String getTitleForAnother() {
        return titleForAnother;
    }
}
