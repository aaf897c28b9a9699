/*
 * Drives the registration screen: it collects a main avatar, up to a configured number of extra
 * photos, a name, an age, a gender, a country and a city into a RegistrationForm, then submits it.
 * Images from the base fragment's import dialogs come back through one MediaImporterCallback, and
 * the avatarType field, set just before a dialog opens, decides whether a result becomes the main
 * avatar or goes into the photo strip. Country and city are picked in ChooseCountryOrCityActivity
 * and applied in onActivityResult, and a city can only be picked once a country is set. The photo
 * strip is a horizontal RecyclerView whose items can be reordered by dragging through
 * TouchHelperCallback.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.ChooseCountryOrCityActivity.ChooseCountryOrCityActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Forms.RegistrationForm;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ImageHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.NumberHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AddUserPhoto;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Image.Image;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Photo;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferencesConfig;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Handles its own view clicks and serves as the adapter's OnStartDragListener, so that a drag
 * begun inside a photo item reaches itemTouchHelper.
 */
public class RegistrationFragment extends BaseFragment implements View.OnClickListener, OnStartDragListener {
    private ImageView imageViewAvatar;
    private ImageView imageViewAddAvatar;
    private CoordinatorLayout coordinatorLayoutAvatarWrapper;
    private Button deleteMainAvatarBtn;
    private RecyclerView recyclerViewUserPhotos;
    private EditText editTextUserName;
    private EditText editTextUserAge;
    private TextView registrationBtn;
    private ItemTouchHelper itemTouchHelper;
    private UserPhotosAdapter userPhotosAdapter;


    private TextView textViewUserAgeDescription;

    private TextView textViewUserCountry;

    private TextView textViewUserCity;

    //Model
    private RegistrationForm registrationForm;
    /**
     * Set only from onActivityResult results and sent to the form only when non-null; when country
     * changes to a different name, city is cleared.
     */
    private Country country;
    private City city;
    /**
     * Null means no main avatar is set; the delete button sets it back to null.
     */
    private CustomFile userAvatar;

    //choose country or city from ChooseCountryOrCityActivity
    private static final int REQUEST_CODE_CHOOSE_COUNTRY = 1001;
    private static final int REQUEST_CODE_CHOOSE_CITY = 1002;

