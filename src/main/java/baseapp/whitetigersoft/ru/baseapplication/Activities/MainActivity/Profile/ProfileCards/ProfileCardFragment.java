/*
 * Shows a swipeable stack of user cards fetched from the search API, gated on the current user
 * being moderated and on location permission. onCreateView either forwards to a ProfileFragment
 * when a "user" argument is present, or inflates the screen once and keeps rootView for later
 * returns. init configures the swipe view and starts loadProfiles, which appends unseen users as
 * cards; a removal listener refills the stack when three or fewer cards remain. A like limit
 * reported by the API stops refills until a subscription event clears it. While started, a Handler
 * polls connectivity every 500 ms, toggling an offline blocker and calling loadProfiles when
 * online.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileCards;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.SearchApi.ProfileCardsApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ListHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventProfileLiked;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventSubscriptionBought;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Utils;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.listeners.ItemRemovedListener;

import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class ProfileCardFragment extends BaseFragment {
    /**
     * Delay in milliseconds before each connectivity check; the runnable reposts itself with it,
     * so it is also the polling period.
     */
    private static final int NETWORK_UPDATE_TIME = 500;

    private SwipePlaceHolderView mSwipeView;

    private LinearLayout viewBuyPremium;
    private LinearLayout viewCap;
    private LinearLayout viewEnableGps;

    private CustomTextView buttonBuyPremium;
    private CustomTextView textViewBlocker;

    private LinearLayout linearLayoutCardsWrapper;
    /**
     * Users already turned into cards; loadProfiles skips any user listed here, and
     * onProfileEstimate removes a user once their card is rated.
     */
    private List<User> userList;

    private View rootView;

    private Handler handler = new Handler();

    /**
     * True between startCheckNetwork and stopCheckNetwork; the runnable reads it to decide whether
     * to schedule its next run.
     */
    private boolean started = false;
    private boolean isFirstLoading;
    /**
     * Guards loadProfiles against overlapping requests, since the polling runnable and the removal
     * listener can both call it; a call made while a request is in flight does nothing.
     */
    private boolean isLoading;
    /**
     * Set when permission was granted but no last location existed, so that onResume retries after
     * the user returns from location settings.
     */
    private boolean isEmptyGps;
    /**
     * Set when the feed answers with a likes count; while true, card removals no longer trigger
     * new loads.
     */
    private boolean isLikeLimited;

    private LinearLayout linearLayoutInternetBlocker;


    private Runnable runnableCheckNetwork = new Runnable() {
        @Override
        public void run() {
            // Each tick runs on the main thread through the Handler; when online it hides the
            // blocker and calls loadProfiles, which does nothing while a request is already
            // running.
            if (!Utils.hasInternetConnection((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                linearLayoutInternetBlocker.setVisibility(View.VISIBLE);
            } else {
                linearLayoutInternetBlocker.setVisibility(View.GONE);
                loadProfiles();
            }
            // Reschedules only while started, so stopCheckNetwork both cancels the pending run and
            // ends the chain here.
            if (started)
                startCheckNetwork();
        }
    };

    private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reached only from the enable-GPS button, which is shown when the user is moderated
            // but coarse location is not yet granted.
            showProgressBar();
            askCompactPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    // The last known fix is sent whether location services are on or off.
                    Location location = SmartLocation.with(getContext()).location().getLastLocation();
                    if (location != null) {
                        showProgressDialog(App.getInstance().getString(R.string.string_loading_operation));
                        // init, and with it the first feed request, runs only after the server has
                        // acknowledged the location.
                        App.getInstance().getApi().getSearchApi().sendLocation(location, new ProfileCardsApiListener() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                init();
                                hideProgressDialog();
                            }
                        });
                    } else {
                        // Marks the retry for onResume, which runs when the user comes back from
                        // the settings screen opened next.
                        isEmptyGps = true;
                        showToast(App.getInstance().getString(R.string.string_text_enable_gps_in_search));
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }

                @Override
                public void permissionDenied() {
                    hideProgressBar();
                    // Denial leaves the screen by popping the back stack, while a permanent denial
                    // only hides the progress bar and stays here.
                    getFragmentManager().popBackStack();
                }

                @Override
                public void permissionForeverDenied() {
                    hideProgressBar();
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Only retries when an earlier attempt found no location, and once per return; settings
        // open again only when there is still no fix.
        if (isEmptyGps) {
            isEmptyGps = false;
            Location location = SmartLocation.with(getContext()).location().getLastLocation();

            if (location != null) {
                showProgressDialog(App.getInstance().getString(R.string.string_loading_operation));
                App.getInstance().getApi().getSearchApi().sendLocation(location, new ProfileCardsApiListener() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        init();
                        hideProgressDialog();
                    }
                });
            } else {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.string_title_search));
        Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_SEARCH_USERS_SCREEN);

        // Runs first because it clears the fragment arguments; a later onCreateView, such as on
        // return from the back stack, finds no "user" argument and shows the cards.
        ProfileFragment profileFragment = tryOpenForeignProfile();
        isEmptyGps = false;

        // rootView is not inflated on this path, so on a first call it is returned as null.
        if (profileFragment != null) {
            loadFragment(profileFragment, true);
        } else if (rootView == null) {
            isLikeLimited = false;
            isLoading = false;
            isFirstLoading = true;
            userList = new ArrayList<>();
            rootView = inflater.inflate(R.layout.fragment_profile_card, container, false);

            textViewBlocker = (CustomTextView) rootView.findViewById(R.id.text_view_blocker);
            linearLayoutCardsWrapper = (LinearLayout) rootView.findViewById(R.id.linear_layout_cards_wrapper);
            viewEnableGps = (LinearLayout) rootView.findViewById(R.id.layout_enable_gps);
            linearLayoutInternetBlocker = (LinearLayout) rootView.findViewById(R.id.linear_layout_internet_blocker);

            prepareViews(rootView);

            // Users who are not moderated see only the blocker text and never reach init or
            // loadProfiles.
            if (App.getInstance().getAppUser().getUser() != null && App.getInstance().getAppUser().getUser().isModerated()) {
                if (isPermissionGranted()) {
                    init();
                } else {
                    CustomTextView buttonEnableGps = (CustomTextView) rootView.findViewById(R.id.button_allow_gps);
                    buttonEnableGps.setOnClickListener(onButtonClickListener);
                    viewEnableGps.setVisibility(View.VISIBLE);
                }
            } else {
                linearLayoutCardsWrapper.setVisibility(View.GONE);
                textViewBlocker.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    private boolean isPermissionGranted() {
        // Only coarse location is checked.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void init() {
        viewEnableGps.setVisibility(View.GONE);

        // Three cards are rendered at once; the removal listener below refills when three or fewer
        // remain.
        mSwipeView.getBuilder().setDisplayViewCount(3).setSwipeType(2)
                .setSwipeDecor(new SwipeDecor()
                        .setPaddingTop(0)
                        .setRelativeScale(0.01f));

        mSwipeView.addItemRemoveListener(new ItemRemovedListener() {
            @Override
            public void onItemRemoved(int count) {
                // count is the number of cards left after the removal. Example: with 5 cards, two
                // swipes leave 3 and call loadProfiles, while the last swipe leaves 0 and shows
                // the empty cap.
                if (count == 0) {
                    showEmptyCardsDialog();
                } else {
                    if (!isLikeLimited && count <= 3)
                        loadProfiles();
                }
            }
        });
        // Looks the swipe view and premium views up again from the kept rootView before the first
        // request.
        prepareViews(rootView);
        loadProfiles();
    }

    private void showEmptyCardsDialog() {
        viewCap.setVisibility(View.VISIBLE);
        mSwipeView.setVisibility(View.GONE);

        CustomTextView textViewMessageDescription = (CustomTextView) viewCap.findViewById(R.id.text_view_message_description);

        // The buy-premium prompt appears only when the like limit caused the empty stack and the
        // user has no subscription; otherwise the cap keeps its default text.
        if (isLikeLimited && !App.getInstance().getAppUser().getUser().isSubscripted()) {
            viewBuyPremium.setVisibility(View.VISIBLE);
            textViewMessageDescription.setText(App.getInstance().getString(R.string.string_you_cant_view_more_profiles));
        } else {
            viewBuyPremium.setVisibility(View.GONE);
        }
    }

    private void loadProfiles() {
        // Calls made during a request are dropped, not queued; the next poll tick or card removal
        // asks again.
        if (!isLoading) {
            if (isFirstLoading) {
                showProgressBar();
            }
            isLoading = true;

            App.getInstance().getApi().getSearchApi().loadUsersFeed(new ProfileCardsApiListener() {
                @Override
                public void onProfilesLoaded(List<User> list) {
                    super.onProfilesLoaded(list);
                    // An empty response while cards are still tracked changes nothing; the cap
                    // appears only when both are empty.
                    if (ListHelper.isEmpty(list) && userList.size() == 0) {
                        showEmptyCardsDialog();
                    } else {
                        for (User user : list) {
                            // Duplicates are found with List.contains, that is with User.equals,
                            // so a user already tracked gets no second card.
                            if (!userList.contains(user)) {
                                userList.add(user);
                                mSwipeView.addView(new ViewHolderCard(getActivity(), user, mSwipeView, getWidth()));
                            }
                        }
                    }
                    hideProgressBar();
                    isLoading = false;
                    isFirstLoading = false;
                }

                @Override
                public void onProfilesLoaded(List<User> list, Integer likesCount) {
                    super.onProfilesLoaded(list, likesCount);
                    // This overload carries the server's likes count; the flag stops refills from
                    // the removal listener, and the users passed here are not added as cards.
                    isLikeLimited = true;

                    // Shows the cap at once only if no cards are tracked; otherwise it appears
                    // when the removal listener sees the last card go.
                    if (ListHelper.isEmpty(userList)) showEmptyCardsDialog();

                    hideProgressBar();
                    isLoading = false;
                    isFirstLoading = false;
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    hideProgressBar();
                    // isFirstLoading is left unchanged, so if the first request fails the next one
                    // still shows the progress bar.
                    showSnackbar(message);
                    isLoading = false;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching the kept rootView from its container lets the next onCreateView return the
        // same view to a new parent.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // Polling stops together with the view; onStart starts it again.
        stopCheckNetwork();
        super.onDestroyView();
    }

    @Subscribe
    public void onSubscriptionPurchased(EventSubscriptionBought buy) {
        setPurchaseSuccessful();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check prevents a second registration, since onStart runs on every return to the
        // foreground while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        startCheckNetwork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void prepareViews(View rootView) {
        mSwipeView = (SwipePlaceHolderView) rootView.findViewById(R.id.swipeView);
        viewBuyPremium = (LinearLayout) rootView.findViewById(R.id.view_premium);
        buttonBuyPremium = (CustomTextView) rootView.findViewById(R.id.text_view_buy_premium);
        viewCap = (LinearLayout) rootView.findViewById(R.id.view_cap);

        buttonBuyPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyAlertDialog();
            }
        });
    }

    /**
     * Screen width in pixels, used to size each card, or 360 when the fragment has no activity.
     */
    private float getWidth() {
        Activity activity = getActivity();

        float width = 360;
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        return width;
    }

    @Override
    protected void setPurchaseSuccessful() {
        showSnackbar(getString(R.string.string_success_pay));

        viewCap.setVisibility(View.GONE);
        mSwipeView.setVisibility(View.VISIBLE);
        isLikeLimited = false;

        loadProfiles();
    }

    private ProfileFragment tryOpenForeignProfile() {
        Bundle args = getArguments();
        // The arguments are consumed here, so the forward to a profile happens only once for a
        // given set of arguments.
        setArguments(null);
        if (args == null) return null;
        if (args.containsKey("user")) {
            Object obj = args.get("user");
            if (obj != null) {
                // The "user" value is matched by exact class; a JSON string is parsed into a User
                // and written back under the same key, so ProfileFragment receives a parcelable
                // User in the same bundle either way.
                if (obj.getClass() == String.class) {
                    try {
                        args.putParcelable("user", (User) JsonParser.parseEntityFromJson(new JSONObject((String) obj), User.class));
                        ProfileFragment profileFragment = new ProfileFragment();
                        profileFragment.setArguments(args);
                        return profileFragment;
                    } catch (JSONException e) {
                        // A parse failure falls through to return null, and the card screen is
                        // shown instead.
                        e.printStackTrace();
                    }
                } else if (obj.getClass() == User.class) {
                    args.putParcelable("user", (User) obj);
                    ProfileFragment profileFragment = new ProfileFragment();
                    profileFragment.setArguments(args);
                    return profileFragment;
                }
            }
        }
        return null;
    }

    private void stopCheckNetwork() {
        started = false;
        handler.removeCallbacks(runnableCheckNetwork);
    }

    private void startCheckNetwork() {
        started = true;
        handler.postDelayed(runnableCheckNetwork, NETWORK_UPDATE_TIME);
    }

    @Subscribe
    public void onProfileEstimate(EventProfileLiked event) {
        User user = event.getProfile();
        // Removing the rated user means the same user passes the duplicate check again if a later
        // feed returns them.
        userList.remove(user);
        if (event.isLiked()) {
            // The top card is swiped with true for a like and false otherwise.
            mSwipeView.doSwipe(true);
        } else {
            mSwipeView.doSwipe(false);
        }
    }
}
