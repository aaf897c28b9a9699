/*
 * Tests buying premium from MainActivity's settings, going through the purchase activity and the
 * Play billing screen. Each test then checks the result code, the server's profile and what the
 * screen shows. openBuyOptions opens the two-option dialog from the search-by-preferences switch.
 * buy clicks an option, starts each requested activity by hand and relays every activity result
 * back to the activity that asked for it. Without PlayBillingService.letOnePurchaseThrough, the
 * test expects the purchase to end cancelled.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.Spinner;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubplay.PlayBillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Test
    public void unpaidPurchaseBuysNothing() {
        String token = AppHost.registeredUser("9990006401", "Анна", 2);
        MainActivity main = AppHost.openSettings(token);
        ListView options = openBuyOptions(main);
        // There are exactly two options in this order: index 0 is one month and index 1 is three
        // months.
        assertEquals(Arrays.asList("Премиум на 1 месяц (299 ₽)", "Премиум на 3 месяца (699 ₽)"), items(options));

        Activity purchase = buy(main, options, 0);
        // After a cancelled purchase every effect must be absent: no subscription on the server,
        // no local flag, no success text, and the switch left off.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        assertFalse(AppHost.api("common/user/profile", token).getAsJsonObject("user").has("subscription"));
        assertFalse(App.getInstance().getAppUser().getUser().isSubscripted());
        assertFalse(AppHost.texts(main.getWindow().getDecorView()).contains("Оплата прошла успешно"));
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_choose_search_criterion_by_preferences_list)).isChecked());
    }

    @Test
    public void paidPurchaseMakesTheUserPremium() {
        final String token = AppHost.registeredUser("9990006402", "Анна", 2);
        final MainActivity main = AppHost.openSettings(token);
        // This must be called before buy, so that the Play screen started inside buy returns a
        // paid result.
        PlayBillingService.letOnePurchaseThrough();
        Activity purchase = buy(main, openBuyOptions(main), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        assertTrue(AppHost.api("common/user/profile", token).getAsJsonObject("user").has("subscription"));
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("Оплата прошла успешно"));

        // Waits until the criterion spinner has an adapter before clicking the switch again.
        AppHost.waitFor(() -> ((Spinner) main.findViewById(R.id.spinner_choose_search_criterion)).getAdapter() != null);
        main.findViewById(R.id.switch_choose_search_criterion_by_preferences_list).performClick();
        // With premium the switch now turns search by preferences on, and the server's setting
        // becoming 1 proves the click took effect.
        AppHost.waitFor(() -> AppHost.api("project/user-settings/get-settings", token)
                .getAsJsonObject("userSettings").get("searchByPreferences").getAsInt() == 1);
        // The product was consumed: another user on this device pays again, and without paying gets nothing.
        String next = AppHost.registeredUser("9990006403", "Вика", 2);
        MainActivity other = AppHost.openSettings(next);
        Activity unpaid = buy(other, openBuyOptions(other), 1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        assertFalse(AppHost.api("common/user/profile", next).getAsJsonObject("user").has("subscription"));
    }

    /** Asks for search by preferences, and takes the offer to buy premium. */
    private static ListView openBuyOptions(MainActivity main) {
        // Turning the switch on as a non-premium user shows a dialog, and its positive button
        // leads on to the list of options.
        main.findViewById(R.id.switch_choose_search_criterion_by_preferences_list).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling first lets the click's posted work run before polling for the options dialog.
        AppHost.idle();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is turned into a string, so the list holds the labels as shown,
            // price included.
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Chooses the option and goes through Play's purchase screen as the device would; returns the finished purchase. */
    public static Activity buy(MainActivity main, ListView options, int option) {
        // Clicking the option makes MainActivity start the purchase activity for a result.
        options.performItemClick(null, option, 0);
        AppHost.idle();
        // The request is kept so that its result can be delivered back to MainActivity at the end.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric only records started activities, so each one is created here from its
        // intent.
        final Activity purchase = AppHost.start(request);
        final ShadowActivity shadow = shadowOf(purchase);
        // The purchase activity asks Play through an intent sender, so the test waits for that
        // request to exist before going on.
        AppHost.waitFor(() -> shadow.getLastIntentSenderRequest() != null);
        Activity play = AppHost.start(shadow.getNextStartedActivity());
        // Hands the Play screen's result to the purchase activity under the same request code it
        // used.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode,
                shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        // Waiting until the purchase activity is finishing means its own result has been set.
        AppHost.waitFor(purchase::isFinishing);
        // Passes the purchase's result and data to MainActivity as the answer to its original
        // request.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        AppHost.idle();
        return purchase;
    }
}
