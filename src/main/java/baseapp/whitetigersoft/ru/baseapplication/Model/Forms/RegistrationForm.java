/*
 * Validates the registration fields against limits from the app config. It then uploads the avatar
 * and each photo one at a time, collecting the returned file ids, and sends the registration with
 * them. The form listens on the event bus from the start of the uploads until success or failure,
 * so a rejected session at any step ends the run through the same fail path.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.RegistrationApi.RegistrationApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.InvalidAccessTokenEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Photo;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.Range;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registration of a new user: uploads the avatar and then the photos, and sends the profile with
 * the returned file ids (the avatar's first). A rejected session ends in the error "logout".
 */
public class RegistrationForm extends BaseForm {

    private CustomFile userAvatar;
    /**
     * Every element must be a Photo, since registration casts each one.
     */
    private ArrayList<Object> userPhotos = new ArrayList<>();
    private String userName;
    private int age;
    private int gender;
    private int countryId;
    private int cityId;

    /**
     * These hold the state of one run: files lists the avatar and then the photos, and fileIds
     * grows in step with it, so its size is the index of the next file to send.
     */
    private OnSubmitListener submitListener;
    private ArrayList<File> files;
    private ArrayList<Integer> fileIds;

    public void setUserAvatar(CustomFile userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserPhotos(ArrayList<Object> userPhotos) {
        this.userPhotos = userPhotos;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    @Override
    public Boolean validate() {
        super.validate();
        App app = App.getInstance();
        if (userAvatar == null) {
            addError(app.getString(R.string.string_title_upload_file));
        }
        // Limits come from the app config, which must be loaded. The age check is inclusive at
        // both ends, so with a range of 18 to 60 both 18 and 60 pass.
        int maxNameLength = app.getAppConfig().getMaxNameLength();
        if (StringHelper.isEmpty(userName)) {
            addError(app.getString(R.string.string_enter_name));
        } else if (userName.length() > maxNameLength) {
            addError(app.getString(R.string.string_name_longer_than) + maxNameLength + app.getString(R.string.string_symbols));
        }
        Range ageRange = app.getAppConfig().getMyPreferencesConfig().getAgeRange();
        if (age < ageRange.getMinRange() || age > ageRange.getMaxRange()) {
            addError(app.getString(R.string.string_enter_age));
        }
        // An id of 0 means nothing was chosen.
        if (countryId == 0) {
            addError(app.getString(R.string.string_title_select_country));
        }
        if (cityId == 0) {
            addError(app.getString(R.string.string_title_select_city));
        }
        if (gender != User.MAN_GENDER && gender != User.FEMALE_GENDER) {
            addError(app.getString(R.string.string_choose_gender));
        }
        return !hasErrors();
    }

    public void registration(OnSubmitListener listener) {
        if (!validate()) {
            listener.onFailure();
            return;
        }
        submitListener = listener;
        files = new ArrayList<>();
        files.add(userAvatar.getFile());
        for (Object photo : userPhotos) {
            files.add(((Photo) photo).getPhotoFile().getFile());
        }
        fileIds = new ArrayList<>();
        // Registering before the first upload lets a rejected session during any request reach
        // onInvalidAccessToken; success and fail each unregister.
        EventBus.getDefault().register(this);
        sendNextPhoto();
    }

    private void sendNextPhoto() {
        // With the avatar and two photos, files has three entries; ids are added for indexes 0, 1
        // and 2, and the fourth call sends the profile.
        if (fileIds.size() == files.size()) {
            sendProfile();
            return;
        }
        App.getInstance().getApi().getProfileApi().sendPhoto(files.get(fileIds.size()), new OnProfileListener() {
            @Override
            public void onPhotoFileLoaded(CustomFile customFile) {
                fileIds.add(customFile.getFileId());
                sendNextPhoto();
            }

            @Override
            public void onFailure(String error) {
                fail(error);
            }
        });
    }

    private void sendProfile() {
        App.getInstance().getApi().getRegistrationApi().registration(userName, gender, age, countryId, cityId, fileIds, new RegistrationApiListener() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().unregister(RegistrationForm.this);
                submitListener.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                fail(error);
            }
        });
    }

    /**
     * Unregisters first so no later event reaches a run that has already failed, then records the
     * error and tells the listener.
     */
    private void fail(String error) {
        EventBus.getDefault().unregister(this);
        addError(error);
        submitListener.onFailure();
    }

    /**
     * The server's answer to a rejected session comes only as this event.
     */
    @Subscribe
    public void onInvalidAccessToken(InvalidAccessTokenEvent event) {
        // Going through fail unregisters the form and gives the listener an onFailure like any
        // other error.
        fail("logout");
    }
}
