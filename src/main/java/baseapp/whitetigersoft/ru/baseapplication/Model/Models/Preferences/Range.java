package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;

/**
 * Lower and upper bound of one preference; type codes 1 to 8 (1 height ... 8 age, see
 * PreferencesForm) and the title are filled in by MyPreferencesConfig.
 */
public class Range extends BaseModel {

    /**
     * Both bounds are Integer and null until set; RegistrationForm unboxes the age bounds, so they
     * must be present there.
     */
    private Integer minRange;
    private Integer maxRange;
    private Integer type;
    private String title;

    public Range() {
    }

    /**
     * The parameter order is max then min, the reverse of the field order.
     */
    public Range(Integer max, Integer min) {
        this.maxRange = max;
        this.minRange = min;
    }

    public Integer getMinRange() {
        return minRange;
    }

    public Integer getMaxRange() {
        return maxRange;
    }

    public void setMin(Integer min) {
        this.minRange = min;
    }

    public void setMax(Integer max) {
        this.maxRange = max;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
