package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void pushSwitchesAreSavedAndReload() {
        final String token = AppHost.registeredUser("9990006101", "Анна", 2);
        MainActivity main = openSettings(token);
        SwitchCompat push = main.findViewById(R.id.switch_enable_push);
        assertTrue(push.isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_show_full_push)).isChecked());

        push.performClick();
        AppHost.waitFor(() -> settings(token).get("isPushNotificationsEnabled").getAsInt() == 0);
        assertEquals(View.GONE, main.findViewById(R.id.layout_push_variants).getVisibility());
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("Настройки сохранены"));
        main = reopen(main);
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_enable_push)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.layout_push_variants).getVisibility());

        main.findViewById(R.id.switch_enable_push).performClick();
        AppHost.waitFor(() -> settings(token).get("isPushNotificationsEnabled").getAsInt() == 1);
        main.findViewById(R.id.switch_show_only_notifications).performClick();
        AppHost.waitFor(() -> settings(token).get("showNotificationOnly").getAsInt() == 1);
        assertEquals(0, settings(token).get("displayFullNotification").getAsInt());
        main = reopen(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_push_variants).getVisibility());
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_show_full_push)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_show_only_notifications)).isChecked());
    }

    static MainActivity openSettings(String token) {
        final Activity splash = AppHost.launchAs(token);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) AppHost.follow(splash);
        return reopen(main);
    }

    private static MainActivity reopen(final MainActivity main) {
        main.loadFragment(new SettingsFragment(), false);
        AppHost.idle();
        AppHost.waitFor(() -> ((Spinner) main.findViewById(R.id.spinner_choose_search_criterion)).getAdapter() != null);
        return main;
    }

    private static JsonObject settings(String token) {
        return AppHost.api("project/user-settings/get-settings", token).getAsJsonObject("userSettings");
    }
}
