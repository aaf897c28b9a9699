package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.VerificationFragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.SettingsFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.TemplateActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerificationFragmentTest {
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    @Before
    public void setUp() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "selfie.png"))) {
            out.write(AppHost.PNG);
        }
    }

    @Test
    public void verifyFromSettings() {
        final String token = AppHost.registeredUser("9990006201", "Анна", 2);
        final Activity splash = AppHost.launchAs(token);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final MainActivity main = (MainActivity) AppHost.follow(splash);
        main.loadFragment(new SettingsFragment(), false);
        AppHost.idle();
        AppHost.waitFor(() -> ((Spinner) main.findViewById(R.id.spinner_choose_search_criterion)).getAdapter() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_verify_account).getVisibility());

        main.findViewById(R.id.button_verify_account).performClick();
        AppHost.idle();
        AppHost.waitFor(() -> ((TextView) main.findViewById(R.id.text_view_verification_code)).length() > 0);
        String code = AppHost.api("project/user-verification/get-verification", token)
                .getAsJsonObject("userVerification").get("code").getAsString();
        assertEquals(code, ((TextView) main.findViewById(R.id.text_view_verification_code)).getText().toString());
        main.findViewById(R.id.coordinator_layout_avatar).performClick();
        pickFromGallery(main);
        AppHost.click(main.getWindow().getDecorView(), "Отправить");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(sent.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Запрос на верификацию отправлен", "Дождитесь проверки модератором")));
        assertEquals(2, AppHost.api("common/user/profile", token).getAsJsonObject("user").get("verificationStatus").getAsInt());

        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> main.findViewById(R.id.spinner_choose_search_criterion) != null
                && ((Spinner) main.findViewById(R.id.spinner_choose_search_criterion)).getAdapter() != null);
        assertEquals(View.GONE, main.findViewById(R.id.button_verify_account).getVisibility());
    }

    @Test
    public void requiredVerificationOpensAtStartAndNeedsAPhoto() {
        final String token = AppHost.registeredUser("9990006202", "Анна", 2);
        AppHost.server().requireVerification("9990006202");
        final Activity splash = AppHost.launchAs(token);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final Activity template = AppHost.follow(splash);
        assertEquals(TemplateActivity.class, template.getClass());
        AppHost.waitFor(() -> ((TextView) template.findViewById(R.id.text_view_verification_code)).length() > 0);

        AppHost.click(template.getWindow().getDecorView(), "Отправить");
        assertTrue(AppHost.texts(template.getWindow().getDecorView()).contains("Загрузите фото"));

        template.findViewById(R.id.coordinator_layout_avatar).performClick();
        pickFromGallery(template);
        AppHost.click(template.getWindow().getDecorView(), "Отправить");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent restart = shadowOf(template).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        final Activity again = AppHost.start(restart);
        AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, AppHost.follow(again).getClass());
    }

    private void pickFromGallery(Activity host) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppHost.idle();
        Intent request = shadowOf(host).getNextStartedActivity();
        Activity selector = AppHost.start(request);
        AppHost.idle();
        List<String> all = Arrays.asList(pictures.list());
        java.util.Collections.sort(all);
        RecyclerView grid = selector.findViewById(R.id.recycler_view_images);
        grid.findViewHolderForAdapterPosition(all.indexOf("selfie.png")).itemView.performClick();
        AppHost.idle();
        selector.findViewById(R.id.button_select_images).performClick();
        shadowOf(host).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        AppHost.idle();
    }
}
