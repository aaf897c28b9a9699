/*
 * Loads the user's preference settings from the API and shows them as an editable list.
 * onCreateView inflates the layout, logs the visit, sets the title and starts loadPreferences,
 * which shows a progress bar and requests the data asynchronously. When the data arrives, it is
 * paired with the app config's preferences config in a PreferencesForm, and prepareRecyclerView
 * builds a PreferencesAdapter over the form's item list. The adapter's listener sends range edits
 * and spinner picks back into the form and submits the form when save is tapped. preferencesForm
 * is shared state that exists only after a successful load, so every adapter callback depends on
 * that load having finished.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.Settings.SettingsApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Forms.PreferencesForm;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AppConfig.AppConfig;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.Range;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.SexualPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.ItemDecoration;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.anjlab.android.iab.v3.BillingProcessor;

public class MyPreferencesFragment extends BaseFragment {

    private CustomTextView buttonsSavePreferences;
    private NestedScrollView content;

    /**
     * Null until onPreferencesLoaded finds a preferences config; prepareRecyclerView and all
     * listener callbacks read it without a null check, so they must run only after it is assigned.
     */
    private PreferencesForm preferencesForm;

    /**
     * Created in prepareRecyclerView; the listener below also uses it to rebuild the list after a
     * sexual preference pick.
     */
    protected PreferencesAdapter preferencesAdapter;

    protected BillingProcessor billingProcessor;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_my_preferences, container, false);

        Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_MY_PREFERENCES_SCREEN);

        setTitle(getString(R.string.string_title_my_preferences));

        // The request is asynchronous, so the view is returned empty; rootView is passed along so
        // the callback can find the RecyclerView when the data arrives.
        loadPreferences(rootView);

        return rootView;
    }

    private void loadPreferences(final View rootView) {
        // Each callback below hides the progress bar shown here, so it does not stay on screen
        // after success or failure.
        showProgressBar();

        App.getInstance().getApi().getUserSettingsApi().getMyPreferences(new SettingsApiListener() {
            @Override
            public void onPreferencesLoaded(MyPreferences myPreferences) {
                super.onPreferencesLoaded(myPreferences);

                AppConfig appConfig = App.getInstance().getAppConfig();

                // The item list cannot be built without both the AppConfig and its preferences
                // config, so a missing value in either one restarts the app instead of showing a
                // partial screen.
                if (appConfig != null) {
                    if (appConfig.getMyPreferencesConfig() != null) {

                        preferencesForm = new PreferencesForm();
                        preferencesForm.setMyPreferences(myPreferences);
                        preferencesForm.setMyPreferencesConfig(App.getInstance().getAppConfig().getMyPreferencesConfig());

                        prepareRecyclerView(rootView);
                    } else {
                        restartApp();
                    }
                } else {
                    restartApp();
                }

                // Runs after every branch, including the restart branches.
                hideProgressBar();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // On failure the list is never built, and the screen stays empty apart from the
                // snackbar.
                showSnackbar(error);
                hideProgressBar();
            }
        });
    }

    private void prepareRecyclerView(View rootView) {
        buttonsSavePreferences = rootView.findViewById(R.id.button_save_preferences);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_preferences);
        // The listener routes every adapter event to the form: range and spinner changes update
        // it, and a save tap submits it.
        preferencesAdapter = new PreferencesAdapter(getContext(), new OnPreferencesChangedListener() {
            @Override
            public void onRangeChanged(Range range) {
                super.onRangeChanged(range);
                preferencesForm.onRangeChanged(range);
            }

            @Override
            public void onPreferenceChanged(Object object) {
                super.onPreferenceChanged(object);
                // The form is updated first so that getItemList below already reflects the new
                // choice.
                preferencesForm.onPreferenceChanged(object);

                // The set of items depends on the chosen sexual preference, so rebuild the list
                if (object.getClass() == SexualPreferences.class){
                    preferencesAdapter.setInfoList(preferencesForm.getMyPreferences(), preferencesForm.getItemList(getContext()));
                }
            }

            @Override
            public void savePreferences() {
                super.savePreferences();

                saveMyPreferences();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(preferencesAdapter);
        recyclerView.addItemDecoration(new ItemDecoration(rootView.getContext(),R.drawable.divider_drawable,2));

        // Fills the list for the first time; until this call the adapter has no item list.
        preferencesAdapter.setInfoList(preferencesForm.getMyPreferences(), preferencesForm.getItemList(getContext()));
    }

    private void saveMyPreferences() {
        Analytics.getInstance().logByEvent(Analytics.BUTTON_SAVE_MY_PREFERENCES_TOUCHED);

        // Both outcomes hide the progress bar and report the result in a snackbar; the form's
        // current state is what gets sent.
        preferencesForm.submit(new SettingsApiListener() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                hideProgressBar();
                showSnackbar(getString(R.string.string_preferences_saved));
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                showSnackbar(error);
                hideProgressBar();
            }
        });
    }
}
