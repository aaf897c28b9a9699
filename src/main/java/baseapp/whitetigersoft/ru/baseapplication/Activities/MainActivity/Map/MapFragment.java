/*
 * Shows other users as markers on a Google map, filtered by a match percentage chosen on a seek
 * bar. The root view is built once and kept. An unmoderated user sees a blocker text, and a user
 * without location permission sees a prompt whose button requests it. Otherwise prepareMap starts
 * the map, and once a location fix arrives the camera centers on it and user pages load, each page
 * turned into markers tagged with their index. Moving the seek bar saves the threshold and toggles
 * marker visibility, and tapping a marker opens a chat with that user.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.ChatFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi.ChatApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.SearchApi.ProfileCardsApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProviderListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.UserDataProvider.UserDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Utils;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class MapFragment extends BaseFragment {

    private View rootView;

    private MapView mapView;
    private GoogleMap mGoogleMap;

    /**
     * Lowest match percent the seek bar can select, and also the width of its range: getPercent
     * maps progress 0 to 100 onto 50 to 100 percent.
     */
    private final Integer MIN_RANGE_VALUE = 50;

    private SeekBar seekbarPreferencesPercent;
    /**
     * Current threshold in whole percent. Markers whose user match times 100 falls below it are
     * hidden. It starts at the minimum until loadData reads the stored value.
     */
    private int preferencePercent = MIN_RANGE_VALUE;
    private CustomTextView textViewProgress;
    private LinearLayout viewEnableGps;
    private boolean isRequest;
    private LinearLayout linearLayoutMapWrapper;
    private TextView textViewBlocker;

    private List<User> userList;
    private boolean isGpsAvailable;
    private LayoutInflater inflate;
    private Bundle savedInstanceState;
    private boolean isEmptyGps;

    /**
     * Markers in the order they were added. Each marker's tag is its own index here and is used as
     * a position in userList, so loadData clears this list whenever the users reload.
     */
    private ArrayList<Marker> markers;
    private UserDataProvider userDataProvider;
    private BaseDataProvider baseDataProvider;

    /**
     * The provider and marker list are created only when absent, so they outlive a rebuilt view
     * for as long as this fragment instance lives. isEmptyGps starts false on each creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (userDataProvider == null) {
            userDataProvider = new UserDataProvider();
        }

        if (markers == null) {
            markers = new ArrayList<>();
        }

        isEmptyGps = false;
    }

    /**
     * The inflated root is cached in rootView, so returning to this fragment reuses the same view,
     * map and markers without running setup again. onDestroyView detaches it so it can be attached
     * once more.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        inflate = inflater;
        isRequest = false;

        this.savedInstanceState = savedInstanceState;

        setTitle(getString(R.string.string_title_map));

        Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_MAP_SCREEN);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_map, container, false);
            prepareViews(rootView);

            // A loaded user who is not moderated sees only the blocker text. With no user loaded,
            // this check is skipped and the permission path runs.
            if (App.getInstance().getAppUser().getUser() != null && !App.getInstance().getAppUser().getUser().isModerated()) {
                linearLayoutMapWrapper.setVisibility(View.GONE);
                textViewBlocker.setVisibility(View.VISIBLE);
            } else {
                // Only coarse location is checked here. Without it the prompt is shown, and the
                // map is built later from the button's permission flow.
                if (!isPermissionGranted()) {
                    CustomTextView textView = rootView.findViewById(R.id.button_allow_gps);
                    textView.setOnClickListener(onButtonClickListener);
                    viewEnableGps.setVisibility(View.VISIBLE);
                } else
                    prepareMap();
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // MapView needs its lifecycle forwarded by hand; onPause pauses it.
        if (mapView != null) {
            mapView.onResume();
        }

        // Set when the user was sent to location settings with no fix. On return the location is
        // sent and the map is built, once: the flag is cleared when a location is sent.
        if (isEmptyGps) {
            // The last known location is sent whether location services are on or off.
            Location location = SmartLocation.with(getContext()).location().getLastLocation();
            if (location != null) {
                isEmptyGps = false;
                showProgressDialog(App.getInstance().getString(R.string.string_loading_operation));
                App.getInstance().getApi().getSearchApi().sendLocation(location, new ProfileCardsApiListener() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        prepareMap();
                        hideProgressDialog();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        hideProgressDialog();
                        showSnackbar(message);
                    }
                });
            }
        }
    }

    /**
     * Maps progress onto the threshold with integer math: progress 0 gives 50, 100 gives 100, and
     * 37 gives 50 + 1850 / 100 = 68.
     */
    private Integer getPercent(int progress) {
        return (MIN_RANGE_VALUE + MIN_RANGE_VALUE * progress / 100);
    }

    /**
     * Inverse of getPercent, used to place the seek bar from a stored percent. Integer division
     * can land one step off: 68 gives 18 * 100 / 50 = 36, not 37.
     */
    private Integer getRevertPercent(int preferencePercent) {
        return (preferencePercent - MIN_RANGE_VALUE) * 100 / MIN_RANGE_VALUE;
    }

    private void prepareViews(View view) {
        seekbarPreferencesPercent = (SeekBar) view.findViewById(R.id.seekbar_preferences_percent);
        viewEnableGps = (LinearLayout) view.findViewById(R.id.layout_enable_gps);
        textViewProgress = (CustomTextView) view.findViewById(R.id.text_view_seekbar_proggress);
        seekbarPreferencesPercent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled, so the setProgress call in loadData neither saves
                // nor sends the value again.
                if (fromUser) {

                    preferencePercent = getPercent(progress);
                    textViewProgress.setText(preferencePercent + "%");

                    // The value is kept locally in whole percent and sent to the server as a
                    // fraction, so 68 goes out as 0.68. The local change and the map refresh
                    // happen whatever the server answers.
                    savePreferencesPercent(preferencePercent);

                    App.getInstance().getApi().getSearchApi().savePreferencesPercent(preferencePercent / 100.0f, new ProfileCardsApiListener() {
                        @Override
                        public void onPreferencesPercentSaved() {
                            super.onPreferencesPercentSaved();
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                        }
                    });

                    // This only shows or hides markers already on the map; no new data is
                    // requested.
                    refreshMap();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        linearLayoutMapWrapper = (LinearLayout) view.findViewById(R.id.linear_layout_map_wrapper);
        textViewBlocker = (TextView) view.findViewById(R.id.text_view_blocker);
    }

    /**
     * Returns false while the fragment is detached, since there is then no activity to check
     * against.
     */
    private boolean isPermissionGranted() {
        if (getActivity() != null) {
            return ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return false;
        }
    }

    /**
     * Writes the key that loadPreferencesPercent reads, holding the whole percent that getPercent
     * produced.
     */
    private void savePreferencesPercent(int preferencePercent) {
        Utils.setIntToSharedPreferences("preferencesPercent", preferencePercent, App.getInstance().getAppContext());
    }

    private int loadPreferencesPercent() {
        return Utils.getIntFromSharedPreferences("preferencesPercent", App.getInstance().getAppContext());
    }

    /**
     * Handles the enable-location button. Once permission is granted, a last known location is
     * needed. With one, it is sent and the map is built when the server accepts it. With none,
     * isEmptyGps is set and location settings open, and onResume retries on return. Denial pops
     * this fragment off the back stack.
     */
    private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            askCompactPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    Location location = SmartLocation.with(getContext()).location().getLastLocation();
                    if (location != null) {
                        isEmptyGps = false;

                        showProgressDialog(App.getInstance().getString(R.string.string_loading_operation));
                        App.getInstance().getApi().getSearchApi().sendLocation(location, new ProfileCardsApiListener() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                prepareMap();
                                hideProgressDialog();
                            }

                            @Override
                            public void onFailure(String message) {
                                super.onFailure(message);
                                hideProgressDialog();
                                showSnackbar(message);
                            }
                        });
                    } else {
                        isEmptyGps = true;
                        showToast(App.getInstance().getString(R.string.string_text_enable_gps));
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                }

                @Override
                public void permissionDenied() {
                    setHasOptionsMenu(!isGpsAvailable);
                    getFragmentManager().popBackStack();
                }

                @Override
                public void permissionForeverDenied() {}
            });
        }
    };

    /**
     * Pairs with mapView.onResume in onResume. mapView is null until prepareMap has run, hence the
     * check.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * The same rootView is returned again by onCreateView, and Android refuses to add a view that
     * still has a parent, so it must leave its old container here.
     */
    @Override
    public void onDestroyView() {
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
    }

    /**
     * Hides the location prompt and shows the map view. It then forwards the onCreate and onResume
     * calls MapView needs before it renders, using the state saved in onCreateView.
     * MapsInitializer prepares map factories such as BitmapDescriptorFactory, and a failure there
     * is only printed. The ready callback is requested through runOnUiThread.
     */
    public void prepareMap() {
        viewEnableGps.setVisibility(View.GONE);
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        mapView.setVisibility(View.VISIBLE);

        new Thread() {
            @Override
            public void run() {
                super.run();
                mapView.onCreate(savedInstanceState);
                mapView.onResume();
                try {
                    MapsInitializer.initialize(getContext().getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mapView.getMapAsync(prepareOnMapReadyCallback());
                    }
                });
            }
        }.run();
    }

    private void preparePostListener() {
        // Replaces any listener set before, so each page is added to the map once.
        userDataProvider.setProviderListener(new BaseDataProviderListener() {

            @Override
            public void onItemsLoaded(List<?> items) {
                super.onItemsLoaded(items);

                hideProgressBar();

                // userList takes the whole list the provider hands over, while only the newest
                // page from getLastUsers becomes markers. Marker tags index into userList, so this
                // relies on items listing earlier pages first and the newest page last.
                userList = (List<User>) items;

                addUsersToMap(userDataProvider.getLastUsers());

                // Each loaded page requests the next one, so pages keep arriving until the
                // provider reports onAllItemsLoaded or an error.
                userDataProvider.loadNextDataPart();
            }

            @Override
            public void onAllItemsLoaded() {
                super.onAllItemsLoaded();

                hideProgressBar();

                isRequest = false;
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                hideProgressBar();
                showSnackbar(error);
            }
        });
    }

    /**
     * Restores the saved threshold to the label and seek bar, then wipes the map and reloads users
     * from the start. A stored 0 is treated as unset and shown as 50, but the provider receives
     * the raw stored value. It uses mGoogleMap, so it runs only from the location fix after the
     * map is ready.
     */
    private void loadData() {
        showProgressBar();

        isRequest = true;

        int savedPercent = loadPreferencesPercent();
        preferencePercent = savedPercent == 0 ? MIN_RANGE_VALUE : savedPercent;
        textViewProgress.setText(preferencePercent + "%");
        seekbarPreferencesPercent.setProgress(getRevertPercent(preferencePercent));

        // The reload starts userList over, so the markers tagged with its old positions go too.
        mGoogleMap.clear();
        markers.clear();
        userDataProvider.reloadData(savedPercent);
    }

    /**
     * Rechecks every marker against the current threshold. For example, a user matched at 0.70
     * scores 70, so it stays visible at 68 and is hidden at 75. Nothing happens before the map is
     * ready.
     */
    private void refreshMap() {
        if (mGoogleMap == null)
            return;
        if (markers == null)
            return;
        for (Marker marker : markers) {
            int pos = (int) marker.getTag();
            if (userList.get(pos).getMatchingPercent() * 100.0 >= preferencePercent)
                marker.setVisible(true);
            else
                marker.setVisible(false);
        }
    }

    /**
     * Each user gets the next free index in markers as its tag, so tags run 0, 1, 2 and onward
     * across pages until loadData clears them.
     */
    private void addUsersToMap(List<User> users) {
        for (int i = 0; i < users.size(); i++) {
            int pos = makeNewPosition(i, markers.size());
            addMarker(users.get(i), pos);
        }
    }

    // Index the next marker gets in markers; used as its tag
    private int makeNewPosition(int pos, int mSize) {
        // Every branch yields mSize: an empty list gives 0, pos equal to mSize gives pos (which is
        // mSize), and any other pos gives mSize. With 3 markers and i = 0, the tag is 3.
        if (mSize == 0) return 0;
        if (pos == mSize) return pos;
        else return mSize;
    }

    /**
     * Skipped when the fragment has no context. The marker starts with the default pin and with
     * visibility set from the threshold. It joins markers before its icon loads, so refreshMap can
     * already toggle it.
     */
    private void addMarker(final User user, int pos) {
        final Context context = getContext();
        if (context != null) {
            Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(user.getLocation().getLatitude(), user.getLocation().getLongitude())));
            marker.setTag(pos);

            if (user.getMatchingPercent() * 100.0 >= preferencePercent) {
                marker.setVisible(true);
            } else {
                marker.setVisible(false);
            }

            markers.add(marker);

            // The label truncates, so a match of 0.687 shows as 68%.
            loadMarkerIcon(marker, user, (int) (user.getMatchingPercent() * 100.0), context);
        }
    }

    /**
     * Builds a custom icon once Glide has the avatar bitmap. The map_circle_text layout gets the
     * avatar and the percent label. It is measured at its natural size, laid out, and drawn with
     * its background into a bitmap of that size, which becomes the marker's icon. If the avatar
     * never loads, the default pin stays.
     */
    private void loadMarkerIcon(final Marker marker, final User user, final int matchingPercent, final Context context) {
        Glide.with(context)
                .asBitmap()
                .load(user.getAvatar())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = mInflater.inflate(R.layout.map_circle_text, null);

                        ImageView imageViewAvatar = view.findViewById(R.id.image_view_avatar);
                        imageViewAvatar.setImageBitmap(resource);

                        CustomTextView textViewMarkerPercent = view.findViewById(R.id.text_view_marker_percent);
                        textViewMarkerPercent.setText(String.valueOf(matchingPercent) + "%");

                        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                        view.buildDrawingCache();

                        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        c.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        Drawable drawable = view.getBackground();
                        if (drawable != null)
                            drawable.draw(c);
                        view.draw(c);

                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(b);

                        marker.setIcon(bitmapDescriptor);
                    }
                });
    }

    /**
     * The map is stored first because loadData and refreshMap need mGoogleMap. getMyLocation then
     * starts the single-fix request that eventually loads users.
     */
    private OnMapReadyCallback prepareOnMapReadyCallback() {
        return new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                mGoogleMap = googleMap;
                setMapsParameters(googleMap);
                getMyLocation(googleMap);

                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker marker) {

                        // The tag is the index set in addMarker, used directly as a position in
                        // userList.
                        int tag = (int) marker.getTag();
                        User user = userList.get(tag);

                        App.getInstance().getApi().getChatApi().getChatWithUser(user.getUserId(), new ChatApiListener() {
                            @Override
                            public void onChatLoaded(Chat chat) {
                                super.onChatLoaded(chat);

                                // The unread count is zeroed before the chat goes to ChatFragment,
                                // which receives the chat id, the chat, its interlocutor and its
                                // title as arguments.
                                chat.setUnreadMessageCount(0);

                                Bundle args = new Bundle();
                                ChatFragment fragment = new ChatFragment();
                                args.putInt("chatId", chat.getChatId());
                                args.putParcelable("chat", chat);
                                args.putParcelable("user", chat.getInterlocutor());
                                args.putString("chatTitle", chat.getTitle());

                                fragment.setArguments(args);
                                loadFragment(fragment, true);
                            }

                            @Override
                            public void onFailure(String message) {
                                super.onFailure(message);
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                            }
                        });

                        // Returning false keeps the map's default marker-click handling, which
                        // runs alongside the chat request.
                        return false;
                    }
                });

                Context context = getContext();
                if (context != null) {
                    // The my-location layer is enabled only when fine or coarse permission is
                    // held. Otherwise the method returns here, after the click listener is already
                    // set.
                    if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    googleMap.setMyLocationEnabled(true);
                }
            }
        };
    }

    /**
     * Sets a normal map with traffic off and indoor maps, buildings and zoom buttons on. The
     * my-location layer is turned on when either location permission is held.
     */
    private void setMapsParameters(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.setTrafficEnabled(false);
        googleMap.setIndoorEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        Context context = getContext();
        if (context != null) {
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                googleMap.setMyLocationEnabled(true);
        }
    }

    private void getMyLocation(final GoogleMap googleMap) {
        Context context = getContext();
        // A fix is asked for only while location services are on; with none on, the request throws.
        if (context != null && SmartLocation.with(context).location().state().locationServicesEnabled()) {
            SmartLocation.with(context).location().oneFix().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(final Location location) {

                    // Centers on the fix: an animation to zoom 17 with a 20 degree tilt over 1300
                    // ms is started, then the camera is moved to zoom 14 at the same point.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(17).tilt(20).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1300, null);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));

                    // Users load only after a fix arrives, so with location services off the map
                    // shows no markers.
                    preparePostListener();
                    loadData();
                }
            });
        }
    }
}
