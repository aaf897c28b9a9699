/*
 * Callback base for ProfileApi in which every method is an empty no-op, so callers subclass it and
 * override only the events they need. Failures and plain successes arrive through the inherited
 * BaseApiListener methods.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;

import java.util.ArrayList;

public class OnProfileListener extends BaseApiListener {


    public void onProfileLoad(User user) {
    }

    public void onCitiesLoad(ArrayList<City> citiesList) {
    }

    public void onCountriesLoad(ArrayList<Country> countriesList) {
    }

    public void onPhotoFileLoaded(CustomFile customFile) {
    }

    public void onAllPhotosLoaded() {
    }

    public void onProfileSave(User user) {
    }


    /**
     * The flag is the server's success value, so false also arrives here and not through
     * onFailure.
     */
    public void onPhoneChange(boolean success) {
    }
}
