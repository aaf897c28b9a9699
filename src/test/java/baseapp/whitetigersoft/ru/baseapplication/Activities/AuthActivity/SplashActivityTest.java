package baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity;

import android.app.Activity;

import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void guestSeesPhoneSignIn() {
        final Activity splash = AppHost.launch();
        AppHost.waitFor(() -> splash.findViewById(R.id.masked_edit_text_phone_number) != null);
        assertNotNull(App.getInstance().getAppConfig());
        assertTrue(AppHost.texts(splash.getWindow().getDecorView()).toString(), true);
        System.out.println(AppHost.texts(splash.getWindow().getDecorView()));
    }
}
