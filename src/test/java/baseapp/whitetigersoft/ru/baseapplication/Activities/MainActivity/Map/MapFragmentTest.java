/*
 * Robolectric tests for the map screen. Each test creates users on the server through AppHost,
 * signs one user in, opens Map from the drawer, and checks what the screen shows and what location
 * it sends. Markers are the children of mapView's first child: markers keeps only the visible
 * ones, while markerCount counts all of them. This lets the threshold slider be checked by markers
 * being hidden rather than removed. Location is controlled with AppHost.allowLocation and
 * AppHost.fix and with the location and connectivity shadows. The longitude stored in the profile
 * API shows whether a fix reached the server.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Map;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.ChatFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    /** A moderated woman of the given height and weight, with a photo, who shared her location. */
    private static String woman(String phone, String name, int growth, int weight, double latitude, double longitude) {
        String token = AppHost.registeredUser(phone, name, 2);
        // Each woman gets a growth and weight, one photo and a stored position, so she can appear
        // as a marker.
        AppHost.api("common/user/change-profile", token, "growth", String.valueOf(growth), "weight", String.valueOf(weight));
        AppHost.photos(token, 1);
        AppHost.locate(token, latitude, longitude);
        return token;
    }

    private static String man(String phone, String name) {
        // Men get a photo but no position or body measures.
        String token = AppHost.registeredUser(phone, name, 1);
        AppHost.photos(token, 1);
        return token;
    }

    /** The markers on the (stand-in) map that are shown. */
    private static List<View> markers(MainActivity main) {
        // Children that are not VISIBLE count as filtered out.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mapView)).getChildAt(0);
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(row.getChildAt(i));
        }
        return shown;
    }

    private static int markerCount(MainActivity main) {
        // Counts hidden markers too, so it serves to wait until loading is done.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mapView)).getChildAt(0)).getChildCount();
    }

    private static void slide(MainActivity main, int steps) {
        SeekBar seekBar = main.findViewById(R.id.seekbar_preferences_percent);
        // Each right-arrow key press moves the SeekBar by its key increment; in the test below, 50
        // presses move the label from 50% to 75%.
        for (int i = 0; i < steps; i++) {
            seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    private static String threshold(MainActivity main) {
        return ((TextView) main.findViewById(R.id.text_view_seekbar_proggress)).getText().toString();
    }

    private static void openMap(MainActivity main) {
        AppHost.clickItem((RecyclerView) main.findViewById(R.id.recycler_view_menu), main.getString(R.string.string_title_map));
        AppHost.idle();
        // Checks right after idling that the map fragment replaced the previous screen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper) instanceof MapFragment);
    }

    @Test
    public void markersFollowTheThresholdAndOpenChats() {
        // The two women differ in growth, 170 against 190, and slightly in position, and both are
        // close to the fix used below.
        woman("79004002001", "Алиса", 170, 55, -47.1, -130.11);
        woman("79004002002", "Белла", 190, 55, -47.11, -130.1);
        String me = man("79004002003", "Виктор");
        // The saved growth range of 160 to 180 holds Алиса's 170 but not Белла's 190; at 75% one
        // marker stays visible, and it opens Алиса's chat.
        AppHost.api("project/preferences/save-preferences", me, "minGrowth", "160", "maxGrowth", "180");
        final MainActivity main = (MainActivity) AppHost.signedIn(me);
        openMap(main);
        AppHost.allowLocation();
        AppHost.fix(-47.1, -130.1);
        main.findViewById(R.id.button_allow_gps).performClick();
        AppHost.waitFor(() -> main.findViewById(R.id.mapView).getVisibility() == View.VISIBLE);
        AppHost.idle();
        // The same fix is set again once the map is visible, before waiting for both markers.
        AppHost.fix(-47.1, -130.1);
        AppHost.waitFor(() -> markerCount(main) == 2);
        // The server's stored longitude equals the fix, which shows the app sent it.
        assertEquals(-130.1, AppHost.api("common/user/profile", me).getAsJsonObject("user").get("longitude").getAsDouble(), 1e-6);
        // The threshold starts at 50%, where both markers are visible.
        assertEquals("50%", threshold(main));
        assertEquals(2, markers(main).size());

        slide(main, 50);
        assertEquals("75%", threshold(main));
        assertEquals(1, markers(main).size());
        markers(main).get(0).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper) instanceof ChatFragment);
        assertEquals("Алиса", main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper).getArguments().getString("chatTitle"));
    }

    @Test
    public void unmoderatedUserSeesTheBlocker() {
        // The user only signs in and registers a profile with one photo, so stays unmoderated.
        String me = AppHost.signIn("79004002101");
        AppHost.api("common/user/register-profile", me, "name", "Юрий", "gender", "1", "age", "30",
                "countryId", "1", "cityId", "1", "fileIds[0]", String.valueOf(AppHost.upload(me)));
        MainActivity main = (MainActivity) AppHost.signedIn(me);
        openMap(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_blocker).getVisibility());
        // The blocker takes the place of the map wrapper, which is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.linear_layout_map_wrapper).getVisibility());
    }

    @Test
    public void withoutAFixLocationSettingsOpenAndTheFixIsSentOnReturn() {
        String me = man("79004002301", "Захар");
        final MainActivity main = (MainActivity) AppHost.signedIn(me);
        openMap(main);
        AppHost.allowLocation();
        // With permission but no fix, the tap shows a toast and opens the system location
        // settings.
        main.findViewById(R.id.button_allow_gps).performClick();
        assertEquals("Включите геолокацию, чтобы увидеть карту", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        AppHost.fix(-49.1, -132.1);
        // Calling onResume directly stands for returning from the settings screen, and the new fix
        // is then sent.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper).onResume();
        AppHost.waitFor(() -> main.findViewById(R.id.mapView).getVisibility() == View.VISIBLE);
        assertEquals(-132.1, AppHost.api("common/user/profile", me).getAsJsonObject("user").get("longitude").getAsDouble(), 1e-6);

        // A later resume sends nothing again.
        AppHost.fix(-49.2, -132.2);
        // After the first send, a second resume with a different fix must leave the stored
        // longitude unchanged.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper).onResume();
        // Waits until the latest dialog is no longer showing before reading the server value.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-132.1, AppHost.api("common/user/profile", me).getAsJsonObject("user").get("longitude").getAsDouble(), 1e-6);
    }

    @Test
    public void withLocationServicesOffAndNoFixNoEmptyPlaceIsSent() {
        String me = man("79004002401", "Яков");
        // A position is stored beforehand, so an empty place written over it would show up as a
        // changed longitude.
        AppHost.locate(me, -48.1, -131.1);
        final MainActivity main = (MainActivity) AppHost.signedIn(me);
        openMap(main);
        AppHost.allowLocation();
        // Location services are turned off in the LocationManager shadow while the permission
        // stays granted.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        main.findViewById(R.id.button_allow_gps).performClick();
        AppHost.idle();
        assertEquals("Включите геолокацию, чтобы увидеть карту", ShadowToast.getTextOfLatestToast());
        // The longitude is unchanged, so nothing was sent without a fix.
        assertEquals(-131.1, AppHost.api("common/user/profile", me).getAsJsonObject("user").get("longitude").getAsDouble(), 1e-6);

        // The map opened again with the permission held, still with services off.
        main.loadFragment(new MapFragment(), false);
        AppHost.idle();
        // With the permission already held, the map view is visible even though location services
        // are off.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mapView).getVisibility());
    }

    @Test
    public void withoutANetworkTheLoadingEndsWithTheError() {
        String me = man("79004002501", "Лев");
        final MainActivity main = (MainActivity) AppHost.signedIn(me);
        openMap(main);
        AppHost.allowLocation();
        AppHost.fix(-48.2, -131.2);
        // A null active network makes the device look offline before the tap.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.button_allow_gps).performClick();
        AppHost.idle();
        // The loading dialog must be closed and the connection error text shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("Отсутствует соединение с Интернетом"));
    }
}
