/*
 * Robolectric tests of the preferences screen, driven through its list of rows. Each test signs in
 * a registered user and hosts a new MyPreferencesFragment in MainActivity. It then changes
 * spinners and the age slider, and checks three things: which body-measurement rows show, what the
 * server stores, and what comes back when the screen is reopened. Rows are found by their title
 * text through AppHost.row, so a changed row title breaks every lookup.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class MyPreferencesFragmentTest {

    /**
     * Every body-measurement row title the screen can show. bodyRows checks them in this order, so
     * the expected lists in the tests follow it.
     */
    private static final String[] BODY_ROWS = {"Длина пениса", "Объём груди", "Объём талии", "Объём бёдер", "Размер груди"};

    @Test
    public void womanSetsPartnerPreferences() {
        String token = AppHost.registeredUser("9990005101", "Анна", 2);
        MainActivity main = (MainActivity) AppHost.signedIn(token);
        RecyclerView list = open(main);
        // A user registered with gender 2 starts with only the first body row.
        assertEquals("[Длина пениса]", bodyRows(list).toString());

        // Position 1 of the preferences spinner hides that row and shows the other four instead.
        select(list, "Предпочтения", 1);
        assertEquals("[Объём груди, Объём талии, Объём бёдер, Размер груди]", bodyRows(list).toString());

        View age = AppHost.row(list, "Возраст: ");
        // The drag starts at the left edge and ends at a quarter of the width, so only the lower
        // thumb moves. The lower bound must leave its starting value while the upper one stays at
        // its end value.
        drag(age.findViewById(R.id.range_seekbar), 0.25f);
        String from = ((TextView) age.findViewById(R.id.text_view_value_from)).getText().toString();
        // The exact new value depends on the slider's width, so it is kept in from and later
        // compared with the server and with the reopened screen.
        assertNotEquals("18", from);
        assertEquals("80", ((TextView) age.findViewById(R.id.text_view_value_to)).getText().toString());
        select(list, "Курение", 2);

        AppHost.click(AppHost.row(list, "Сохранить"), "Сохранить");
        // Saving runs asynchronously, and the confirmation text marks the point after which
        // reading the server is meaningful.
        AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Предпочтения сохранены"));
        JsonObject saved = AppHost.api("project/preferences/get-preferences", token).getAsJsonObject("userPreferences");
        // The server holds the spinner position plus one: preferences position 1 is stored as 2,
        // and smoking position 2 is stored as 3.
        assertEquals(2, saved.get("sexualOrientation").getAsInt());
        assertEquals(from, saved.get("minAge").getAsString());
        assertEquals(3, saved.get("smokingPreference").getAsInt());

        // Reopening builds a new fragment, so the checks below prove the values come back from the
        // saved preferences and not from the old views.
        list = open(main);
        assertEquals(1, spinner(list, "Предпочтения").getSelectedItemPosition());
        age = AppHost.row(list, "Возраст: ");
        assertEquals(from, ((TextView) age.findViewById(R.id.text_view_value_from)).getText().toString());
        assertEquals(2, spinner(list, "Курение").getSelectedItemPosition());
    }

    @Test
    public void bodyRowsFollowOwnGenderAndOrientation() {
        RecyclerView list = open((MainActivity) AppHost.signedIn(AppHost.registeredUser("9990005102", "Иван", 1)));
        // With gender 1 the starting rows are the four that gender 2 only gets after choosing
        // position 1.
        assertEquals("[Объём груди, Объём талии, Объём бёдер, Размер груди]", bodyRows(list).toString());
        select(list, "Предпочтения", 1);
        assertEquals("[Длина пениса]", bodyRows(list).toString());
        // Position 2 shows all five rows, in BODY_ROWS order.
        select(list, "Предпочтения", 2);
        assertEquals(Arrays.asList(BODY_ROWS), bodyRows(list));
    }

    /** Shows the preferences screen in the main screen's content and waits for its rows. */
    private static RecyclerView open(MainActivity main) {
        final MyPreferencesFragment fragment = new MyPreferencesFragment();
        main.loadFragment(fragment, false);
        // Rows load after the fragment is attached, so this waits until the view exists and the
        // list has bound at least one child; earlier row lookups would find nothing.
        AppHost.waitFor(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.recycler_view_preferences)).getChildCount() > 0);
        return fragment.getView().findViewById(R.id.recycler_view_preferences);
    }

    /**
     * Returns the titles from BODY_ROWS that currently have a row, in BODY_ROWS order, or an empty
     * list when none show.
     */
    private static List<String> bodyRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (String title : BODY_ROWS) {
            if (AppHost.row(list, title) != null) {
                rows.add(title);
            }
        }
        return rows;
    }

    private static Spinner spinner(RecyclerView list, String title) {
        return AppHost.row(list, title).findViewById(R.id.spinner_value);
    }

    private static void select(RecyclerView list, String title, int position) {
        spinner(list, title).setSelection(position);
        // Runs pending main-looper work so the selection listener has rebuilt the rows before the
        // next lookup.
        AppHost.idle();
    }

    /** Drags the lower thumb of the slider from its start to the given share of its width. */
    private static void drag(View seekBar, float share) {
        // All three events share one timestamp, so the gesture has no duration.
        long t = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        // The down event lands one pixel inside the left padding, where the lower thumb sits at
        // the start of the track.
        float x = seekBar.getPaddingLeft() + 1;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The end point is measured from the view's left edge, padding included. For example, a
        // share of 0.25 on a 400-pixel bar puts the move and up events at x = 100.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, seekBar.getWidth() * share, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, seekBar.getWidth() * share, y, 0));
        AppHost.idle();
    }
}
