/*
 * Holds one edit of the signed-in user's profile. setUserData copies the user into the fields,
 * getProfileObjects turns them into the edit screen's rows, and the row setters and photo methods
 * write edits back. submit validates, then uploads each photo that has a local file but no server
 * id, one at a time, swapping each for the server's file. It then saves through the man or female
 * profile call picked by the gender field. Errors go into the BaseForm error list and end in the
 * listener's onFailure.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import android.content.Context;
import android.util.Pair;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectClick;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectDescription;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectPreference;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectValue;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.ProfileApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ListHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.NumberHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.AlcoholPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.BodyType;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.HairColorType;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferencesConfig;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.SmokingPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.UserProfile;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The edited profile: seeded from the user, changed row by row, and turned back into the rows of
 * the edit screen. submit uploads the new photos, then saves by gender.
 */
public class ProfileForm extends BaseForm {

    /**
     * Numbers are boxed so that null means not set; value() sends null as 0 and text() shows it as
     * an empty row.
     */
    private String name;
    private Integer gender;
    private Integer age;
    private Integer growth;
    private Integer weight;
    private Integer bodyType;
    private Integer hairColor;
    private Integer alcoholPreference;
    private Integer smokingPreference;
    private Integer breastsVolume;
    private Integer waistVolume;
    private Integer thighsVolume;
    private Integer breastSize;
    private Integer penisLength;
    private String specialty;
    private String aboutMe;
    private Country country;
    private City city;
    private CustomFile userFrontPhoto;
    private CustomFile userBackPhoto;
    /**
     * The list starts empty so photos can be added before setUserData; the front and back photos
     * are kept apart from this gallery list.
     */
    private ArrayList<CustomFile> userPhotos = new ArrayList<>();

    /**
     * UserProfile must not be null, since every field is read from it without a check. The photo
     * list is copied so edits do not change the user's own list; when the user has no photo list,
     * the form keeps its current one.
     */
    public void setUserData(User user) {
        UserProfile profile = user.getUserProfile();
        name = user.getName();
        gender = profile.getGender();
        age = profile.getAge();
        growth = profile.getGrowth();
        weight = profile.getWeight();
        bodyType = profile.getBodyType();
        hairColor = profile.getHairColor();
        alcoholPreference = profile.getAlcoholPreference();
        smokingPreference = profile.getSmokingPreference();
        breastsVolume = profile.getBreastsVolume();
        waistVolume = profile.getWaistVolume();
        thighsVolume = profile.getThighsVolume();
        breastSize = profile.getBreastSize();
        penisLength = profile.getPenisLength();
        specialty = profile.getSpeciality();
        aboutMe = profile.getAboutMe();
        country = profile.getCountry();
        city = profile.getCity();
        userFrontPhoto = profile.getFrontPhotoCustomFile();
        userBackPhoto = profile.getBackPhotoCustomFile();
        if (user.getUserPhotos() != null) {
            userPhotos = new ArrayList<>(user.getUserPhotos());
        }
    }

    /**
     * The rows in screen order; the body rows follow the profile's gender, as on the profile
     * screen.
     */
    public List<Object> getProfileObjects(UserProfile profile, String name, Context context) {
        // Entries are of mixed types: value, preference, click and description rows, then a Pair
        // of front and back photo, a copy of the gallery list and the string "save".
        List<Object> list = new ArrayList<>();
        list.add(new ProfileObjectValue("Имя", text(this.name), ProfileObjectValue.NAME));
        list.add(new ProfileObjectValue(context.getString(R.string.string_preferences_age), text(age), ProfileObjectValue.AGE));
        list.add(new ProfileObjectValue(context.getString(R.string.string_preferences_height), text(growth), ProfileObjectValue.GROWTH));
        list.add(new ProfileObjectValue(context.getString(R.string.string_preferences_weight), text(weight), ProfileObjectValue.WEIGHT));
        // The rows follow the profile argument's gender, while save follows the gender field. A
        // null gender is not MAN_GENDER, so it gets the four female rows.
        if (User.MAN_GENDER.equals(profile.getGender())) {
            list.add(new ProfileObjectValue(context.getString(R.string.string_preferences_penis), text(penisLength), ProfileObjectValue.PENIS_LENGTH));
        } else {
            list.add(new ProfileObjectValue(context.getString(R.string.string_preferences_breast_volume), text(breastsVolume), ProfileObjectValue.BREASTS_VOLUME));
            list.add(new ProfileObjectValue(context.getString(R.string.string_preferences_breast_size), text(breastSize), ProfileObjectValue.BREAST_SIZE));
            list.add(new ProfileObjectValue(context.getString(R.string.string_preferences_waist_volume), text(waistVolume), ProfileObjectValue.WAIST));
            list.add(new ProfileObjectValue(context.getString(R.string.string_preferences_things_volume), text(thighsVolume), ProfileObjectValue.THIGHS));
        }
        // Reads the config stored in App when it was loaded at start; the preference rows are
        // built from its variant lists.
        MyPreferencesConfig config = App.getInstance().getAppConfig().getMyPreferencesConfig();
        addPreference(list, context.getString(R.string.string_preferences_body_type), config.getBodyTypesVariants(), bodyType, ProfileObjectPreference.BODY_TYPE);
        addPreference(list, context.getString(R.string.string_preferences_hair_color), config.getHairColorType(), hairColor, ProfileObjectPreference.HAIR_COLOR_TYPE);
        addPreference(list, context.getString(R.string.string_preferences_smoking), config.getSmokingPreferences(), smokingPreference, ProfileObjectPreference.SMOKING_TYPE);
        addPreference(list, context.getString(R.string.string_preferences_alcohol), config.getAlcoholPreferences(), alcoholPreference, ProfileObjectPreference.ALCOHOL_TYPE);
        // A missing country or city is shown as an empty object so the row always has one.
        list.add(new ProfileObjectClick("Страна", country == null ? new Country() : country, ProfileObjectClick.COUNTRY));
        list.add(new ProfileObjectClick("Город", city == null ? new City() : city, ProfileObjectClick.CITY));
        list.add(new ProfileObjectDescription("Род занятий", text(specialty), ProfileObjectDescription.SPECIALTY));
        list.add(new ProfileObjectDescription("О себе", text(aboutMe), ProfileObjectDescription.ABOUT_ME));
        list.add(new Pair<>(userFrontPhoto, userBackPhoto));
        // The row gets a copy, so changes to it reach the form only through the photo methods.
        list.add(new ArrayList<>(userPhotos));
        list.add("save");
        return list;
    }

