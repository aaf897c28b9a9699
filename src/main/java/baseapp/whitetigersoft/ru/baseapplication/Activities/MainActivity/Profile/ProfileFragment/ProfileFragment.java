/*
 * Shows a user profile, either for the signed-in user or for another user; onCreate picks the mode
 * from the fragment arguments before any view exists. onCreateView inflates the layout, binds the
 * views in initComponents and installs a custom action bar view. It then fills the screen at once
 * from the cached app user, or after loadForeignProfile fetches the other user from the server.
 * The user field feeds the options menu: onPrepareOptionsMenu hides items by review and like
 * state, and the rest call inherited rating and complaint actions. An EventBus subscription,
 * registered in onStart and dropped in onDestroy, reloads the own profile after a subscription
 * purchase.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.EditProfileActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.EditProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.SettingsFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.SearchApi.ProfileCardsApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseCollageFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AlertDialogMutualLike;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventProfileLiked;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventSubscriptionBought;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.ReviewStats;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.TextHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Фрагмент для отображения профиля
 */

public class ProfileFragment extends BaseCollageFragment {
    private static final int REQUEST_CODE_CHOOSE_COUNTRY = 1;
    private static final int REQUEST_CODE_CHOOSE_CITY = 2;

    private View rootView;
    private View toolbarView;
    /**
     * Profile on screen. For a foreign profile it starts as the user from the arguments. For the
     * own profile it is the cached app user, set in onCreateView and again after a purchase
     * reload.
     */
    private User user;

    private CustomTextView textViewAge;
    private CustomTextView textViewAboutMe;
    private CustomTextView textViewAlcohol;
    private CustomTextView textViewBodyType;
    private CustomTextView textViewBreastVolume;
    private CustomTextView textViewHairColor;
    private CustomTextView textViewPenis;
    private CustomTextView textViewHeight;
    private CustomTextView textViewSmoking;
    private CustomTextView textViewSpeciality;
    private CustomTextView textViewThingsVolume;
    private CustomTextView textViewWeight;
    private CustomTextView textViewBreastSize;
    private CustomTextView textViewWaistVolume;
    private LinearLayout layoutProfile;
    private LinearLayout layoutBuyPremium;

    private View viewSettings;

    private View viewBreastSize;
    private View viewBreastVolume;
    private View viewPenisLength;
    private View viewThingsVolume;
    private View viewWaist;

    private LinearLayout viewLike;
    private CardView viewWasLiked;
    private LinearLayout viewProfile;

