/*
 * Robolectric tests that drive the settings screen through its views and then read the stored
 * values back from the settings API to check that push options, search radius, search by city and
 * the premium-only preferences switch are saved and shown again. Each test registers a user, opens
 * settings with AppHost.openSettings and changes a control. It then polls with AppHost.waitFor
 * until the server shows the change, because saving does not finish at once. Radius changes wait
 * out a one-second save delay, so the test sleeps on the wall clock and also advances the main
 * looper. AppHost.showSettings reopens the screen, so later assertions check what was reloaded
 * rather than the views already on screen.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        MainActivity main = AppHost.openSettings(token);
        SwitchCompat push = main.findViewById(R.id.switch_enable_push);
        // A freshly registered user starts with both push and full push switched on, and these
        // defaults are checked before anything changes.
        assertTrue(push.isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_show_full_push)).isChecked());

        push.performClick();
        // The switch flips at once but the save does not, so the test polls the server; the API
        // reports these flags as the ints 0 and 1.
        AppHost.waitFor(() -> settings(token).get("isPushNotificationsEnabled").getAsInt() == 0);
        assertEquals(View.GONE, main.findViewById(R.id.layout_push_variants).getVisibility());
        // The lambda needs an effectively final reference, and main is reassigned further down.
        final MainActivity shown = main;
        // Waits for the settings-saved message so the save has finished before the screen is
        // replaced.
        AppHost.waitFor(() -> AppHost.texts(shown.getWindow().getDecorView()).contains("Настройки сохранены"));
        // showSettings returns the activity to use from here on, and every later lookup goes
        // through the new reference.
        main = AppHost.showSettings(main);
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_enable_push)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.layout_push_variants).getVisibility());

        main.findViewById(R.id.switch_enable_push).performClick();
        AppHost.waitFor(() -> settings(token).get("isPushNotificationsEnabled").getAsInt() == 1);
        main.findViewById(R.id.switch_show_only_notifications).performClick();
        AppHost.waitFor(() -> settings(token).get("showNotificationOnly").getAsInt() == 1);
        // Turning on show-only leaves displayFullNotification at 0, so the two options are stored
        // as separate flags and only one is on here.
        assertEquals(0, settings(token).get("displayFullNotification").getAsInt());
        main = AppHost.showSettings(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_push_variants).getVisibility());
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_show_full_push)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_show_only_notifications)).isChecked());

        // Left before its settings load, then opened again.
        main.loadFragment(new SettingsFragment(), false);
        // Running the pending transaction now swaps the fragment straight away, so the earlier
        // settings fragment is left while its load may still be running.
        main.getSupportFragmentManager().executePendingTransactions();
        main = AppHost.showSettings(main);
        // The value saved before the interrupted load must still be shown after the screen
        // reopens.
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_show_only_notifications)).isChecked());
    }

    @Test
    public void searchAreaByRadiusThenCityAndPreferencesNeedPremium() throws InterruptedException {
        final String token = AppHost.registeredUser("9990006111", "Анна", 2);
        MainActivity main = AppHost.openSettings(token);
        TextView value = main.findViewById(R.id.text_view_search_criterion);
        // A new user searches by radius with a starting value of 50.
        assertEquals("По радиусу", ((TextView) main.findViewById(R.id.text_view_search_criterion_title)).getText().toString());
        assertEquals("50", value.getText().toString());

        drag((SeekBar) main.findViewById(R.id.seekbar_search_percent), 30);
        // The label follows the bar at once, but the server only gets 30 after the delay that drag
        // waits out.
        assertEquals("30", value.getText().toString());
        AppHost.waitFor(() -> settings(token).get("radius").getAsInt() == 30);

        ((Spinner) main.findViewById(R.id.spinner_choose_search_criterion)).setSelection(1);
        // Selecting spinner index 1 switches the search to by-city, and the server stores searchBy
        // as 1.
        AppHost.waitFor(() -> settings(token).get("searchBy").getAsInt() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.seekbar_search_percent).getVisibility());
        // In city mode the bar is hidden and the value text becomes a prompt to pick a city.
        assertEquals("Выберите город", value.getText().toString());
        AppHost.choose(main, R.id.text_view_search_criterion, "Казань");
        assertEquals("Казань", value.getText().toString());
        // Waits for the city key to exist first; getAsJsonObject on a missing key gives null, and
        // the next line would then fail.
        AppHost.waitFor(() -> settings(token).has("city"));
        assertEquals("Казань", settings(token).getAsJsonObject("city").get("name").getAsString());

        main = AppHost.showSettings(main);
        assertEquals("По городу", ((TextView) main.findViewById(R.id.text_view_search_criterion_title)).getText().toString());
        assertEquals("Казань", ((TextView) main.findViewById(R.id.text_view_search_criterion)).getText().toString());
        // Tapping the chosen city opens the picker again, and the current city is passed in the
        // "city" extra.
        main.findViewById(R.id.text_view_search_criterion).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("Казань", ((City) request.getParcelableExtra("city")).getName());

        SwitchCompat byPreferences = main.findViewById(R.id.switch_choose_search_criterion_by_preferences_list);
        byPreferences.performClick();
        // Without premium the switch does not stay on, a dialog offers premium instead, and the
        // server value stays 0.
        assertFalse(byPreferences.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first argument is the failure message, so a failed run prints every text the dialog
        // shows.
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).toString(),
                AppHost.texts(dialog.getWindow().getDecorView()).contains("Купите премиум, чтобы искать по предпочтениям"));
        assertEquals(0, settings(token).get("searchByPreferences").getAsInt());
    }

    @Test
    public void radiusAtZeroIsSentAsOne() throws InterruptedException {
        final String token = AppHost.registeredUser("9990006121", "Анна", 2);
        MainActivity main = AppHost.openSettings(token);
        drag((SeekBar) main.findViewById(R.id.seekbar_search_percent), 0);
        // A bar at 0 is shown as 1 and sent as 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.text_view_search_criterion)).getText().toString());
        AppHost.waitFor(() -> settings(token).get("radius").getAsInt() == 1);
    }

    @Test
    public void settingsThatCantLoadOfflineShowTheError() {
        MainActivity main = (MainActivity) AppHost.signedIn(AppHost.registeredUser("9990006131", "Анна", 2));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before the fragment loads makes the app behave as if it is
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.loadFragment(new SettingsFragment(), false);
        AppHost.idle();
        // A settings load that fails offline is reported as a toast with the
        // no_internet_connection string.
        assertEquals(main.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void radiusIsSavedWhileTheBarIsHeld() throws InterruptedException {
        final String token = AppHost.registeredUser("9990006141", "Анна", 2);
        MainActivity main = AppHost.openSettings(token);
        final SeekBar bar = main.findViewById(R.id.seekbar_search_percent);
        // The same timestamp is used for the whole gesture, so down, move and up form one touch.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Presses at the middle of the bar and moves to a quarter of its width, with no ACTION_UP
        // until after the save.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, y, 0));
        // Checks that the move registered, since the starting value is 50.
        assertTrue(bar.getProgress() < 50);
        // The delay is measured on the wall clock as well as the looper clock, so both must pass.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The save must happen while the bar is still held, not only on release.
        AppHost.waitFor(() -> settings(token).get("radius").getAsInt() == bar.getProgress());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 4f, y, 0));
    }

    /** Drags the bar to the value and lets the one-second save delay pass (it reads the wall clock too). */
    private static void drag(SeekBar bar, int progress) throws InterruptedException {
        // Calls the listener by hand to replay the start, change and stop steps of a real drag
        // without touch events.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Each call is a fresh API request, so the waitFor loops that use it see the server's current
     * state.
     */
    private static JsonObject settings(String token) {
        return AppHost.api("project/user-settings/get-settings", token).getAsJsonObject("userSettings");
    }
}
