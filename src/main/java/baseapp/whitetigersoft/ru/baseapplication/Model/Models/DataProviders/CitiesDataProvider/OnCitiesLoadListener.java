/*
 * API listener adding two empty city-load callbacks, one bare and one carrying the loaded cities,
 * for subclasses to override.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.CitiesDataProvider;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;

import java.util.ArrayList;

public class OnCitiesLoadListener extends BaseApiListener {
    public void onCitiesLoaded() {
    }

    public void onCitiesLoaded(ArrayList<City> cities) {
    }
}