    /**
     * Set only in onCreate. True when there are no arguments, or when the arguments lack a user
     * key but carry isOwnProfile set to true.
     */
    private boolean isOwnProfile;
    /**
     * True when the profile is opened from the feed. Likes and dislikes are then posted as events
     * instead of sent to the server, and the was-liked badge may be shown.
     */
    private boolean isFromFeed;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The user key decides the mode. With it, the screen shows that user and isOwnProfile
        // stays false. Without it, the isOwnProfile flag is read, and getBoolean gives false when
        // that key is missing as well.
        if (arguments != null) {
            if (!arguments.containsKey("user")) {
                isOwnProfile = arguments.getBoolean("isOwnProfile");
            } else {
                user = arguments.getParcelable("user");
            }
            if (arguments.containsKey("isFromFeed")) {
                isFromFeed = arguments.getBoolean("isFromFeed");
            } else {
                isFromFeed = false;
            }
        } else {
            // No arguments at all means the own profile; isFromFeed keeps its default false.
            isOwnProfile = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // initComponents must run after onCreate has set isOwnProfile, because it wires the
        // own-profile buttons only in that mode. It must also run before any method that writes
        // into the bound views.
        initComponents(rootView);
        setupToolbar();

        if (isOwnProfile) {
            Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_MY_PROFILE_SCREEN);
            // The own profile is drawn synchronously from the cached app user, with no network
            // request.
            user = App.getInstance().getAppUser().getUser();
            initToolbar(user);
            setProfileInfo(user);

        } else {
            // Only foreign profiles enable the options menu, so rating and complaint actions never
            // appear on the own screen.
            setHasOptionsMenu(true);
            Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_PROFILE_SCREEN);
            // A foreign profile opened without a user key has no user, so nothing is loaded and
            // the layout stays as inflated.
            if (user != null) {
                loadForeignProfile(user);
            }
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_context_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Items start as declared in the menu resource and are only ever hidden here, based on the
        // user field. Example: reverse like status LIKED, with isReviewedByPartner true and
        // isReviewedAfterMeeting false, hides only the first partner item. With no user all four
        // actions are hidden; with a user but no review stats none are.
        ReviewStats stats;
        if (user != null) {
            stats = user.getReviewStats();
            if (stats != null) {
                // Partner rating is offered only when the other user's reverse like status is
                // other than NO_LIKES; if it is NO_LIKES or missing, both partner items are hidden.
                if (user.getReverseLikeStatus() != null && user.getReverseLikeStatus().intValue() != User.NO_LIKES) {
                    if (stats.isReviewedByPartner()) {
                        menu.findItem(R.id.action_estimate_partner).setVisible(false);
                    }
                    if (stats.isReviewedAfterMeeting()) {
                        menu.findItem(R.id.action_estimate_partner_after_meeting).setVisible(false);
                    }
                } else {
                    menu.findItem(R.id.action_estimate_partner).setVisible(false);
                    menu.findItem(R.id.action_estimate_partner_after_meeting).setVisible(false);
                }
                // The complaint and photo rating items depend only on the review stats, not on the
                // like status.
                if (stats.isAbuseReported()) {
                    menu.findItem(R.id.action_chat_complain).setVisible(false);
                }
                if (stats.isAssessedByPhotos()) {
                    menu.findItem(R.id.action_estimate).setVisible(false);
                }
            }
        } else {
            menu.findItem(R.id.action_estimate).setVisible(false);
            menu.findItem(R.id.action_estimate_partner).setVisible(false);
            menu.findItem(R.id.action_estimate_partner_after_meeting).setVisible(false);
            menu.findItem(R.id.action_chat_complain).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item touch is logged before dispatch. True is returned for any id, including ids
        // not handled here, so the event always counts as consumed.
        Analytics.getInstance().logByEvent(Analytics.BUTTON_CONTEXT_MENU_TOUCHED);
        switch (item.getItemId()) {
            case R.id.action_estimate:
                // The actions receive the user field, which for a foreign profile is the user from
                // the arguments.
                estimatePhoto(user);
                break;
            case R.id.action_estimate_partner:
                estimatePartner(user);
                break;
            case R.id.action_estimate_partner_after_meeting:
                estimatePartnerAfterMeeting(user);
                break;
            case R.id.action_chat_complain:
                complain(user);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        // The local variable shadows the field, so the check uses the cached app user whichever
        // profile is on screen. It runs on every resume.
        User user = App.getInstance()
                .getAppUser().getUser();

        if (user != null) {
            // A moderated account with an unfilled profile is sent to EditProfileActivity each
            // time this screen resumes, until the profile is completed.
            if (user.isModerated() && !user.isUserProfileFilled()) {
                startActivity(new Intent(getContext(), EditProfileActivity.class));
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The custom view lives in the activity's action bar, not in this fragment's layout. It
        // must be hidden here or it would stay on screen after the user leaves.
        if (toolbarView != null) {
            toolbarView.setVisibility(View.GONE);
        }
        // Detaching rootView from its parent lets the same view object be added to a container
        // again. rootView is set in onCreateView, which always runs before this.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    private void setupToolbar() {
        // A new custom view is inflated on each onCreateView and replaces the previous one in the
        // action bar. setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other display
        // flags, so the bar shows just this view. The host activity must be an AppCompatActivity
        // with a support action bar.
        toolbarView = getActivity().getLayoutInflater().inflate(R.layout.toolbar_custom_view, null);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(toolbarView);
    }

    private void initToolbar(User user) {
        // Without a profile the toolbar keeps its inflated state.
        if (user == null || user.getUserProfile() == null) {
            return;
        }

        ImageView imageView = toolbarView.findViewById(R.id.image_view);
        TextView titleView = toolbarView.findViewById(R.id.custom_toolbar_title);

        if (!isOwnProfile) {

            // Any gender value other than MAN_GENDER gets the female icon; the own profile shows
            // no icon at all.
            if (user.getUserProfile().getGender() == User.MAN_GENDER) {
                imageView.setImageResource(R.drawable.ic_male_gender_active);
            } else {
                imageView.setImageResource(R.drawable.ic_female_gender_active);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The standard title is cleared so that only the name in the custom view is shown.
        setTitle("");
        titleView.setText(user.getName());

    }

    /**
     * Looks up every view that setProfileInfo, prepareLikePanel and the own-profile buttons use
     * later; those methods assume these fields are already set.
     */
    private void initComponents(View rootView) {
        layoutProfile = rootView.findViewById(R.id.layout_profile);
        textViewAge = rootView.findViewById(R.id.text_view_age);
        textViewAboutMe = rootView.findViewById(R.id.text_view_about_me);
        textViewAlcohol = rootView.findViewById(R.id.text_view_alcohol_pref);
        textViewBodyType = rootView.findViewById(R.id.text_view_body_type);
        textViewBreastVolume = rootView.findViewById(R.id.text_view_breast_volume);
        textViewHairColor = rootView.findViewById(R.id.text_view_hair_color);
        textViewPenis = rootView.findViewById(R.id.text_view_penis_length);
        textViewHeight = rootView.findViewById(R.id.text_view_height);
        textViewSmoking = rootView.findViewById(R.id.text_view_smoking_pref);
        textViewSpeciality = rootView.findViewById(R.id.text_view_speciality);
        textViewThingsVolume = rootView.findViewById(R.id.text_view_things_volume);
        textViewWeight = rootView.findViewById(R.id.text_view_weight);
        textViewBreastSize = rootView.findViewById(R.id.text_view_breast_size);
        textViewWaistVolume = rootView.findViewById(R.id.text_view_waist_volume);
        viewSettings = rootView.findViewById(R.id.view_settings);
        layoutBuyPremium = rootView.findViewById(R.id.layout_buy_premium);

        viewBreastSize = rootView.findViewById(R.id.view_breast_size);
        viewBreastVolume = rootView.findViewById(R.id.view_breast_volume);
        viewPenisLength = rootView.findViewById(R.id.view_penis);
        viewThingsVolume = rootView.findViewById(R.id.view_things_volume);
        viewWaist = rootView.findViewById(R.id.view_waist);

        viewLike = rootView.findViewById(R.id.view_like_panel);
        viewWasLiked = rootView.findViewById(R.id.view_liked);
        viewProfile = rootView.findViewById(R.id.view_profile);

        if (isOwnProfile) {
            prepareOwnProfile(rootView);
        }
    }

    /**
     * In own mode the like panel is hidden and the profile actions panel shown. The three buttons
     * open settings, open profile editing, or show the inherited purchase dialog.
     */
    private void prepareOwnProfile(View rootView) {
        viewLike.setVisibility(View.GONE);
        viewProfile.setVisibility(View.VISIBLE);
        LinearLayout buttonOpenSettings = rootView.findViewById(R.id.button_open_settings);
        buttonOpenSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logByEvent(Analytics.BUTTON_SETTINGS_TOUCHED);
                loadFragment(new SettingsFragment(), true);
            }
        });

        LinearLayout buttonEditProfile = rootView.findViewById(R.id.button_edit_profile);
        buttonEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logByEvent(Analytics.BUTTON_EXTENDED_PROFILE_TOUCHED);
                loadFragment(new EditProfileFragment(), true);
            }
        });

