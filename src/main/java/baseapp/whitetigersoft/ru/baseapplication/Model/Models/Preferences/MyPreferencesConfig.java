/*
 * Holds the option lists and value ranges from which the user picks preferences. The range getters
 * give a Range its type code and localized title on first access, and the by-id lookups turn a
 * stored id back into an option title. Every range getter except getAgeRange reads its title
 * through the Context given to setContext, so setContext must be called before those getters.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences;

import android.content.Context;

import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ListHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;
import java.util.List;

public class MyPreferencesConfig extends BaseModel {

    /**
     * Start as empty lists, so the lookups below loop over nothing rather than failing when no
     * options are present.
     */
    private List<AlcoholPreferences> alcoholPreferences = new ArrayList<>();
    private List<BodyType> bodyTypes = new ArrayList<>();
    private List<HairColorType> hairColorType = new ArrayList<>();
    private List<SmokingPreferences> smokingPreferences = new ArrayList<>();
    private List<SexualPreferences> sexualOrientations = new ArrayList<>();

    /**
     * Each Range gets its type and title lazily, inside its getter, through setType.
     */
    private Range ageRange;
    private Range weightRange;
    private Range heightRange;

    private Range waistVolume;
    private Range thighsVolume;

    private Range penisLengthRange;

    private Range breastsVolume;
    private Range breastSize;

    /**
     * Used only to load the localized titles in the range getters.
     */
    private Context context;

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Package-private, so code outside this package cannot construct it directly.
     */
    MyPreferencesConfig() {
    }

    public List<AlcoholPreferences> getAlcoholPreferences() {
        return alcoholPreferences;
    }

    public List<BodyType> getBodyTypesVariants() {
        return bodyTypes;
    }

    public List<HairColorType> getHairColorType() {
        return hairColorType;
    }

    public List<SmokingPreferences> getSmokingPreferences() {
        return smokingPreferences;
    }

    public List<SexualPreferences> getSexualOrientations() {
        return sexualOrientations;
    }


    /**
     * The age title comes from the App instance, so this getter, unlike the others, works without
     * setContext.
     */
    public Range getAgeRange() {
        setType(ageRange, 8, App.getInstance().getString(R.string.string_preferences_age));
        return ageRange;
    }

    /**
     * Uses code 6, the same one MyPreferences.getBreastSize gives its Range.
     */
    public Range getBreastSize() {
        setType(breastSize, 6, context.getResources().getString(R.string.string_preferences_breast_size));
        return breastSize;
    }

    public Range getBreastsVolume() {
        setType(breastsVolume, 4, context.getResources().getString(R.string.string_preferences_breast_volume));
        return breastsVolume;
    }

    public Range getHeightRange() {
        setType(heightRange, 1, context.getResources().getString(R.string.string_preferences_height));
        return heightRange;
    }

    public Range getPenisLengthRange() {
        setType(penisLengthRange, 3, context.getResources().getString(R.string.string_preferences_penis));
        return penisLengthRange;
    }

    public Range getWaistVolume() {
        setType(waistVolume, 5, context.getResources().getString(R.string.string_preferences_waist_volume));
        return waistVolume;
    }

    public Range getWeightRange() {
        setType(weightRange, 2, context.getResources().getString(R.string.string_preferences_weight));
        return weightRange;
    }

    public Range getThighsVolume() {
        setType(thighsVolume, 7, context.getResources().getString(R.string.string_preferences_things_volume));
        return thighsVolume;
    }

    /**
     * Writes the type and title only while the type is still null. The first getter call sets
     * them, and any type already present is kept.
     */
    private void setType(Range range, Integer type, String title) {
        if (range.getType() == null) {
            range.setType(type);
            range.setTitle(title);
        }
    }

    private void setListVariantsTypes(List<ListPreferencesVariants> listVariants, Integer type, String title) {
        if (!ListHelper.isEmpty(listVariants)) {
            for (ListPreferencesVariants item : listVariants) {
                if (item.getType() == null) {
                    item.setType(type);
                    item.setSubTitle(title);
                }
            }
        }
    }

    /**
     * Goes through the whole list without stopping, so the last match wins. With no match it
     * returns the initial value; for example, id 3 with no entry having id 3 returns "".
     */
    public String getBodyPreferenceById(int bodyId) {
        String output = "";
        for (BodyType item : bodyTypes) {
            if (item.getBodyTypeId() == bodyId) {
                output = item.getTitle();
            }
        }
        return output;
    }

    /**
     * An entry with a null id compares as 0, because getHairColorTypeId replaces null with 0.
     */
    public String getHairPreferenceById(int hairId) {
        String output = "";
        for (HairColorType item : hairColorType) {
            if (item.getHairColorTypeId() == hairId) {
                output = item.getTitle();
            }
        }
        return output;
    }

    public String getSexualPreferenceById(int sexualId) {
        String output = "";
        for (SexualPreferences item : sexualOrientations) {
            if (item.getSexualOrientationId() == sexualId) {
                output = item.getTitle();
            }
        }
        return output;
    }

    public String getAlcoholPreferenceById(int id) {
        String output = "";
        for (AlcoholPreferences item : alcoholPreferences) {
            if (item.getAlcoholPreferenceId() == id) {
                output = item.getTitle();
            }
        }
        return output;
    }

    public String getSmokingPreferenceById(int id) {
        String output = "";
        for (SmokingPreferences item : smokingPreferences) {
            if (item.getSmokingPreferenceId() == id) {
                output = item.getTitle();
            }
        }
        return output;
    }
}
