/*
 * Shows and edits the user's settings. onCreateView asks the settings API for a UserSettings
 * object, and once it arrives prepareViews wires the push switches, the search-criterion spinner,
 * a city picker and a radius seek bar to that single shared object. Every edit writes into the
 * object, then updateSettings sends the whole object back: at once for switches and the spinner,
 * after a one-second quiet period for the seek bar. A city returned by the picker activity and a
 * purchase event posted through EventBus feed into the same flow. Until the load succeeds, every
 * view field except rootView stays null.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import baseapp.whitetigersoft.ru.baseapplication.Activities.ChangePhoneActivity.ChangePhoneActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.ChooseCountryOrCityActivity.ChooseCountryOrCityActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.VerificationFragment.VerificationFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.Settings.SettingsApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventSubscriptionBought;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.SearchCriterion;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.UserSettings;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsFragment extends BaseFragment {

    private View rootView;
    private SwitchCompat switcherPush;
    private SwitchCompat switcherShowFullPush;
    private SwitchCompat switcherShowNotificationOnly;
    private SwitchCompat switchSearchByPreferencesList;

    private LinearLayout layoutPush;
    private CustomTextView textViewSearchCriterionTitle;
    private Spinner searchCriterionSpinner;

    private CustomTextView textViewSearchCriterion;
    private SeekBar seekBarSearch;

    private CustomTextView buttonVerifyAccount;
    private UserSettings settings;
    private final static int REQUEST_CODE_CHOOSE_CITY = 2;

    /**
     * delay, lastTimeTextEdited and handler form the seek bar's save debounce: each change stamps
     * lastTimeTextEdited, removes any pending runnableFinishTypingChecking and posts it again
     * delay milliseconds later.
     */
    long delay = 1000l; // 1 sec after wait
    long lastTimeTextEdited = 0;
    Handler handler = new Handler();
    private Runnable runnableFinishTypingChecking = new Runnable() {
        @Override
        public void run() {
            // Saves only when more than delay minus 500, that is 500 ms, has passed since the last
            // change; e.g. a change at t=10000 posts the run for about t=11000, and 11000 > 10500,
            // so updateSettings is called.
            if (System.currentTimeMillis() > (lastTimeTextEdited + delay - 500)) {
                updateSettings();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_SETTINGS_SCREEN);
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The change-phone button is wired before the settings request, so it works even if the
        // load fails.
        rootView.findViewById(R.id.button_change_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangePhoneActivity.class));
            }
        });
        // All other views are wired only inside the load callback, because they read the loaded
        // settings.
        loadSettings(rootView);
        setTitle(getString(R.string.string_title_settings));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // buttonVerifyAccount is null until settings have loaded; the verification status is read
        // again on each resume so that, on return from VerificationFragment, the button is hidden
        // once verification is done or sent.
        if (buttonVerifyAccount != null) {
            if (((App.getInstance().getAppUser().getUser().getVerificationStatus() == User.STATUS_VERIFICATION_VERIFIED)) ||
                    (App.getInstance().getAppUser().getUser().getVerificationStatus() == User.STATUS_VERIFICATION_VERIFICATION_SENT)) {
                buttonVerifyAccount.setVisibility(View.GONE);
            } else {
                buttonVerifyAccount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if one subscriber registers twice, and this fragment stays registered
        // from onStart until onDestroy, so without the check a second onStart after onStop would
        // register it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // Event from buy response
    @Subscribe
    public void  onSubscriptionPurchased(EventSubscriptionBought eventSubscriptionBought) {
        // setPurchaseSuccessful shows a success message and rebuilds this fragment's view so the
        // subscription-dependent switch reads the user again.
        setPurchaseSuccessful();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onStop means purchase events posted while the fragment
        // is stopped still reach it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Load settings API
     */
    private void loadSettings(final View rootView) {
        // The progress bar stays up until one callback runs; on failure settings stays null,
        // prepareViews is never called and only the change-phone button responds.
        showProgressBar();
        App.getInstance().getApi().getUserSettingsApi().loadSettings(new SettingsApiListener() {
            @Override
            public void onSettingsLoaded(UserSettings settings) {
                super.onSettingsLoaded(settings);
                // Stored before prepareViews, which reads this field through every helper it
                // calls.
                SettingsFragment.this.settings = settings;
                prepareViews(rootView);
                hideProgressBar();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                hideProgressBar();
                showSnackbar(error);
            }
        });
    }

    /**
     * Prepare views
     */
    private void prepareViews(View rootView) {
        if (settings != null) {
            prepareSwitchers(rootView);
            textViewSearchCriterion = rootView.findViewById(R.id.text_view_search_criterion);
            textViewSearchCriterion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the city criterion opens a picker; for any other criterion type a click
                    // on the label does nothing.
                    if (settings.getSearchCriterion().getType() == SearchCriterion.CITY_SEARCH_TYPE)  {
                        Intent intent = new Intent(getActivity(), ChooseCountryOrCityActivity.class);
                        intent.putExtra("mode", ChooseCountryOrCityActivity.CITY_MODE);

                        if (settings.getChosenCity() != null) {
                            // The current city, if any, goes along as the "city" extra; the
                            // picker's answer comes back in onActivityResult under
                            // REQUEST_CODE_CHOOSE_CITY.
                            intent.putExtra("city", settings.getChosenCity());
                        }

                        startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
                    }
                }
            });

            textViewSearchCriterionTitle = rootView.findViewById(R.id.text_view_search_criterion_title);
            seekBarSearch = rootView.findViewById(R.id.seekbar_search_percent);
            seekBarSearch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Compares the bar with the stored radius, so events that change nothing are
                    // skipped; progress set by code in chooseSearchCriterionTitle also passes when
                    // it differs from the stored radius, and then restarts the save timer too.
                    if (seekBar.getProgress() != settings.getSearchRadius()) {
                        // progress changed: reset already started timer (if existing)
                        handler.removeCallbacks(runnableFinishTypingChecking);
                        // Progress 0 is shown as 1, matching the minimum radius of 1 written by
                        // Math.max below and by onStopTrackingTouch.
                        if (seekBar.getProgress() == 0) {
                            textViewSearchCriterion.setText("" + (seekBar.getProgress() + 1));
                        } else {
                            textViewSearchCriterion.setText("" + seekBar.getProgress());
                        }
                        lastTimeTextEdited = System.currentTimeMillis();
                        // A move by the user is copied into settings at once, so a save that fires
                        // while the bar is still held sends the new radius.
                        if (fromUser) {
                            settings.setSearchRadius(Math.max(seekBar.getProgress(), 1));
                        }
                        // Reposted on every change, so only the last change in a burst leads to a
                        // save.
                        handler.postDelayed(runnableFinishTypingChecking, delay);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Writes the final position on release with the same 0-becomes-1 rule; the
                    // save still comes from the timer posted in onProgressChanged.
                    if (seekBar.getProgress() == 0) {
                        settings.setSearchRadius(seekBar.getProgress() + 1);
                    } else {
                        settings.setSearchRadius(seekBar.getProgress());
                    }
                }
            });

            buttonVerifyAccount = rootView.findViewById(R.id.button_verify_account);
            // Same verification check as onResume, for the first display after loading.
            if (((App.getInstance().getAppUser().getUser().getVerificationStatus() == User.STATUS_VERIFICATION_VERIFIED)) ||
                    (App.getInstance().getAppUser().getUser().getVerificationStatus() == User.STATUS_VERIFICATION_VERIFICATION_SENT)) {
                buttonVerifyAccount.setVisibility(View.GONE);
            } else {
                buttonVerifyAccount.setVisibility(View.VISIBLE);
            }
            buttonVerifyAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().logByEvent(Analytics.BUTTON_VERIFICATION_TOUCHED);
                    loadFragment(new VerificationFragment(), true);
                }
            });


            searchCriterionSpinner = rootView.findViewById(R.id.spinner_choose_search_criterion);
            prepareSpinner(searchCriterionSpinner);

            // Sets the title, label and seek bar from the stored criterion; this must follow the
            // lookups above, because it uses textViewSearchCriterionTitle, textViewSearchCriterion
            // and seekBarSearch.
            chooseSearchCriterionTitle(settings.getSearchCriterion());
        }
    }

    /**
     * Prepare all switchers
     */
    private void prepareSwitchers(View rootView) {
        prepareSwitcherShowPush(rootView);
        prepareSwitcherShowFullPush(rootView);
        prepareSwitcherShowOnlyNotification(rootView);
        prepareSwitchSearchByPreferencesList(rootView);
    }

    /**
     * Update settings
     */
    private void updateSettings() {
        showProgressBar();

        // Sends the whole settings object, so every earlier edit not yet saved goes along with
        // this one.
        App.getInstance().getApi().getUserSettingsApi().sendSettings(settings, new SettingsApiListener() {
            @Override
            public void onSuccess() {
                hideProgressBar();
                showSnackbar(App.getInstance().getString(R.string.string_setting_saved));
            }

            @Override
            public void onFailure(String error) {
                hideProgressBar();
                showSnackbar(error);
            }
        });
    }

    /**
     * Switcher for push handler
     */
    private void prepareSwitcherShowPush(View rootView) {
        layoutPush = rootView.findViewById(R.id.layout_push_variants);
        switcherPush = rootView.findViewById(R.id.switch_enable_push);
        switcherPush.setChecked(settings.isPushAllowed());
        switcherPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the flag as 1 or 0, hides the push variant options while push is off, and
                // saves immediately.
                settings.setIsPushAllowed(isChecked ? 1 : 0);
                if (!isChecked) {
                    layoutPush.setVisibility(View.GONE);
                } else {
                    layoutPush.setVisibility(View.VISIBLE);
                }
                updateSettings();
            }
        });
        // The listener only reacts to later changes, so the initial visibility is set from the
        // stored flag here.
        if (!settings.isPushAllowed()) {
            layoutPush.setVisibility(View.GONE);
        }
    }

    /**
     * Switcher for full push handler
     */
    private void prepareSwitcherShowFullPush(View rootView) {
        switcherShowFullPush = rootView.findViewById(R.id.switch_show_full_push);
        switcherShowFullPush.setChecked(settings.isFullPushAllowed());
        switcherShowFullPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Skipping when the flag already matches stops the echo when the short-push switch
                // flips this one.
                if (settings.isFullPushAllowed() != isChecked) {
                    settings.setIsFullPushAllowed(isChecked ? 1 : 0);
                    // Keeps the full and short flags opposite. If both end up equal, the other
                    // switch is flipped; its listener stores its flag and, since the two now
                    // differ, makes the single save. Trace: full on, short off; the user turns
                    // full off, so full=0 equals short=0; the short switch is set on, its listener
                    // sets short=1, and 1 differs from 0, so updateSettings runs once.
                    if (settings.isShortPushAllowed() == settings.isFullPushAllowed()) {
                        switcherShowNotificationOnly.setChecked(!isChecked);
                    } else {
                        updateSettings();
                    }
                }
            }
        });
    }

    /**
     * Switcher for short push handler
     */
    private void prepareSwitcherShowOnlyNotification(final View rootView) {
        switcherShowNotificationOnly = rootView.findViewById(R.id.switch_show_only_notifications);
        switcherShowNotificationOnly.setChecked(settings.isShortPushAllowed());
        switcherShowNotificationOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (settings.isShortPushAllowed() != isChecked) {
                    settings.setIsShortPushAllowed(isChecked ? 1 : 0);
                    // Mirror of the full-push listener: flipping the full switch lets its listener
                    // store the opposite flag and make the single save.
                    if (settings.isShortPushAllowed() == settings.isFullPushAllowed()) {
                        switcherShowFullPush.setChecked(!isChecked);
                    } else {
                        updateSettings();
                    }
                }
            }
        });
    }

    /**
     * Switcher for search by preferences list
     */
    private void prepareSwitchSearchByPreferencesList(View rootView) {
        final User user = App.getInstance().getAppUser().getUser();
        switchSearchByPreferencesList = rootView.findViewById(R.id.switch_choose_search_criterion_by_preferences_list);
        // For users without a subscription the switch is not set from settings.
        if (user.isSubscripted()) {
            switchSearchByPreferencesList.setChecked(settings.isSearchByPreferences());
        }
        switchSearchByPreferencesList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Users without a subscription cannot turn it on: the switch is forced back off
                // and a purchase offer is shown, and nothing is saved.
                if (!user.isSubscripted()) {
                    switchSearchByPreferencesList.setChecked(false);
                    showBuyDialog();
                } else {
                    settings.setSearchByPreferences(isChecked ? 1 : 0);
                    updateSettings();
                }
            }
        });
    }

    /**
     * Show buy dialog
     */
    private void showBuyDialog() {
        // Not cancelable, so only a button closes it; the positive button leads to
        // showBuyAlertDialog and the negative one just cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.string_buy_premium_to_search_by_desires)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.string_buy_premium),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // buy
                                showBuyAlertDialog();
                            }
                        })
                .setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Criterion handler
     */
    private void chooseSearchCriterionTitle(SearchCriterion searchCriterion) {
        textViewSearchCriterionTitle.setText(searchCriterion.getName());
        if (searchCriterion.getType() == SearchCriterion.CITY_SEARCH_TYPE) {
            // For the city criterion the radius bar is hidden and the label shows the chosen city,
            // or a prompt to select one when none is set.
            seekBarSearch.setVisibility(View.GONE);
            City chosenCity = settings.getChosenCity();
            if (chosenCity == null) {
                textViewSearchCriterion.setText(R.string.string_title_select_city);
            } else {
                textViewSearchCriterion.setText(chosenCity.getName());
            }
        } else {
            seekBarSearch.setVisibility(View.VISIBLE);
            // Integer division by 1000: if the quotient is at least 1 it is shown and set as
            // progress, e.g. 5000 gives 5; otherwise the raw radius is used, e.g. 40 gives 40 and
            // 999 gives 0, so 999 is shown.
            int inKm = settings.getSearchRadius()/1000;
            if (inKm > 0) {
                textViewSearchCriterion.setText(String.valueOf(inKm));
                seekBarSearch.setProgress(inKm);
            } else {
                textViewSearchCriterion.setText(String.valueOf(settings.getSearchRadius()));
                seekBarSearch.setProgress(settings.getSearchRadius());
            }

        }
    }

    private void prepareSpinner(Spinner spinner) {
        final SearchCriterionAdapter mAdapter = new SearchCriterionAdapter(getContext());
        spinner.setAdapter(mAdapter);

        final ArrayList<SearchCriterion> searchCriterionArrayList = SearchCriterion.getCriterions(getContext());
        mAdapter.setCriterions(searchCriterionArrayList);
        // Selects the stored criterion before the listener is attached.
        spinner.setSelection(searchCriterionArrayList.indexOf(settings.getSearchCriterion()));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,
                                       long selectedId) {

                final SearchCriterion searchCriterion = searchCriterionArrayList.get(selectedItemPosition);
                // Compares by type, so selecting a criterion of the stored type, including the
                // spinner's callback for the initial selection, changes and saves nothing.
                if (settings.getSearchCriterion().getType() != searchCriterion.getType()) {
                    settings.setSearchCriterion(searchCriterion);
                    chooseSearchCriterionTitle(searchCriterion);
                    updateSettings();
                }
            }

            public void onNothingSelected(AdapterView<?> parent){
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns without change when the picker was cancelled or sent back no extras.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_CITY:
                // Without a "city" extra the label reads "not selected", while settings keeps its
                // previous city and nothing is sent.
                if (bundle.containsKey("city")) {
                    City city = bundle.getParcelable("city");
                    settings.setChosenCity(city);
                    textViewSearchCriterion.setText(city.getName());
                    updateSettings();
                } else {
                    textViewSearchCriterion.setText(R.string.string_not_selected);
                }
                break;
        }
    }

    @Override
    protected void setPurchaseSuccessful() {
        showSnackbar(getString(R.string.string_success_pay));
        // Detaching and reattaching destroys and recreates this fragment's view, so onCreateView
        // runs again, settings are reloaded from the API and every switch is rebuilt from the
        // current user.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }
}
