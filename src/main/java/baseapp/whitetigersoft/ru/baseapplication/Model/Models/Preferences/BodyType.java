/*
 * Holds one body type option with a title, an id and an any-marker. Two instances are equal when
 * their ids match.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

public class BodyType extends BaseModel {
    private String title;
    private Integer bodyTypeId;
    private String titleForAnother;
    private Integer isAny;

    public String getTitle() {
        return title;
    }

    /**
     * Needs the exact BodyType class, so subclasses never compare equal. Two null ids count as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null || obj.getClass() != BodyType.class) return false;

        Integer otherId = ((BodyType) obj).bodyTypeId;
        return otherId == null ? bodyTypeId == null : otherId.equals(bodyTypeId);
    }

    public int getBodyTypeId() {
        return bodyTypeId;
    }

    /**
     * Checks only whether the field is present, not its value.
     */
    public boolean isAny() {
        return isAny != null;
    }

    public String getTitleForAnother() {
        return titleForAnother;
    }
}
