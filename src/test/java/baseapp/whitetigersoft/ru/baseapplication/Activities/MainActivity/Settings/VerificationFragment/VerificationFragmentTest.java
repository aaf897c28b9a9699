/*
 * Robolectric tests of account verification, started either from the settings screen or forced
 * when the app opens. In both cases the screen shows a code loaded from the server. The user picks
 * a selfie as the avatar and taps Send, and an AlertDialog confirms the request. Confirming that
 * dialog returns the user to settings, or back through the splash screen to MainActivity. setUp
 * makes selfie.png available to the gallery picker before each test.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.VerificationFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.TemplateActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerificationFragmentTest {
    @Before
    public void setUp() {
        AppHost.pictures("selfie.png");
    }

    @Test
    public void verifyFromSettings() {
        final String token = AppHost.registeredUser("9990006201", "Анна", 2);
        final MainActivity main = AppHost.openSettings(token);
        // A user who has not verified sees the verify button in settings.
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_verify_account).getVisibility());

        main.findViewById(R.id.button_verify_account).performClick();
        AppHost.idle();
        // The code arrives asynchronously, so the test waits for text to appear before comparing
        // it with the server's record.
        AppHost.waitFor(() -> ((TextView) main.findViewById(R.id.text_view_verification_code)).length() > 0);
        String code = AppHost.api("project/user-verification/get-verification", token)
                .getAsJsonObject("userVerification").get("code").getAsString();
        assertEquals(code, ((TextView) main.findViewById(R.id.text_view_verification_code)).getText().toString());
        main.findViewById(R.id.coordinator_layout_avatar).performClick();
        AppHost.pickFromGallery(main, "selfie.png");
        AppHost.click(main.getWindow().getDecorView(), "Отправить");
        // Checks both the dialog type and that it is showing, because the latest dialog could be
        // an earlier one.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(sent.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Запрос на верификацию отправлен", "Дождитесь проверки модератором")));
        // After sending, the profile's verificationStatus must read 2.
        assertEquals(2, AppHost.api("common/user/profile", token).getAsJsonObject("user").get("verificationStatus").getAsInt());

        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK brings settings back; the spinner having an adapter shows the settings
        // fragment has finished loading.
        AppHost.waitFor(() -> main.findViewById(R.id.spinner_choose_search_criterion) != null
                && ((Spinner) main.findViewById(R.id.spinner_choose_search_criterion)).getAdapter() != null);
        // After the request has been sent, the verify button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.button_verify_account).getVisibility());
    }

    @Test
    public void requiredVerificationOpensAtStartAndNeedsAPhoto() {
        final String token = AppHost.registeredUser("9990006202", "Анна", 2);
        // Tells the test server that this user must verify, so the splash screen opens
        // verification instead of the main screen.
        AppHost.server().requireVerification("9990006202");
        final Activity splash = AppHost.launchAs(token);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // follow starts the activity that the splash screen launched, which here is the
        // TemplateActivity that hosts verification.
        final Activity template = AppHost.follow(splash);
        assertEquals(TemplateActivity.class, template.getClass());
        AppHost.waitFor(() -> ((TextView) template.findViewById(R.id.text_view_verification_code)).length() > 0);

        AppHost.click(template.getWindow().getDecorView(), "Отправить");
        // Pressing Send with no photo is refused with a prompt to upload a photo.
        assertTrue(AppHost.texts(template.getWindow().getDecorView()).contains("Загрузите фото"));

        template.findViewById(R.id.coordinator_layout_avatar).performClick();
        // The first pick names no picture; only after the second pick of selfie.png does Send go
        // through.
        AppHost.pickFromGallery(template);
        template.findViewById(R.id.coordinator_layout_avatar).performClick();
        AppHost.pickFromGallery(template, "selfie.png");
        AppHost.click(template.getWindow().getDecorView(), "Отправить");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Confirming the dialog leads back to the splash screen, and from there to MainActivity
        // now that verification has been sent.
        final Activity again = AppHost.follow(template);
        assertEquals(SplashActivity.class, again.getClass());
        AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, AppHost.follow(again).getClass());
    }
}