    /**
     * Adds nothing when ListHelper finds the variants empty. The shown position is that of the
     * last variant whose id equals the stored id, or 0 when none does. For ids [1, 2, 3] a stored
     * 2 gives position 1; a null id is compared as 0, so it selects the first variant unless one
     * has id 0.
     */
    private void addPreference(List<Object> list, String title, List<?> variants, Integer id, int type) {
        if (ListHelper.isEmpty(variants)) {
            return;
        }
        int position = 0;
        for (int i = 0; i < variants.size(); i++) {
            if (variantId(variants.get(i)) == value(id)) {
                position = i;
            }
        }
        list.add(new ProfileObjectPreference(title, variants, position, type));
    }

    /**
     * Picks the id getter by exact class, so a subclass does not match. Any variant that is not
     * one of the first three kinds is cast to AlcoholPreferences, so it must be one.
     */
    private static int variantId(Object variant) {
        if (variant.getClass() == BodyType.class) {
            return ((BodyType) variant).getBodyTypeId();
        } else if (variant.getClass() == HairColorType.class) {
            return ((HairColorType) variant).getHairColorTypeId();
        } else if (variant.getClass() == SmokingPreferences.class) {
            return ((SmokingPreferences) variant).getSmokingPreferenceId();
        }
        return ((AlcoholPreferences) variant).getAlcoholPreferenceId();
    }

    /**
     * Unlike variantId, this ignores a class that is none of the four, and nothing changes.
     */
    public void setVariant(Object variant) {
        if (variant.getClass() == BodyType.class) {
            bodyType = variantId(variant);
        } else if (variant.getClass() == HairColorType.class) {
            hairColor = variantId(variant);
        } else if (variant.getClass() == SmokingPreferences.class) {
            smokingPreference = variantId(variant);
        } else if (variant.getClass() == AlcoholPreferences.class) {
            alcoholPreference = variantId(variant);
        }
    }

    public void setInputType(String value, int type) {
        // The text is parsed for every type, name included; the name case stores the raw text,
        // which is trimmed only in save. A type code with no case changes nothing.
        int number = NumberHelper.parseInt(value);
        switch (type) {
            case ProfileObjectValue.NAME:
                name = value;
                break;
            case ProfileObjectValue.AGE:
                age = number;
                break;
            case ProfileObjectValue.GROWTH:
                growth = number;
                break;
            case ProfileObjectValue.WEIGHT:
                weight = number;
                break;
            case ProfileObjectValue.WAIST:
                waistVolume = number;
                break;
            case ProfileObjectValue.PENIS_LENGTH:
                penisLength = number;
                break;
            case ProfileObjectValue.BREASTS_VOLUME:
                breastsVolume = number;
                break;
            case ProfileObjectValue.BREAST_SIZE:
                breastSize = number;
                break;
            case ProfileObjectValue.THIGHS:
                thighsVolume = number;
                break;
        }
    }

