/*
 * Lets the current app user edit their profile as a list of rows in a RecyclerView and submits the
 * changes through a ProfileForm. When a user exists, onCreateView builds the form from that user,
 * registers a media-import callback and creates the list. Rows report edits through a
 * ProfileChangedListener that writes them into the form. Photo picks and country or city choices
 * arrive later, asynchronously, and each one rebuilds the adapter from the updated form and user.
 * The shared photoType field has to be set before an import dialog opens, so the returned image
 * lands in the right slot.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.ChooseCountryOrCityActivity.ChooseCountryOrCityActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectClick;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Forms.ProfileForm;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ImageHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.UpdateProfileEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Image.Image;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.ItemDecoration;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class EditProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes for the chooser activity; onActivityResult uses them to tell a country result
     * from a city result.
     */
    private static final int REQUEST_CODE_CHOOSE_COUNTRY = 118;
    private static final int REQUEST_CODE_CHOOSE_CITY = 119;
    /**
     * Photo slot codes. The type passed to addPhoto is compared against these, and they hold the
     * same values 0, 1 and 2 as the constants in ProfileChangedListener.
     */
    private static final int FRONT_PHOTO = 0;
    private static final int BACK_PHOTO = 1;
    private static final int SMALL_PHOTO = 2;
    private static final int MAX_TEXT_LENGTH = 2000;
    /**
     * Slot that the next imported image goes to. addPhoto or onClick sets it just before a dialog
     * opens, and the media callback reads it later.
     */
    private int photoType;
    private ItemTouchHelper itemTouchHelper;
    /**
     * The app's current user. onActivityResult writes country and city straight into its profile,
     * and the adapter is rebuilt from that profile.
     */
    private User user;
    private RecyclerView recyclerViewProfile;
    private EditProfileAdapter editProfileAdapter;
    /**
     * Collects every edit and is what saveProfile submits; initComponent creates it from the
     * user's data.
     */
    private ProfileForm profileForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupUI runs before initProfile. initProfile builds the list only when a user exists;
        // with no user, the form, the list and the media callback are never set up.
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        this.setTitle(getString(R.string.string_title_your_information));
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        setupUI(view);
        initProfile(view);
        Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_PROFILE_EDITING_SCREEN);
        return view;
    }


    /**
     * The order matters. The form must exist before the callback can write into it, and the
     * RecyclerView must be found before prepareAdapterProfile swaps an adapter into it.
     */
    private void initComponent(View view) {
        profileForm = new ProfileForm();
        profileForm.setUserData(user);

        registerCallback(new MediaImporterCallback() {
            @Override
            public void getImage(Image image) {
                // A single image that arrives by URI is first turned into a File by ImageHelper.
                // Only the front and back slots are handled here; any other photoType is ignored.
                if (photoType == FRONT_PHOTO) {
                    CustomFile userFile = new CustomFile();
                    userFile.setFile(ImageHelper.convertImage(getContext(), image.uri));
                    profileForm.setUserFrontPhoto(userFile);
                    prepareAdapterProfile();
                } else if (photoType == BACK_PHOTO) {
                    CustomFile userFile = new CustomFile();
                    userFile.setFile(ImageHelper.convertImage(getContext(), image.uri));
                    profileForm.setUserBackPhoto(userFile);
                    prepareAdapterProfile();
                }
            }

            @Override
            public void getImageList(List<File> images) {
                // All picked files become CustomFiles, are appended to the gallery photos in one
                // call, and then the list is rebuilt once.
                List<CustomFile> userFilesPhoto = new ArrayList<>();
                for (File file : images) {
                    CustomFile customFile = new CustomFile();
                    customFile.setFile(file);
                    userFilesPhoto.add(customFile);
                }
                profileForm.addUserPhotos(userFilesPhoto);
                prepareAdapterProfile();
            }

            @Override
            public void getImageFile(File file) {
                // A ready file goes to the front slot, the back slot or the gallery, depending on
                // photoType.
                CustomFile customFile = new CustomFile();
                customFile.setFile(file);
                if (photoType == FRONT_PHOTO) {
                    profileForm.setUserFrontPhoto(customFile);
                    prepareAdapterProfile();
                } else if (photoType == BACK_PHOTO) {
                    profileForm.setUserBackPhoto(customFile);
                    prepareAdapterProfile();
                } else if (photoType == SMALL_PHOTO) {
                    profileForm.addUserPhoto(customFile);
                    prepareAdapterProfile();
                }
            }

            @Override
            public void getSelfieFile(File file) {

            }

            @Override
            public void getDocument(File document) {

            }

            @Override
            public void onCancel() {

            }
        });

        initRecyclerViewProfile(view);
        prepareAdapterProfile();
    }


    private void initRecyclerViewProfile(View view) {
        recyclerViewProfile = (RecyclerView) view.findViewById(R.id.recycler_view_profile);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(App.getInstance().getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewProfile.setLayoutManager(layoutManager);

        // The divider decoration is added only here, once. prepareAdapterProfile swaps adapters
        // without touching it, so decorations do not pile up.
        ItemDecoration itemDecoration = new ItemDecoration(getContext(), R.drawable.divider_edit_profile, 3, 1);
        recyclerViewProfile.addItemDecoration(itemDecoration);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. Its rows come from the
     * form's current state plus the user's profile and name, and gender is fixed at construction.
     * Passing false to swapAdapter leaves the existing item views in place instead of recycling
     * them all.
     */
    private void prepareAdapterProfile() {
        editProfileAdapter = new EditProfileAdapter(getActivity(), user.getGender(), prepareProfileChangedListener());
        editProfileAdapter.setProfileObjects(profileForm.getProfileObjects(user.getUserProfile(), user.getName(), getContext()));
        recyclerViewProfile.swapAdapter(editProfileAdapter, false);

    }

    /**
     * Each override first calls the empty base method, then either forwards the edit into
     * profileForm or starts the matching screen action.
     */
    public ProfileChangedListener prepareProfileChangedListener() {
        return new ProfileChangedListener() {
            @Override
            public void onDescriptionChanged(String newDescription, int type) {
                super.onDescriptionChanged(newDescription, type);
                profileForm.setDescription(newDescription, type);
            }

            @Override
            public void onInputTypeChanged(String value, int type) {
                super.onInputTypeChanged(value, type);
                profileForm.setInputType(value, type);
            }

            @Override
            public void onVariantChanged(Object variant) {
                super.onVariantChanged(variant);
                profileForm.setVariant(variant);
            }

            @Override
            public void changeCityOrCountry(int type) {
                super.changeCityOrCountry(type);
                Country country = user.getUserProfile().getCountry();
                City city = user.getUserProfile().getCity();
                // Country mode passes the current country when one is set. City mode passes the
                // current city and the country's id. Both results come back through
                // onActivityResult under their request codes.
                if (type == ProfileObjectClick.COUNTRY) {
                    Intent intentCountry = new Intent(getActivity(), ChooseCountryOrCityActivity.class);
                    intentCountry.putExtra("mode", ChooseCountryOrCityActivity.COUNTRY_MODE);
                    if (country != null) {
                        intentCountry.putExtra("country", country);
                    }
                    startActivityForResult(intentCountry, REQUEST_CODE_CHOOSE_COUNTRY);
                } else if (type == ProfileObjectClick.CITY) {
                    // A city can be chosen only after the country has a name; otherwise a snackbar
                    // asks the user to pick a country first.
                    if (country.getName() != null) {
                        Intent intentCity = new Intent(getActivity(), ChooseCountryOrCityActivity.class);
                        intentCity.putExtra("mode", ChooseCountryOrCityActivity.CITY_MODE);
                        if (city != null) {
                            intentCity.putExtra("city", city);
                        }
                        if (country != null) {
                            intentCity.putExtra("countryId", country.getCountryId());
                        }
                        startActivityForResult(intentCity, REQUEST_CODE_CHOOSE_CITY);
                    } else {
                        showSnackbar(getString(R.string.string_choose_country_at_first));
                    }
                }
            }

            @Override
            public void addPhoto(int type, int availableCount) {
                super.addPhoto(type, availableCount);
                // Stored before the dialog opens so the asynchronous media callback knows which
                // slot to fill. Gallery slots get the multi-select dialog, limited to
                // availableCount.
                photoType = type;
                if (type == SMALL_PHOTO) {
                    showImportPhotosDialog(availableCount);
                } else showImportPhotoDialog();
            }

            @Override
            public void deletePhoto(int index) {
                super.deletePhoto(index);
                // Adapter indices run one ahead of the form's photo list; for example, deleting
                // adapter index 3 removes form photo 2.
                profileForm.deleteUserPhoto(index - 1);
            }

            @Override
            public void saveData() {
                super.saveData();
                saveProfile();
            }

            @Override
            public void showSnackBar(String message) {
                super.showSnackBar(message);
                showSnackbar(message);
            }
        };
    }

    /**
     * Gender and photos are copied into the form just before submitting. The photos come from the
     * adapter's current list, in its order, and replace what the form held. Both outcomes hide the
     * progress dialog; on failure the form's first error is shown.
     */
    private void saveProfile() {
        showProgressDialog(App.getInstance().getString(R.string.string_loading_operation));
        profileForm.setGender(user.getUserProfile().getGender());
        profileForm.setUserPhotos(convert(editProfileAdapter.getPhotos()));
        profileForm.submit(new OnSubmitListener() {
            @Override
            public void onSuccess() {
                hideProgressDialog();
                goToProfile();
            }

            @Override
            public void onFailure() {
                hideProgressDialog();
                showSnackbar(profileForm.getFirstError());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the keyboard and any progress bar so that neither outlives the fragment.
        super.onDestroy();
        hideKeyboard();
        hideProgressBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns to the profile, but the method still returns the base handler's result.
        if (item.getItemId() == android.R.id.home) {
            goToProfile();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When there is a back stack, an UpdateProfileEvent is posted before the pop. When the back
     * stack is empty there is nothing to pop, so SplashActivity starts in a new, cleared task.
     */
    private void goToProfile() {
        hideKeyboard();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                EventBus.getDefault().post(new UpdateProfileEvent());
                activity.getSupportFragmentManager().popBackStack();
            } else {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    private void initProfile(View view) {
        // Takes the user held by App; nothing below runs when it is null. An incomplete profile
        // only shows a hint, and editing still goes ahead.
        user = App.getInstance().getAppUser().getUser();
        if (user != null) {
            if (!user.isUserProfileFilled())
                showSnackbar(getString(R.string.string_fill_your_data));
            initComponent(view);
        }
    }

    private void initPhoto(View view, File file, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new MultiTransformation(new FitCenter(), new CenterCrop(), new RoundedCornersTransformation(800, 0, RoundedCornersTransformation.CornerType.ALL)));
        Glide.with(view)
                .load(file)
                .apply(requestOptions)
                .into(imageView);
    }

    private String makeString(int number) {
        return getString(R.string.string_characters_remaining) +
                (MAX_TEXT_LENGTH - number) +
                getString(R.string.string_of) +
                MAX_TEXT_LENGTH +
                getString(R.string.string_symbols);
    }

    @Override
    public void onClick(View view) {
        // Photo buttons and images set photoType before the import dialog opens. The city label
        // opens the city chooser only when the profile already has a country.
        Country country = user.getUserProfile().getCountry();
        City city = user.getUserProfile().getCity();
        switch (view.getId()) {
            case R.id.button_choose_back_photo:
            case R.id.image_view_back_photo:
                photoType = BACK_PHOTO;
                showImportPhotoDialog();
                break;
            case R.id.button_choose_front_photo:
            case R.id.image_view_front_photo:
                photoType = FRONT_PHOTO;
                showImportPhotoDialog();
                break;
            case R.id.text_view_user_city:
                if (user.getUserProfile().getCountry() != null) {
                    Intent intentCity = new Intent(getActivity(), ChooseCountryOrCityActivity.class);
                    intentCity.putExtra("mode", ChooseCountryOrCityActivity.CITY_MODE);
                    if (city != null) {
                        intentCity.putExtra("city", city);
                    }
                    if (country != null) {
                        intentCity.putExtra("countryId", country.getCountryId());
                    }
                    startActivityForResult(intentCity, REQUEST_CODE_CHOOSE_CITY);
                } else {
                    showSnackbar(getString(R.string.string_choose_country_at_first));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, missing data and empty extras are dropped without any change.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        Bundle extras = data.getExtras();
        if (extras == null) return;
        if (requestCode == REQUEST_CODE_CHOOSE_COUNTRY) {
            if (extras.containsKey("country")) {
                Country country = extras.getParcelable("country");
                if (country != null) {
                    // Countries are compared by name. Switching from a country named A to one
                    // named B clears the city, while picking A again keeps it. The form gets an
                    // empty City rather than null.
                    Country old = user.getUserProfile().getCountry();
                    // A different country invalidates the previously chosen city
                    if (old == null || !country.getName().equals(old.getName())) {
                        user.getUserProfile().setCity(null);
                        profileForm.setCity(new City());
                    }
                } else {
                    // A cleared country takes its city with it.
                    user.getUserProfile().setCity(null);
                    profileForm.setCity(new City());
                }
                // The country, including a null one, is stored on both the user profile and the
                // form. The list is then rebuilt so the country and city rows show the change.
                user.getUserProfile().setCountry(country);
                profileForm.setCountry(country);
                prepareAdapterProfile();
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_CITY) {
            if (extras.containsKey("city")) {
                // The returned city, possibly null, is stored on both the user profile and the
                // form before the list is rebuilt.
                City city = extras.getParcelable("city");
                user.getUserProfile().setCity(city);
                profileForm.setCity(city);
                prepareAdapterProfile();
            }
        }
    }

    /**
     * The adapter returns photos as plain Objects. The cast through a raw ArrayList treats them as
     * CustomFile, and each one is copied into a new typed list, so every element has to be a
     * CustomFile.
     */
    private ArrayList<CustomFile> convert(ArrayList<Object> list) {
        ArrayList<CustomFile> photos = new ArrayList<>();
        for (CustomFile file : (ArrayList<CustomFile>) (ArrayList) list) {
            photos.add(file);
        }
        return photos;
    }
}
