/*
 * A Robolectric test of the country and city chooser as it is reached from registration. Each pick
 * starts the chooser for a result. The test starts that intent itself, drives paging, search and
 * item clicks, and passes the chooser's result back to the registration screen with receiveResult.
 * The test then checks the registration screen's labels.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.ChooseCountryOrCityActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseCountryOrCityActivityTest {

    @Test
    public void searchPageAndPickCountryThenCity() {
        // A user who only signed in is routed to registration, which holds the country and city
        // fields.
        final Activity splash = AppHost.launchAs(AppHost.signIn("9990000311"));
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity registration = AppHost.follow(splash);
        AppHost.idle();
        TextView country = registration.findViewById(R.id.text_view_user_country);
        TextView city = registration.findViewById(R.id.text_view_user_city);

        country.performClick();
        // The chooser's request intent is kept so the result can be delivered against it later.
        Intent request = shadowOf(registration).getNextStartedActivityForResult().intent;
        final Activity chooser = AppHost.start(request);
        final RecyclerView list = chooser.findViewById(R.id.recycler_view);
        // The first page holds 20 countries.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end brings the list to its bottom. The list is then expected to
        // load the next page, 22 items in all.
        list.scrollBy(0, 100000);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 22);

        MenuItem search = ((Toolbar) chooser.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("стан", false);
        // Moves the main looper clock forward one second, so work the search posted with a delay
        // of up to a second runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
        AppHost.idle();
        // The query "стан" must give exactly these three countries, in this order.
        assertEquals(Arrays.asList("Казахстан", "Узбекистан", "Таджикистан"), AppHost.texts(list));

        AppHost.clickItem(list, "Казахстан");
        // Picking an item finishes the chooser with a result.
        assertTrue(chooser.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so it is handed
        // over by hand.
        shadowOf(registration).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("Казахстан", country.getText().toString());

        city.performClick();
        request = shadowOf(registration).getNextStartedActivityForResult().intent;
        final Activity cityChooser = AppHost.start(request);
        final RecyclerView cities = cityChooser.findViewById(R.id.recycler_view);
        // The city list depends on the chosen country; for Kazakhstan it holds three cities.
        AppHost.waitFor(() -> cities.getAdapter().getItemCount() == 3);
        AppHost.idle();
        assertEquals(Arrays.asList("Алматы", "Астана", "Шымкент"), AppHost.texts(cities));
        AppHost.clickItem(cities, "Алматы");
        shadowOf(registration).receiveResult(request, shadowOf(cityChooser).getResultCode(), shadowOf(cityChooser).getResultIntent());
        assertEquals("Алматы", city.getText().toString());

        country.performClick();
        request = shadowOf(registration).getNextStartedActivityForResult().intent;
        final Activity again = AppHost.start(request);
        final RecyclerView countries = again.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> countries.getAdapter().getItemCount() == 20);
        AppHost.idle();
        AppHost.clickItem(countries, "Россия");
        shadowOf(registration).receiveResult(request, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("Россия", country.getText().toString());
        // Choosing another country clears the city back to "Не выбрано", so a city can't stay
        // attached to the wrong country.
        assertEquals("Не выбрано", city.getText().toString());
    }
}