    /**
     * Any other type code is ignored.
     */
    public void setDescription(String text, int type) {
        if (type == ProfileObjectDescription.SPECIALTY) {
            specialty = text;
        } else if (type == ProfileObjectDescription.ABOUT_ME) {
            aboutMe = text;
        }
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setUserFrontPhoto(CustomFile userFrontPhoto) {
        this.userFrontPhoto = userFrontPhoto;
    }

    public void setUserBackPhoto(CustomFile userBackPhoto) {
        this.userBackPhoto = userBackPhoto;
    }

    public void addUserPhotos(List<CustomFile> photos) {
        userPhotos.addAll(photos);
    }

    public void addUserPhoto(CustomFile photo) {
        userPhotos.add(photo);
    }

    /**
     * An index outside the list is ignored instead of throwing.
     */
    public void deleteUserPhoto(int index) {
        if (index >= 0 && index < userPhotos.size()) {
            userPhotos.remove(index);
        }
    }

    /**
     * Keeps the given list itself, so later add and delete calls change the caller's list too.
     */
    public void setUserPhotos(ArrayList<CustomFile> userPhotos) {
        this.userPhotos = userPhotos;
    }

    @Override
    public Boolean validate() {
        super.validate();
        return !hasErrors();
    }

    public void submit(final OnSubmitListener listener) {
        // On failed validation the listener hears onFailure and no photo is sent.
        if (!validate()) {
            listener.onFailure();
            return;
        }
        uploadPhotos(listener);
    }

    /**
     * Uploads the photos picked on this screen one by one; each is replaced by the server's file,
     * so a second submit after a failure does not send it again.
     */
    private void uploadPhotos(final OnSubmitListener listener) {
        // Each pass uploads one new photo and calls itself from the success callback, so uploads
        // run one after another and save runs only once none is left. A new front photo and one
        // new gallery photo make two uploads, then save.
        final CustomFile file = nextNewPhoto();
        if (file == null) {
            save(listener);
            return;
        }
        App.getInstance().getApi().getProfileApi().sendPhoto(file.getFile(), new OnProfileListener() {
            @Override
            public void onPhotoFileLoaded(CustomFile customFile) {
                // The uploaded photo is found again by identity, not equality, and replaced by the
                // server's file with its id.
                if (userFrontPhoto == file) {
                    userFrontPhoto = customFile;
                } else if (userBackPhoto == file) {
                    userBackPhoto = customFile;
                } else {
                    for (int i = 0; i < userPhotos.size(); i++) {
                        if (userPhotos.get(i) == file) {
                            userPhotos.set(i, customFile);
                        }
                    }
                }
                uploadPhotos(listener);
            }

            @Override
            public void onFailure(String message) {
                // The chain stops here and save is not called.
                addError(message);
                listener.onFailure();
            }
        });
    }

    /**
     * Searches the front photo, the back photo, then the gallery, in that order. A photo is new
     * when it has a local file and its file id is 0; null front or back photos are skipped.
     */
    private CustomFile nextNewPhoto() {
        List<CustomFile> files = new ArrayList<>(userPhotos);
        // Inserting the back photo and then the front photo at index 0 puts the front first.
        files.add(0, userBackPhoto);
        files.add(0, userFrontPhoto);
        for (CustomFile file : files) {
            if (file != null && file.getFile() != null && file.getFileId() == 0) {
                return file;
            }
        }
        return null;
    }

    private void save(final OnSubmitListener listener) {
        // Gallery ids go in list order; each entry must be non-null, as its id is read without a
        // check.
        ArrayList<Integer> fileIds = new ArrayList<>();
        for (CustomFile photo : userPhotos) {
            fileIds.add(photo.getFileId());
        }
        // A missing country, city or photo is sent as id 0.
        int countryId = country == null ? 0 : country.getCountryId();
        int cityId = city == null ? 0 : city.getCityId();
        int frontPhotoFileId = userFrontPhoto == null ? 0 : userFrontPhoto.getFileId();
        int backPhotoFileId = userBackPhoto == null ? 0 : userBackPhoto.getFileId();
        OnProfileListener onProfileListener = new OnProfileListener() {
            @Override
            public void onProfileSave(User user) {
                // The saved user returned by the server replaces the one in App before the
                // listener hears success.
                App.getInstance().getAppUser().setUser(user);
                listener.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                addError(message);
                listener.onFailure();
            }
        };
        ProfileApi profileApi = App.getInstance().getApi().getProfileApi();
        // Any gender other than MAN_GENDER, null included, uses the female call with its four body
        // values; the man call sends only penisLength among them. name must be non-null, since it
        // is trimmed here.
        if (User.MAN_GENDER.equals(gender)) {
            profileApi.saveManProfile(name.trim(), countryId, cityId, value(age), value(growth), value(weight),
                    value(bodyType), value(hairColor), value(alcoholPreference), value(smokingPreference),
                    value(penisLength), specialty, aboutMe, fileIds, frontPhotoFileId, backPhotoFileId, onProfileListener);
        } else {
            profileApi.saveFemaleProfile(name.trim(), countryId, cityId, value(age), value(growth), value(weight),
                    value(bodyType), value(hairColor), value(alcoholPreference), value(smokingPreference),
                    value(breastsVolume), value(waistVolume), value(thighsVolume), value(breastSize),
                    specialty, aboutMe, fileIds, frontPhotoFileId, backPhotoFileId, onProfileListener);
        }
    }

    private static int value(Integer number) {
        return number == null ? 0 : number;
    }

    /**
     * Row values are never null: the rows report an edit only when it differs from a non-null
     * value.
     */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
