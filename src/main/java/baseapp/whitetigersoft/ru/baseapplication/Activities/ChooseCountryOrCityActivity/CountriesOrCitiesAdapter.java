/*
 * RecyclerView adapter over a mixed list of Country and City objects. The view type is chosen per
 * item by its class: country rows use CountryViewHolder and city rows use CityViewHolder. Binding
 * sets the name and shows a check mark when the item's name equals the selected country's or
 * city's name. addList replaces the whole contents and redraws, and the position getters return
 * null outside the list.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.ChooseCountryOrCityActivity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;
import baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders.CityViewHolder;
import baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders.CountryViewHolder;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;

public class CountriesOrCitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<Object> items;
    /**
     * These values are returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so they must stay in step.
     */
    private final int COUNTRY_ITEM = 0, CITY_ITEM = 1;

    private Country selectedCountry;
    private City selectedCity;

    public CountriesOrCitiesAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType){
            case COUNTRY_ITEM:
                View viewCountry = layoutInflater.inflate(R.layout.country_item, parent, false);
                viewHolder = new CountryViewHolder(viewCountry);
                break;
            case CITY_ITEM:
                View viewCity = layoutInflater.inflate(R.layout.city_item, parent, false);
                viewHolder = new CityViewHolder(viewCity);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This dispatches on the holder's own view type, which was fixed at creation from the
        // item's class, so the casts below match the holder made for it.
        switch (holder.getItemViewType()){
            case COUNTRY_ITEM:
                configureCountryItem((CountryViewHolder)holder, position);
                break;
            case CITY_ITEM:
                configureCityItem((CityViewHolder)holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Country){
            return COUNTRY_ITEM;
        }else if (items.get(position) instanceof City){
            return CITY_ITEM;
        }
        // Any object that is neither a Country nor a City gets -1.
        return -1;
    }

    public void setSelectedCountry(Country country){
        this.selectedCountry = country;
    }

    public Country getSelectedCountry(){
        return this.selectedCountry;
    }

    public Country getCountry(int pos){
        // Returns null when pos is outside 0..size-1 or the item is not a Country. Example: pos 5
        // with five items gives null.
        if (items.size()<=pos || pos<0 || !(items.get(pos) instanceof Country))return null;
        return (Country)items.get(pos);
    }

    public void setSelectedCity(City city){
        this.selectedCity = city;
    }

    public City getSelectedCity(){
        return this.selectedCity;
    }

    public City getCity(int pos){
        // Same guard as getCountry, but the item must be a City.
        if (items.size()<=pos || pos<0 || !(items.get(pos) instanceof City))return null;
        return (City)items.get(pos);
    }

    public Object getItemByPosition(int pos){
        // Bounds-checked only, with no class check; the item-click handler in the activity decides
        // the type.
        if (items.size()<=pos || pos<0)return null;
        return items.get(pos);
    }

    /**
     * This replaces rather than appends: old items are cleared first, so an empty list empties the
     * adapter. notifyDataSetChanged then redraws every row.
     */
    public void addList(ArrayList<Object> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    private void configureCountryItem(CountryViewHolder countryViewHolder, int position) {
        Country country = (Country) items.get(position);
        countryViewHolder.getTextViewCountryName().setText(country.getName());
        // Selection matches by name, not by object. Example: with a selected country named
        // "France", any row named "France" shows the check; with no selection, every row hides it.
        if (selectedCountry != null && country.getName().equals(selectedCountry.getName())) {
            countryViewHolder.getImageViewCheckedState().setVisibility(View.VISIBLE);
        }else {
            countryViewHolder.getImageViewCheckedState().setVisibility(View.GONE);
        }
    }

    private void configureCityItem(CityViewHolder cityViewHolder, int position) {
        City city = (City) items.get(position);
        cityViewHolder.getTextViewCityName().setText(city.getName());
        // Same name comparison as for countries, using the selected city.
        if (selectedCity != null && city.getName().equals(selectedCity.getName())){
            cityViewHolder.getImageViewCheckedState().setVisibility(View.VISIBLE);
        }else {
            cityViewHolder.getImageViewCheckedState().setVisibility(View.GONE);
        }
    }
}
