/*
 * Pages city search results from the profile API, filtered by a name query and a country id. The
 * setters change these filters only for later requests. reloadData merely resets state, so after
 * changing a filter the caller must call loadNextDataPart to fetch from offset 0.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.CitiesDataProvider;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProvider;

import java.util.ArrayList;

public class CitiesDataProvider extends BaseDataProvider {
    private String queryCityName = "";
    private int countryId = 0;

    public void setQueryCityName(String queryCityName) {
        this.queryCityName = queryCityName;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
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

        App.getInstance().getApi().getProfileApi().loadCities(getItemList().size(), queryCityName, countryId, new OnProfileListener() {
            @Override
            public void onCitiesLoad(ArrayList<City> cities) {
                onDataLoaded(cities);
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
