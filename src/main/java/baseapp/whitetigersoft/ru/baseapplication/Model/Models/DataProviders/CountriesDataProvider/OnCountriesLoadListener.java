/*
 * API listener adding two empty country-load callbacks, one without arguments and one carrying the
 * countries, for subclasses to override.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.CountriesDataProvider;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;

import java.util.ArrayList;

public class OnCountriesLoadListener extends BaseApiListener {
    public void onCountriesLoaded() {
    }

    public void onCountriesLoaded(ArrayList<Country> countries) {
    }
}