    /**
     * Which target the next imported image goes to; onClick and the adapter's add-tile handler set
     * it before they open an import dialog.
     */
    private static final int MAIN_AVATAR = 0;
    private static final int SMALL_AVATAR = 1;
    private int avatarType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getString(R.string.string_title_registration));

        View view = inflater.inflate(R.layout.fragment_registration, container, false);

        // Made once per view and kept across submit attempts, so gender and IDs set earlier stay
        // on it until they are overwritten.
        registrationForm = new RegistrationForm();
        initComponents(view);

        return view;
    }

    private void initComponents(final View view) {
        imageViewAvatar = (ImageView) view.findViewById(R.id.image_view_avatar);
        imageViewAddAvatar = (ImageView) view.findViewById(R.id.image_view_add_avatar);

        coordinatorLayoutAvatarWrapper = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout_avatar);
        coordinatorLayoutAvatarWrapper.setOnClickListener(this);

        // Both the delete button and its parent LinearLayout start hidden; the parent is shown
        // only once a main avatar has been loaded.
        deleteMainAvatarBtn = (Button) view.findViewById(R.id.button_delete_main_avatar);
        ((LinearLayout) deleteMainAvatarBtn.getParent()).setVisibility(View.GONE);
        deleteMainAvatarBtn.setOnClickListener(this);

        // A single callback handles the three forms an import can return: a Uri-backed Image, a
        // list of Files, or one File.
        registerCallback(new MediaImporterCallback() {
            @Override
            public void getImage(Image image) {
                // A single image becomes the main avatar, which swaps the add icon for the delete
                // control; in SMALL_AVATAR mode it is appended to the photo strip.
                if(avatarType == MAIN_AVATAR) {
                    userAvatar = new CustomFile();
                    userAvatar.setFile(ImageHelper.convertImage(getContext(), image.uri));

                    initPhoto(view, userAvatar.getFile(), imageViewAvatar);
                    ((LinearLayout) deleteMainAvatarBtn.getParent()).setVisibility(View.VISIBLE);
                    imageViewAddAvatar.setVisibility(View.GONE);
                } else if(avatarType == SMALL_AVATAR) {
                    CustomFile photoFile = new CustomFile();
                    photoFile.setFile(ImageHelper.convertImage(getContext(), image.uri));
                    addPhotoToPhotosAdapter(photoFile);
                }
            }

            @Override
            public void getImageList(List<File> imageList) {
                // The item count includes the add tile, so 11 means ten photos. Example: four
                // photos plus the tile give 5 items; picking 8 gives 13 > 11, so none are added
                // and the snackbar says 6 more can be loaded. Photos are never added in part.
                if((userPhotosAdapter.getItemCount() + imageList.size()) > 11) {
                    int remainCount = 11 - userPhotosAdapter.getItemCount();
                    showSnackbar(getString(R.string.string_you_could_load_yet) + remainCount + getString(R.string.string_photos));
                } else {
                    for (File file : imageList) {
                        CustomFile photoFile = new CustomFile();
                        photoFile.setFile(file);
                        addPhotoToPhotosAdapter(photoFile);
                    }
                }
            }

            @Override
            public void getImageFile(File file) {
                if(avatarType == MAIN_AVATAR) {
                    userAvatar = new CustomFile();
                    userAvatar.setFile(file);

                    initPhoto(view, file, imageViewAvatar);
                    ((LinearLayout) deleteMainAvatarBtn.getParent()).setVisibility(View.VISIBLE);
                    imageViewAddAvatar.setVisibility(View.GONE);
                } else if(avatarType == SMALL_AVATAR) {
                    CustomFile photoFile = new CustomFile();
                    photoFile.setFile(file);
                    addPhotoToPhotosAdapter(photoFile);
                }
            }
        });

        registrationBtn = (TextView) view.findViewById(R.id.button_vote_photo);
        registrationBtn.setOnClickListener(this);

        editTextUserName = (EditText) view.findViewById(R.id.edit_text_user_name);

        // The font is loaded from the app's assets once and shared by the name and age fields.
        Typeface regularFont = Typeface.createFromAsset(App.getInstance().getAppContext().getAssets(), "fonts/Regular.ttf");

        editTextUserName.setTypeface(regularFont);

        editTextUserAge = (EditText) view.findViewById(R.id.edit_text_user_age);
        editTextUserAge.setTypeface(regularFont);

        editTextUserAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the typed age into the allowed range while the user types.
                String userAge = editTextUserAge.getText().toString().trim();
                // Values of one character are left alone so that a two-digit age can be typed; "2"
                // is not pushed up to 18 before the user enters "25".
                if (userAge.length() > 1) {
                    int age = NumberHelper.parseInt(userAge);

                    int minAge = 18;
                    int maxAge = 60;

                    // Without a loaded app config, the hard-coded range of 18 to 60 applies.
                    if (App.getInstance().getAppConfig() != null) {
                        MyPreferencesConfig myPreferencesConfig = App.getInstance().getAppConfig().getMyPreferencesConfig();
                        myPreferencesConfig.setContext(App.getInstance().getAppContext());

                        minAge = myPreferencesConfig.getAgeRange().getMinRange();
                        maxAge = myPreferencesConfig.getAgeRange().getMaxRange();
                    }

                    // setText fires this watcher again, but the new text already lies inside the
                    // range, so it stops after one pass. Example with 18 to 60: "15" becomes "18"
                    // and "75" becomes "60".
                    if (age < minAge) {
                        editTextUserAge.setText(String.valueOf(minAge));
                    } else if (age > maxAge) {
                        editTextUserAge.setText(String.valueOf(maxAge));
                    }
                }
            }
        });

        editTextUserAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                     @Override
                                                     public void onFocusChange(View v, boolean hasFocus) {
                                                         // On focus loss the clamp also covers
                                                         // single-character input, which the watcher skips,
                                                         // so "5" becomes the minimum, for example 18.
                                                         if (!hasFocus) {
                                                             int age = NumberHelper.parseInt(editTextUserAge.getText().toString().trim());

                                                             int minAge = 18;
                                                             int maxAge = 60;

                                                             if (App.getInstance().getAppConfig() != null) {
                                                                 MyPreferencesConfig myPreferencesConfig = App.getInstance().getAppConfig().getMyPreferencesConfig();
                                                                 myPreferencesConfig.setContext(App.getInstance().getAppContext());

                                                                 minAge = myPreferencesConfig.getAgeRange().getMinRange();
                                                                 maxAge = myPreferencesConfig.getAgeRange().getMaxRange();
                                                             }

                                                             if (age < minAge) {
                                                                 editTextUserAge.setText(String.valueOf(minAge));
                                                             } else if (age > maxAge) {
                                                                 editTextUserAge.setText(String.valueOf(maxAge));
                                                             }
                                                         }
                                                     }
                                                 }
        );

        textViewUserCountry = (TextView) view.findViewById(R.id.text_view_user_country);
        textViewUserCountry.setOnClickListener(this);

        textViewUserCity = (TextView) view.findViewById(R.id.text_view_user_city);
        textViewUserCity.setOnClickListener(this);

        final RadioButton radioButtonMale = (RadioButton) view.findViewById(R.id.radio_button_male);
        StateListDrawable maleDrawable = new StateListDrawable();
        // The negated attribute matches the unchecked state, so each gender button shows the
        // accent background when checked and the round background otherwise.
        maleDrawable.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.button_accent_no_shadow_background));
        maleDrawable.addState(new int[]{-android.R.attr.state_checked}, getResources().getDrawable(R.drawable.round_button_background));
        radioButtonMale.setBackground(maleDrawable);

        final RadioButton radioButtonFemale = (RadioButton) view.findViewById(R.id.radio_button_female);
        StateListDrawable femaleDrawable = new StateListDrawable();
        femaleDrawable.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(R.drawable.button_accent_no_shadow_background));
        femaleDrawable.addState(new int[]{-android.R.attr.state_checked}, getResources().getDrawable(R.drawable.round_button_background));
        radioButtonFemale.setBackground(femaleDrawable);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_gender_buttons);
        // Starts with no gender selected; the form's gender is set only when the user checks one
        // of the buttons.
        radioGroup.clearCheck();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case restyles both buttons, active text and icon on the chosen one and
                // inactive on the other, and stores the matching User gender constant on the form.
                switch (checkedId) {
                    case R.id.radio_button_female:
                        radioButtonFemale.setTextColor(getResources().getColor(R.color.colorWhite));
                        radioButtonFemale.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_female_gender_active), null, null, null);

                        radioButtonMale.setTextColor(getResources().getColor(R.color.color_gender_button_text));
                        radioButtonMale.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_male_gender_inactive), null, null, null);

                        registrationForm.setGender(User.FEMALE_GENDER);
                        break;
                    case R.id.radio_button_male:
                        radioButtonFemale.setTextColor(getResources().getColor(R.color.color_gender_button_text));
                        radioButtonFemale.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_female_gender_inactive), null, null, null);

                        radioButtonMale.setTextColor(getResources().getColor(R.color.colorWhite));
                        radioButtonMale.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_male_gender_active), null, null, null);

                        registrationForm.setGender(User.MAN_GENDER);
                        break;
                }
            }
        });

        //<editor-fold desc="User photos">
        initRecyclerView(view);
        prepareAdapter();
        //</editor-fold>
    }

    private void initRecyclerView(View view) {
        recyclerViewUserPhotos = (RecyclerView) view.findViewById(R.id.recycler_view_registration_user_photos);
        // A horizontal layout, matching the START and END drag directions set in
        // TouchHelperCallback.
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.getInstance().getAppContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewUserPhotos.setLayoutManager(layoutManager);
    }

    private void prepareAdapter() {
        // The adapter sends clicks from its items here: the add tile opens the multi-photo import,
        // and a photo's delete button removes that position.
        userPhotosAdapter = new UserPhotosAdapter((view, position) -> {
            switch (view.getId()) {
                case R.id.image_view_add_small_avatar:
                    // Subtracting 1 excludes the add tile from the count; the dialog is then given
                    // the remaining allowance, so with max 10 and 4 photos it may return up to 6.
                    // Without a loaded app config the limit falls back to 10.
                    int maxPhotos = 10;
                    if (App.getInstance().getAppConfig() != null) {
                        maxPhotos = App.getInstance().getAppConfig().getMaxPhotos();
                    }
                    if ((userPhotosAdapter.getItemCount() - 1) >= maxPhotos) {
                        showSnackbar(getString(R.string.string_couldnt_load_more_than_10_photos));
                    } else {
                        avatarType = SMALL_AVATAR;
                        // Passes the number of photos that may still be added, and SMALL_AVATAR
                        // sends the results to the strip instead of the main avatar.
                        showImportPhotosDialog(maxPhotos - (userPhotosAdapter.getItemCount() - 1));
                    }
                    break;
                case R.id.button_delete_photo:
                    deleteUserPhoto(position);
                    break;
            }
        }, this);
        // The list starts with only the add tile, so an empty strip has an item count of 1.
        userPhotosAdapter.setList(initPhotosAdapter());
        recyclerViewUserPhotos.swapAdapter(userPhotosAdapter, false);

        // Attaching the helper lets long-press drags reorder photos; onStartDrag also uses this
        // same instance.
        ItemTouchHelper.Callback callback = new TouchHelperCallback(userPhotosAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerViewUserPhotos);
    }

    private void deleteUserPhoto(int position) {
        userPhotosAdapter.deletePhoto(position);
    }

    /**
     * AddUserPhoto is the add tile that the photo counts elsewhere subtract by one; it is the only
     * item at start.
     */
    private ArrayList<Object> initPhotosAdapter() {
        ArrayList<Object> list = new ArrayList<>();
        list.add(new AddUserPhoto());
        return list;
    }

    private void initPhoto(View view, File photoFile, ImageView imageViewToInit) {
        RequestOptions requestOptions = new RequestOptions();
        // The photo is fitted, then center-cropped, then given rounded corners with radius 800 and
        // margin 0 on all four corners.
        requestOptions.transform(new MultiTransformation(new FitCenter(), new CenterCrop(), new RoundedCornersTransformation(800, 0, RoundedCornersTransformation.CornerType.ALL)));

        Glide.with(getContext())
                .load(photoFile)
                .apply(requestOptions)
                .into(imageViewToInit);
    }

    /**
     * Wraps the file in a Photo so the adapter keeps it in the same list as the add tile.
     */
    private void addPhotoToPhotosAdapter(CustomFile photoFile) {
        Photo photo = new Photo();
        photo.setPhotoFile(photoFile);
        userPhotosAdapter.addPhoto(photo);
    }

    private void registration() {
        Analytics.getInstance().logByEvent(Analytics.BUTTON_REGISTRATION_TOUCHED);

        //вынести в базовый класс
        registrationBtn.setEnabled(false);
        showProgressBar();

        // The avatar may be null, and the photos are read in the order the user dragged them into.
        registrationForm.setUserAvatar(userAvatar);
        registrationForm.setUserPhotos(userPhotosAdapter.getPhotos());
        registrationForm.setUserName(editTextUserName.getText().toString().trim());
        registrationForm.setAge(NumberHelper.parseInt(editTextUserAge.getText().toString().trim()));

        // Country and city IDs are set only when chosen; otherwise the form keeps any value it
        // already held.
        if (country != null) {
            registrationForm.setCountryId(country.getCountryId());
        }

        if (city != null) {
            registrationForm.setCityId(city.getCityId());
        }

        registrationForm.registration(new OnSubmitListener() {
            @Override
            public void onSuccess() {
                //вынести в базовый класс
                registrationBtn.setEnabled(true);
                hideProgressBar();

                Intent intent = new Intent(getContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the task, so Back from MainActivity
                // does not return to registration.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure() {
                //вынести в базовый класс
                registrationBtn.setEnabled(true);
                hideProgressBar();

                String errorMsg = registrationForm.getFirstError();
                // The error text "logout" is treated as a signal: the user is logged out,
                // unsubscribed from the common push topic and sent to SplashActivity on a fresh
                // task; any other error goes to a snackbar.
                if (errorMsg.equals("logout")) {
                    App.getInstance().getAppUser().logout();
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(getString(R.string.commonTopic));

                    Intent intent = new Intent(getActivity(), SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    showSnackbar(errorMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coordinator_layout_avatar:
                // avatarType must be set before the dialog opens, because the shared import
                // callback reads it once the image comes back.
                avatarType = MAIN_AVATAR;
                showImportPhotoDialog();
                break;

            case R.id.button_delete_main_avatar:
                // Resource 0 clears the drawable, and with userAvatar set to null no avatar is
                // sent on the next submit.
                imageViewAvatar.setImageResource(0);
                ((LinearLayout) deleteMainAvatarBtn.getParent()).setVisibility(View.GONE);
                imageViewAddAvatar.setVisibility(View.VISIBLE);
                userAvatar = null;
                break;

            case R.id.button_vote_photo:
                registration();
                break;

            case R.id.text_view_user_country:
                Intent intent = new Intent(getActivity(), ChooseCountryOrCityActivity.class);
                // COUNTRY_MODE asks the chooser for a country; the current choice is passed so it
                // can be preselected.
                intent.putExtra("mode", ChooseCountryOrCityActivity.COUNTRY_MODE);
                if (country != null) {
                    intent.putExtra("country", country);
                }
                this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_COUNTRY);
                break;

            case R.id.text_view_user_city:
                // A city can only be chosen after a country; the country ID is passed so the
                // chooser can list that country's cities, and any current city is passed as well.
                if (country != null) {
                    Intent intentCity = new Intent(getActivity(), ChooseCountryOrCityActivity.class);
                    intentCity.putExtra("mode", ChooseCountryOrCityActivity.CITY_MODE);
                    if (city != null) {
                        intentCity.putExtra("city", city);
                    }

                    if (country != null) {
                        intentCity.putExtra("countryId", country.getCountryId());
                    }
                    this.startActivityForResult(intentCity, REQUEST_CODE_CHOOSE_CITY);
                } else {
                    showSnackbar(getString(R.string.string_choose_country_at_first));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hideKeyboard();
    }

    /**
     * Called by the adapter, which got this fragment as its listener, so a drag can begin without
     * the long press.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without extras change nothing, so earlier choices stay.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        Bundle res = data.getExtras();
        if (res == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_CHOOSE_COUNTRY) {
            if (res.containsKey("country")) {
                Country newCountry = res.getParcelable("country");
                // Countries are compared by name; picking a different one clears the city, which
                // belonged to the old country. On the first pick there is no old country to
                // compare against.
                if(country != null && newCountry != null) {
                    if (!newCountry.getName().equals(country.getName())) {
                        city = null;
                        textViewUserCity.setText(R.string.string_not_selected);
                    }
                }

                country = newCountry;

                textViewUserCountry.setText(country.getName());
            } else {
                // No country now, so neither the old country nor its city stays chosen.
                country = null;
                city = null;
                textViewUserCountry.setText(getString(R.string.string_not_selected));
                textViewUserCity.setText(R.string.string_not_selected);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_CITY) {
            // A "city" key holding null and a missing key both show the not-selected text; only
            // the first case also clears the city field.
            if (res.containsKey("city")) {
                city = res.getParcelable("city");
                if (city != null) {
                    textViewUserCity.setText(city.getName());
                } else {
                    textViewUserCity.setText(getString(R.string.string_not_selected));
                }
            } else {
                textViewUserCity.setText(R.string.string_not_selected);
            }
        }
    }
}
