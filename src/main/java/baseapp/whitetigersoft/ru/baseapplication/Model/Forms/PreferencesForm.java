/*
 * Edits a MyPreferences object against a MyPreferencesConfig that supplies the available options.
 * getItemList builds the ordered rows to display: config items chosen by the user's gender and the
 * selected orientation, ending with the string "save". onRangeChanged writes UI changes into
 * myPreferences by range type code, and onPreferenceChanged does so by the object's exact class.
 * submit sends myPreferences through a new UserSettingsApi and relays the result. setMyPreferences
 * must run before getItemList or either change handler, because they use myPreferences without a
 * null check.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import android.content.Context;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.Settings.SettingsApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.Settings.UserSettingsApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.AlcoholPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.BodyType;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.HairColorType;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferencesConfig;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.Range;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.SexualPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.SmokingPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;

import java.util.ArrayList;

public class PreferencesForm extends BaseForm {

    private MyPreferences myPreferences;
    private MyPreferencesConfig myPreferencesConfig;

    public MyPreferences getMyPreferences() {
        return this.myPreferences;
    }

    public void setMyPreferencesConfig(MyPreferencesConfig config){
        this.myPreferencesConfig = config;
    }

    public MyPreferencesConfig getMyPreferencesConfig() {
        return this.myPreferencesConfig;
    }

    public void setMyPreferences(MyPreferences myPreferences) {
        this.myPreferences  = myPreferences;
        // A null argument is replaced with an empty MyPreferences, so later reads and writes have
        // an object to work on.
        if(myPreferences == null){
            this.myPreferences = new MyPreferences();
        }
    }

    public ArrayList<Object> getItemList(Context context){
        ArrayList<Object> list = new ArrayList<>();
        if(this.myPreferencesConfig != null){
            this.myPreferencesConfig.setContext(context);
        }
        // Needs a signed-in app user with a profile; gender decides which body rows are shown.
        final Integer userGender = App.getInstance().getAppUser().getUser().getUserProfile().getGender();

        if(myPreferencesConfig != null){
            if(myPreferencesConfig.getSexualOrientations() != null){ list.add( myPreferencesConfig.getSexualOrientations()); }
            if(myPreferencesConfig.getAgeRange() != null){ list.add( myPreferencesConfig.getAgeRange() ); }
            if(myPreferencesConfig.getHeightRange() != null){ list.add( myPreferencesConfig.getHeightRange() ); }
            if(myPreferencesConfig.getWeightRange() != null){ list.add( myPreferencesConfig.getWeightRange() ); }


                // Body rows depend on gender and orientation. A female with GETERO_ID or a male
                // with GOMO_ID gets penis length only. A male with GETERO_ID or a female with
                // GOMO_ID gets breast volume, waist, thighs and breast size. Any other pairing,
                // such as an unset orientation, gets all five rows.
                if (((userGender == User.FEMALE_GENDER) && (myPreferences.getSexualOrientationId() == SexualPreferences.GETERO_ID)) || ((userGender == User.MAN_GENDER) && myPreferences.getSexualOrientationId() == SexualPreferences.GOMO_ID)) {
                    if (myPreferencesConfig.getPenisLengthRange() != null) {
                        list.add(myPreferencesConfig.getPenisLengthRange());
                    }
                } else {
                    if ((userGender == User.MAN_GENDER && myPreferences.getSexualOrientationId() == SexualPreferences.GETERO_ID) || (userGender == User.FEMALE_GENDER && myPreferences.getSexualOrientationId() == SexualPreferences.GOMO_ID)) {
                        if (myPreferencesConfig.getBreastsVolume() != null) {
                            list.add(myPreferencesConfig.getBreastsVolume());
                        }

                        if (myPreferencesConfig.getWaistVolume() != null) {
                            list.add(myPreferencesConfig.getWaistVolume());
                        }

                        if (myPreferencesConfig.getThighsVolume() != null) {
                            list.add(myPreferencesConfig.getThighsVolume());
                        }

                        if (myPreferencesConfig.getBreastSize() != null) {
                            list.add(myPreferencesConfig.getBreastSize());
                        }
                    } else {
                        if (myPreferencesConfig.getPenisLengthRange() != null) {
                            list.add(myPreferencesConfig.getPenisLengthRange());
                        }
                        if (myPreferencesConfig.getBreastsVolume() != null) {
                            list.add(myPreferencesConfig.getBreastsVolume());
                        }

                        if (myPreferencesConfig.getWaistVolume() != null) {
                            list.add(myPreferencesConfig.getWaistVolume());
                        }

                        if (myPreferencesConfig.getThighsVolume() != null) {
                            list.add(myPreferencesConfig.getThighsVolume());
                        }

                        if (myPreferencesConfig.getBreastSize() != null) {
                            list.add(myPreferencesConfig.getBreastSize());
                        }
                    }

                }

            // Smoking and alcohol rows always follow the body rows, whatever the gender branch
            // chose.
            if(myPreferencesConfig.getSmokingPreferences() != null){ list.add( myPreferencesConfig.getSmokingPreferences() ); }
            if(myPreferencesConfig.getAlcoholPreferences() != null){ list.add( myPreferencesConfig.getAlcoholPreferences() ); }
            // A plain String marker ends the list. It is added only when a config is present, so
            // with no config the returned list is empty.
            list.add("save");
        }

        return list;
    }

    public void onRangeChanged(Range range){
        this.setRangeValue(range);
    }

    private void setRangeValue(Range range){
        // Each type code selects one field: 1 height, 2 weight, 3 penis length, 4 breast volume, 5
        // waist, 6 breast size, 7 thighs, 8 age. For example, a Range of type 5 updates the waist.
        // Any other code is ignored.
        switch (range.getType()){
            case 1:
                myPreferences.setHeight(range);
                break;
            case 2:
                myPreferences.setWeight(range);
                break;
            case 3:
                myPreferences.setPenisLength(range);
                break;
            case 4:
                myPreferences.setBreastVolume(range);
                break;
            case 5:
                myPreferences.setWaistVolume(range);
                break;
            case 6:
                myPreferences.setBreastSize(range);
                break;
            case 7:
                myPreferences.setThighsVolume(range);
                break;
            case 8:
                myPreferences.setAge(range);
                break;
        }
    }


    /**
     * Matches on the exact class through getClass, so a subclass of any listed type is ignored, as
     * are null and unknown objects.
     */
    public void onPreferenceChanged(Object object){
        if(object != null){

            if(object.getClass() == AlcoholPreferences.class){
                myPreferences.setAlcoholPreference(((AlcoholPreferences)object).getAlcoholPreferenceId());
            }else
            if(object.getClass() == BodyType.class){
                myPreferences.setBodyType(((BodyType)object).getBodyTypeId());
            }else
            if(object.getClass() == HairColorType.class){
                myPreferences.setHairColor(((HairColorType)object).getHairColorTypeId());
            }else
            if(object.getClass() == SexualPreferences.class){
                myPreferences.setSexualOrientation(((SexualPreferences)object).getSexualOrientationId());
            }else
            if(object.getClass() == SmokingPreferences.class){
                myPreferences.setSmokingPreference(((SmokingPreferences)object).getSmokingPreferenceId());
            }
        }

    }

    @Override
    public Boolean validate(){
        // Performs no checks, so submit always goes on to the API.
        super.validate();
        return true;
    }

    public void submit(final SettingsApiListener settingsApiListener){

        if(!validate()){
            settingsApiListener.onFailure(getFirstError());
            return;
        }

        UserSettingsApi userSettingsApi = new UserSettingsApi();
        userSettingsApi.savePreferences(this.myPreferences, new SettingsApiListener() {
            @Override
            public void onSuccess() {
                // The base listener's handling runs first, then the caller is notified with the
                // same outcome.
                super.onSuccess();
                settingsApiListener.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                settingsApiListener.onFailure(error);
            }
        });

    }
}
