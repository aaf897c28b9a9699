/*
 * Checks RegistrationForm in two ways: the local validation rules, and that registration stops
 * when the server or a photo upload fails. Each test first launches the app and waits for its
 * config. filled() builds a form that passes validation around an avatar file from picture().
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;


import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Photo;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFormTest {
    /**
     * A one-slot flag the listener can set. It is cleared again before the second registration.
     */
    private final boolean[] failed = new boolean[1];
    private final OnSubmitListener listener = new OnSubmitListener() {
        @Override
        public void onFailure() {
            failed[0] = true;
        }
    };

    @Before
    public void loadConfig() {
        AppHost.launch();
        // Forms are built only after the launched app has loaded its config.
        AppHost.waitFor(() -> App.getInstance().getAppConfig() != null);
    }

    @Test
    public void rulesCoverEveryFieldAndTheConfiguredLimits() throws IOException {
        RegistrationForm form = new RegistrationForm();
        assertTrue(!form.validate());
        // An empty form gives one error per required field, in this order.
        assertEquals(Arrays.asList("Загрузите фото", "Введите имя", "Укажите возраст", "Выберите страну",
                "Выберите город", "Укажите пол"), form.getErrors());

        RegistrationForm valid = filled(picture("valid.png"), 2, 1);
        // This name is exactly 20 characters (10 letters, a hyphen, 9 letters) and passes.
        valid.setUserName("Александра-Анастасия");
        assertTrue(valid.validate());

        // One more character makes 21, and with age 81 there are two errors, the name error first.
        // The next case shows that age 17 fails too, while 25 passes.
        valid.setUserName("Александра-Анастасия1");
        valid.setAge(81);
        assertTrue(!valid.validate());
        assertEquals(Arrays.asList("Имя не может быть длиннее 20 символов", "Укажите возраст"), valid.getErrors());
        valid.setUserName("Анна");
        valid.setAge(17);
        assertTrue(!valid.validate());
        assertEquals(Arrays.asList("Укажите возраст"), valid.getErrors());
    }

    @Test
    public void serverAndUploadErrorsStopTheRegistration() throws IOException {
        String token = AppHost.signIn("9990000331");
        App.getInstance().getAppUser().setAccessToken(token);

        // Country 2 with city 1 passes local validation, but the server's city error becomes the
        // first error.
        RegistrationForm otherCountry = filled(picture("a.png"), 2, 1);
        otherCountry.registration(listener);
        AppHost.waitFor(() -> failed[0]);
        assertEquals("Город не найден", otherCountry.getFirstError());

        // Country 1 and city 1 pass. The gallery holds one photo whose file was never written, so
        // its upload fails.
        RegistrationForm form = filled(picture("b.png"), 1, 1);
        ArrayList<Object> photos = new ArrayList<>();
        CustomFile gone = new CustomFile();
        gone.setFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.png"));
        Photo photo = new Photo();
        photo.setPhotoFile(gone);
        photos.add(photo);
        form.setUserPhotos(photos);
        failed[0] = false;
        form.registration(listener);
        AppHost.waitFor(() -> failed[0]);
        assertEquals(App.getInstance().getString(R.string.string_couldnt_send_file), form.getFirstError());
        // The server still reports registrationStatus 0, so the failed upload stopped the
        // registration.
        assertEquals(0, AppHost.api("common/user/profile", token).getAsJsonObject("user").get("registrationStatus").getAsInt());
    }

    private RegistrationForm filled(File avatar, int countryId, int cityId) {
        RegistrationForm form = new RegistrationForm();
        CustomFile file = new CustomFile();
        file.setFile(avatar);
        form.setUserAvatar(file);
        form.setUserName("Анна");
        form.setAge(25);
        form.setGender(2);
        form.setCountryId(countryId);
        form.setCityId(cityId);
        return form;
    }

    /**
     * Writes the 1x1 PNG into the cache directory under this name, overwriting any earlier file.
     */
    private File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(AppHost.PNG);
        }
        return file;
    }
}
