package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectValue;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileFormTest {
    private ProfileForm form;

    /** The app's own config (age 18-80, breast size 0-9, penis length 5-30, names up to 20). */
    @Before
    public void setUp() {
        AppHost.launch();
        AppHost.waitFor(() -> App.getInstance().getAppConfig() != null);
        form = new ProfileForm();
        form.setUserData(new Gson().fromJson("{\"name\":\"Оля\",\"userProfile\":{\"gender\":2,\"age\":25}}", User.class));
    }

    @Test
    public void numbersMustLieInConfigRangesOfOwnGender() {
        final String[] result = new String[1];
        form.setInputType("17", ProfileObjectValue.AGE);
        form.submit(new OnSubmitListener() {
            @Override
            public void onFailure() {
                result[0] = "failed";
            }
        });
        assertEquals("failed", result[0]);
        assertEquals("Возраст: от 18 до 80", form.getFirstError());

        form.setInputType("18", ProfileObjectValue.AGE);
        form.setInputType("50", ProfileObjectValue.PENIS_LENGTH);
        assertTrue(form.validate());
        form.setInputType("10", ProfileObjectValue.BREAST_SIZE);
        assertFalse(form.validate());
        assertEquals("Размер груди: от 0 до 9", form.getFirstError());

        form.setGender(User.MAN_GENDER);
        assertFalse(form.validate());
        assertEquals("Длина пениса: от 5 до 30", form.getFirstError());
    }

    @Test
    public void nameMustBeGivenAndFitConfigLength() {
        form.setInputType(" ", ProfileObjectValue.NAME);
        assertFalse(form.validate());
        assertEquals("Введите имя", form.getFirstError());
        form.setInputType("Александра-Анастасия", ProfileObjectValue.NAME);
        assertTrue(form.validate());
        form.setInputType("Александра-Анастасия1", ProfileObjectValue.NAME);
        assertFalse(form.validate());
        assertEquals("Имя должно быть не длиннее 20 символов", form.getFirstError());
    }
}
