/*
 * Pages country search results from the profile API, filtered by a name query set through
 * setQueryCountryName for later requests. reloadData only clears the list and flags without
 * fetching, so a caller must follow it with loadNextDataPart to request from offset 0.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.CountriesDataProvider;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProvider;

import java.util.ArrayList;

public class CountriesDataProvider extends BaseDataProvider {
    private String queryCountryName = "";

    public void setQueryCountryName(String queryCountryName) {
        this.queryCountryName = queryCountryName;
    }

    @Override
    public void reloadData() {
        getItemList().clear();
        isAllLoaded = false;
        isLoading = false;
    }


    @Override
    protected void loadData(int from) {
        super.loadData(from);

        App.getInstance().getApi().getProfileApi().loadCountries(getItemList().size(), queryCountryName, new OnProfileListener() {
            @Override
            public void onCountriesLoad(ArrayList<Country> countries) {
                onDataLoaded(countries);
            }

            @Override
            public void onSuccess() {
                onDataLoaded(new ArrayList<>());
            }

            @Override
            public void onFailure(String error) {
                onDataFailure(error);
            }
        });
    }
}
