/*
 * Lists countries or cities, chosen by the "mode" extra, loading them in parts through a data
 * provider, and returns the tapped item to the caller. onCreate fixes the order: read the mode,
 * set the title and toolbar, build the provider, set up the RecyclerView, build the adapter (which
 * may give the provider a countryId), then load. Each loaded part replaces the adapter's whole
 * item list. Search text goes through MyCountDownTimer, which each keystroke restarts; its
 * callback passes the query to the provider and reloads. The caller gets RESULT_OK with a
 * "country" or "city" extra, or RESULT_FIRST_USER from the toolbar.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.ChooseCountryOrCityActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProviderListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.CitiesDataProvider.CitiesDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.CountriesDataProvider.CountriesDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.EndlessScroll;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.ItemClickSupport;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.ItemDecoration;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCountryOrCityActivity extends BaseActivity {

    /**
     * The caller passes one of these under "mode". Without extras, mode keeps its default of 0,
     * which matches neither constant.
     */
    public static final int COUNTRY_MODE = 1;
    public static final int CITY_MODE = 2;

    private int mode;
    private RecyclerView recyclerView;
    private CountriesOrCitiesAdapter countriesOrCitiesAdapter;
    /**
     * Typed as the base provider. Code that needs country- or city-specific setters casts it
     * according to mode.
     */
    private BaseDataProvider dataProvider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country_or_city);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            mode = bundle.getInt("mode");
        }
        initComponents();
        prepareDataProvider();
        prepareRecyclerView();
        prepareAdapter();
        loadData();
    }

    private void initComponents(){
        if (mode == COUNTRY_MODE){
            setTitle(getString(R.string.string_title_select_country));
        }else if (mode == CITY_MODE){
            setTitle(getString(R.string.string_title_select_city));
        }
        initToolbar();
    }

    //Инициализация меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // One timer is made per menu inflation and shared by the query listener below. Its
        // callback receives the stored text and sends it to the provider.
        final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(1000, 1000, new OnMakeRequestListener() {
            @Override
            public void onRequestUpdate(String query) {
                //Здесь отправляем через провайдер запрос на поиск стран или городов по наименованию
                if (mode == COUNTRY_MODE){
                    ((CountriesDataProvider)dataProvider).setQueryCountryName(query);
                    loadData();
                }else if (mode == CITY_MODE){
                    ((CitiesDataProvider)dataProvider).setQueryCityName(query);
                    loadData();
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit does nothing extra, because the text change has already scheduled the
                // search.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change stores the newest text and restarts the timer, so quick typing keeps
                // pushing the search back instead of firing once per letter.
                myCountDownTimer.setValue(newText);
                restartTimer(myCountDownTimer);
                return false;
            }
        });
        return true;
    }

    private void initToolbar(){
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is always shown here, unlike ChangePhoneActivity, where it tracks the back
        // stack.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Closing from the toolbar returns RESULT_FIRST_USER with an empty intent, not
                // RESULT_OK.
                setResult(Activity.RESULT_FIRST_USER, intent);
                finish();
            }
        });
    }

    private void prepareDataProvider(){
        if (mode == COUNTRY_MODE) {
            dataProvider = new CountriesDataProvider();
        }else if (mode == CITY_MODE){
            dataProvider = new CitiesDataProvider();
        }
        // Each delivered part replaces the adapter's items, and swapAdapter re-attaches the same
        // adapter. onAllItemsLoaded and onError only call the base listener.
        dataProvider.addListener(new BaseDataProviderListener() {
            @Override
            public void onItemsLoaded(List<?> collection) {
                super.onItemsLoaded(collection);
                // This is an unchecked cast: the adapter keeps whatever Country or City objects
                // the provider returns.
                countriesOrCitiesAdapter.addList((ArrayList<Object>) collection);
                recyclerView.swapAdapter(countriesOrCitiesAdapter, false);
            }

            @Override
            public void onAllItemsLoaded() {
                super.onAllItemsLoaded();
            }

            @Override
            public void onError(String message) {
                super.onError(message);
            }
        });
    }

    private void prepareRecyclerView(){
        //Здесь находим recycler view по id и вызываем все необходимые методы
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // EndlessScroll gets the same layout manager that is set on the RecyclerView below. The
        // page numbers it passes are ignored, and the provider tracks its own next part.
        recyclerView.addOnScrollListener(new EndlessScroll(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int total_pages) {
                dataProvider.loadNextDataPart();
            }
        });

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // A position outside the list gives null and is ignored; only Country and City
                // items close the screen.
                Object object = countriesOrCitiesAdapter.getItemByPosition(position);
                if (object != null) {
                    if (object instanceof Country){
                        Country country = (Country)object;
                        Intent intent = new Intent();
                        intent.putExtra("country", country);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else if (object instanceof City){
                        City city = (City)object;
                        Intent intent = new Intent();
                        intent.putExtra("city", city);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        recyclerView.setLayoutManager(linearLayoutManager);
        ItemDecoration dividerItemDecoration = new ItemDecoration(this, R.drawable.divider_drawable1);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * The adapter is always created, but without extras the method returns before swapAdapter. The
     * list then gets its adapter only from the first onItemsLoaded.
     */
    private void prepareAdapter(){
        Bundle bundle = getIntent().getExtras();
        countriesOrCitiesAdapter = new CountriesOrCitiesAdapter();
        if (bundle == null)return;
        if (this.mode == COUNTRY_MODE){
            // Starts from an empty list; the caller's selected country only drives the check mark,
            // through a name match in the adapter.
            countriesOrCitiesAdapter.addList(new ArrayList<Object>());
            if (bundle.containsKey("country")){
                countriesOrCitiesAdapter.setSelectedCountry((Country)bundle.getParcelable("country"));
            }
        }else if (this.mode == CITY_MODE){
            countriesOrCitiesAdapter.addList(new ArrayList<Object>());
            if (bundle.containsKey("city")){
                countriesOrCitiesAdapter.setSelectedCity((City)bundle.getParcelable("city"));
            }
            // The countryId goes to the city provider before loadData runs in onCreate, which is
            // why prepareAdapter comes before loadData.
            if (bundle.containsKey("countryId")){
                int countryId = bundle.getInt("countryId");
                ((CitiesDataProvider)dataProvider).setCountryId(countryId);
            }
        }
        recyclerView.swapAdapter(countriesOrCitiesAdapter, false);
    }

    /**
     * Used both at start and for each search: reloadData, then a request for the first part.
     */
    private void loadData(){
        dataProvider.reloadData();
        dataProvider.loadNextDataPart();
    }

    /**
     * Cancel, then start, so only the most recent keystroke's countdown can reach the callback.
     */
    private void restartTimer(MyCountDownTimer myCountDownTimer) {
        myCountDownTimer.cancel();
        myCountDownTimer.start();
    }
}