        CustomTextView buttonBuyPremium = rootView.findViewById(R.id.button_buy_premium);
        buttonBuyPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBuyAlertDialog();
            }
        });
    }

    private void prepareLikePanel(View rootView, final User user) {
        // Called only for foreign profiles, after loading. The panel stays hidden when the current
        // user has already liked this user.
        if (user == null)
            return;

        if (user.getLikeStatus() != null && user.getLikeStatus() == User.LIKED) {
            viewLike.setVisibility(View.GONE);
        } else {
            viewLike.setVisibility(View.VISIBLE);
        }
        // The settings area belongs to the own profile and is hidden for others.
        viewSettings.setVisibility(View.GONE);

        LinearLayout viewLikeUser = rootView.findViewById(R.id.view_like);
        viewLikeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the feed, the choice is handed to subscribers of EventProfileLiked with no
                // server call here, and the panel is hidden at once.
                if (isFromFeed) {
                    viewLike.setVisibility(View.GONE);
                    EventBus.getDefault().post(new EventProfileLiked(true, user));
                } else {
                    Analytics.getInstance().logByEvent(Analytics.BUTTON_LIKE_TOUCHED);
                    // Outside the feed the like goes to the server. The panel is hidden only when
                    // a success callback arrives, so after a failure it stays visible and the user
                    // can try again.
                    App.getInstance()
                            .getApi()
                            .getSearchApi()
                            .likeUser(user.getUserId(),
                                    new ProfileCardsApiListener() {

                                        @Override
                                        public void onUserLiked(Integer result, Chat chat) {
                                            super.onUserLiked(result, chat);
                                            // A result of 1 with a chat opens the mutual like
                                            // dialog; any other result only hides the panel.
                                            if (result == 1 && chat != null) {
                                                new AlertDialogMutualLike(getActivity(), chat).show();
                                            }
                                            viewLike.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onUserLiked(Integer result) {
                                            super.onUserLiked(result);
                                            viewLike.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFailure(String errorMsg) {
                                            super.onFailure(errorMsg);
                                        }
                                    });
                }
            }
        });

        LinearLayout viewDislikeUser = rootView.findViewById(R.id.view_dislike);
        viewDislikeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the feed the dislike is handed off the same way. Outside it, the request is
                // sent with a listener that adds no handling, so the panel stays visible.
                if (isFromFeed) {
                    viewLike.setVisibility(View.GONE);
                    EventBus.getDefault().post(new EventProfileLiked(false, user));
                } else {
                    Analytics.getInstance().logByEvent(Analytics.BUTTON_DISLIKE_TOUCHED);
                    App.getInstance().getApi().getSearchApi().
                            dislikeUser(user.getUserId(), new ProfileCardsApiListener());
                }
            }
        });
    }

    private void setProfileInfo(User user) {
        // Returns without changes when there is no user or no profile, so layoutProfile keeps its
        // inflated visibility.
        if (user == null)
            return;

        if (user.getUserProfile() == null) {
            return;
        }
        layoutProfile.setVisibility(View.VISIBLE);

        // The premium offer appears only on the own profile of a user without a subscription.
        if (isOwnProfile && !user.isSubscripted()) {
            layoutBuyPremium.setVisibility(View.VISIBLE);
        } else {
            layoutBuyPremium.setVisibility(View.GONE);
        }

        // Only the rows for the user's gender are made visible, and nothing here hides them again.
        if (user.getUserProfile().getGender() == User.MAN_GENDER) {
            viewPenisLength.setVisibility(View.VISIBLE);
            textViewPenis.setText(user.getUserProfile().getPenisLength() +
                    getString(R.string.centimeter));
        } else {
            viewBreastVolume.setVisibility(View.VISIBLE);
            viewThingsVolume.setVisibility(View.VISIBLE);
            viewWaist.setVisibility(View.VISIBLE);
            viewBreastSize.setVisibility(View.VISIBLE);
            textViewBreastVolume.setText(user.getUserProfile().getBreastsVolume()
                    + getString(R.string.centimeter));
            textViewThingsVolume.setText(user.getUserProfile().getThighsVolume()
                    + getString(R.string.centimeter));
            // Adding an empty string turns the breast size into text. A bare number passed to
            // setText would be read as a resource id.
            textViewBreastSize.setText(user.getUserProfile().getBreastSize() + "");
            textViewWaistVolume.setText(user.getUserProfile().getWaistVolume()
                    + getString(R.string.centimeter));
        }

        // Numbers become text by concatenation with a unit resource; for example, a weight of 60
        // becomes 60 followed by the kilogram string.
        textViewWeight.setText(user.getUserProfile().getWeight() + getString(R.string.kilogram));
        textViewSpeciality.setText(user.getUserProfile().getSpeciality());
        textViewHeight.setText(user.getUserProfile().getGrowth() + getString(R.string.centimeter));
        textViewAboutMe.setText(user.getUserProfile().getAboutMe());

        // The age is followed by a word that TextHelper.generatePostfixYears picks for that age.
        String ageStr = user.getUserProfile().getAge() + TextHelper.generatePostfixYears(user.getUserProfile().getAge());
        textViewAge.setText(ageStr);

        // Preference names are looked up by id in the app config. While that config is null, these
        // four rows, the photo collage and the was-liked badge all stay unset.
        if (App.getInstance().getAppConfig().getMyPreferencesConfig() != null) {
            String smoking = App.getInstance()
                    .getAppConfig()
                    .getMyPreferencesConfig()
                    .getSmokingPreferenceById(user.getUserProfile().getSmokingPreference());
            textViewSmoking.setText(smoking);

            String hairColor = App.getInstance()
                    .getAppConfig()
                    .getMyPreferencesConfig()
                    .getHairPreferenceById(user.getUserProfile().getHairColor());
            textViewHairColor.setText(hairColor);

            String bodyType = App.getInstance()
                    .getAppConfig()
                    .getMyPreferencesConfig()
                    .getBodyPreferenceById(user.getUserProfile().getBodyType());
            textViewBodyType.setText(bodyType);

            String alcoholPref = App.getInstance()
                    .getAppConfig()
                    .getMyPreferencesConfig()
                    .getAlcoholPreferenceById(user.getUserProfile().getAlcoholPreference());
            textViewAlcohol.setText(alcoholPref);

            // The inherited prepareCollage builds the photo collage from the same user.
            prepareCollage(rootView, true, user);
            // The badge shows that the other user has already liked the current user. It appears
            // only for foreign profiles opened from the feed.
            if (isFromFeed && !isOwnProfile) {
                if (user.getReverseLikeStatus() != null) {
                    if (user.getReverseLikeStatus() == User.LIKED) {
                        viewWasLiked.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times per instance, so registration is guarded. Unregistering waits
        // until onDestroy, so purchase events still arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onSubscriptionPurchased(EventSubscriptionBought event) {
        setPurchaseSuccessful();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onStart, so there is at most one registration to
        // remove.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setPurchaseSuccessful() {
        // The profile is reloaded from the server so that screens reading the cached user, and the
        // premium offer here, reflect the new subscription.
        showSnackbar(getString(R.string.string_success_pay));
        showProgressBar();
        App.getInstance().getApi().getProfileApi().loadProfile(new OnProfileListener() {
            @Override
            public void onProfileLoad(User user) {
                super.onProfileLoad(user);
                // The fresh profile replaces the cached app user, which other screens read; only
                // the own profile screen shows it, and only while it is still attached.
                App.getInstance().getAppUser().setUser(user);
                if (isOwnProfile && isAdded()) {
                    ProfileFragment.this.user = user;
                    initToolbar(user);
                    setProfileInfo(user);
                }
                hideProgressBar();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // On failure the cached user is left unchanged and the error text is shown.
                showSnackbar(errorMsg);
                hideProgressBar();
            }
        });
    }

    private void loadForeignProfile(final User user) {
        // The progress bar stays until the reply arrives; only the id of the passed user is used
        // here.
        showProgressBar();

        // The loaded user goes to the views but is not stored in the user field, so the options
        // menu and its actions keep using the user from the arguments.
        App.getInstance().getApi().getProfileApi().loadForeignProfile(user.getUserId(), new OnProfileListener() {
            @Override
            public void onProfileLoad(User loadedUser) {
                super.onProfileLoad(loadedUser);
                // The user may have left the screen before the reply came.
                if (!isAdded()) {
                    return;
                }

                // Toolbar, profile rows and like panel are all filled from the loaded copy, and
                // the like buttons act on its id.
                initToolbar(loadedUser);
                setProfileInfo(loadedUser);
                prepareLikePanel(rootView, loadedUser);

                hideProgressBar();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                hideProgressBar();
                showSnackbar(errorMsg);
            }
        });
    }

}
