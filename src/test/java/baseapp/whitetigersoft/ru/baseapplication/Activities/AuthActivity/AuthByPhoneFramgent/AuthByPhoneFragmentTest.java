/*
 * Robolectric tests of phone sign-in through the real screens. Each test launches the app, types a
 * number on the splash screen and asks for a code through askCode. It then reads the code the test
 * server issued and drives the code field, the sign-in button and the resend label. Network loss
 * is simulated by swapping the ConnectivityManager's active network with network(), which returns
 * the previous value so the caller can put it back. Each test uses its own phone number, so codes
 * and countdowns from one test don't reach another.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.AuthByPhoneFramgent;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in by phone, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AuthByPhoneFragmentTest {

    /**
     * Returns the splash activity itself, because the code step is checked by finding views on
     * that same activity.
     */
    private static Activity askCode(String phone) {
        final Activity splash = AppHost.launch();
        // The phone field must exist before setText, since the sign-in form only appears after the
        // app's start-up work is done.
        AppHost.waitFor(() -> splash.findViewById(R.id.masked_edit_text_phone_number) != null);
        ((EditText) splash.findViewById(R.id.masked_edit_text_phone_number)).setText(phone);
        splash.findViewById(R.id.button_get_code_by_phone).performClick();
        return splash;
    }

    /**
     * Matches whole texts gathered from every view under the window, so it also finds errors shown
     * in views outside the fragment.
     */
    private static boolean shows(Activity activity, String text) {
        return AppHost.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Takes the device off the network (null) or puts it back on; returns the network it had. */
    private static NetworkInfo network(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        // After this call getActiveNetworkInfo returns the given value, so passing null makes the
        // app see no active network.
        shadowOf(cm).setActiveNetworkInfo(network);
        return was;
    }

    @Test
    public void wrongCodeShowsErrorAndRightCodeSignsIn() {
        // An 11-digit number passes the form check; shortNumberShowsFormError uses 7 digits to
        // fail it.
        final Activity splash = askCode("79990000201");
        AppHost.waitFor(() -> splash.findViewById(R.id.edit_text_auth_code) != null);
        // The countdown prefix on the resend label shows that the code request has finished. Only
        // after that is the server asked for the code, so the test never reads it too early.
        AppHost.waitFor(() -> ((TextView) splash.findViewById(R.id.text_view_send_auth_code_again)).getText().toString()
                .startsWith(splash.getString(R.string.string_send_code_after)));
        String code = AppHost.server().smsCode("79990000201");

        EditText codeField = (EditText) splash.findViewById(R.id.edit_text_auth_code);
        // Picks a code that is certain to be wrong. If the real code is "0000" it sends "1111",
        // and otherwise "0000"; for example, a real code of "4821" gives "0000".
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        splash.findViewById(R.id.button_auth_by_phone).performClick();
        AppHost.waitFor(() -> shows(splash, "Неверный код"));
        // A rejected code must leave the user still needing sign-in, so this guards against a
        // failed check that signs the user in anyway.
        assertTrue(App.getInstance().getAppUser().isAuthNeeded());

        // the code is taken, then the connection drops before the profile loads
        codeField.setText(code);
        splash.findViewById(R.id.button_auth_by_phone).performClick();
        NetworkInfo online = network(null);
        AppHost.waitFor(() -> shows(splash, splash.getString(R.string.no_internet_connection)));
        TextView resend = (TextView) splash.findViewById(R.id.text_view_send_auth_code_again);
        // After a failed sign-in the resend label must be enabled and show "send again", whatever
        // state the countdown was in.
        assertTrue(resend.isEnabled());
        assertEquals(splash.getString(R.string.string_send_code_again), resend.getText().toString());

        network(online);
        // The same code is sent again once the network is back; the test expects it to still be
        // accepted after the earlier attempt failed.
        splash.findViewById(R.id.button_auth_by_phone).performClick();
        // The splash screen shows that sign-in finished by starting another activity, and this
        // wait blocks until one is queued.
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertFalse(App.getInstance().getAppUser().isAuthNeeded());
        // A number that has never registered must lead to RegistrationActivity.
        assertEquals(RegistrationActivity.class, AppHost.follow(splash).getClass());
    }

    @Test
    public void shortNumberShowsFormError() {
        final Activity splash = askCode("7999000");
        AppHost.waitFor(() -> shows(splash, splash.getString(R.string.string_wrong_phone_number)));
        // The code field never appears, so a rejected number stops on the phone step without a
        // code request.
        assertTrue(splash.findViewById(R.id.edit_text_auth_code) == null);
    }

    @Test
    public void resendAfterCountdownSendsNewCode() throws InterruptedException {
        final Activity splash = askCode("79990000202");
        AppHost.waitFor(() -> splash.findViewById(R.id.edit_text_auth_code) != null);
        final TextView resend = (TextView) splash.findViewById(R.id.text_view_send_auth_code_again);
        // While the countdown runs, the resend label must not accept clicks.
        assertFalse(resend.isEnabled());
        // The loop sleeps on the real clock and calls AppHost.idle between checks, so a countdown
        // based on real time can finish. The 40 s limit stops the loop, and the assertEquals after
        // it fails if the label never turned into "send again".
        long end = System.currentTimeMillis() + 40_000;
        while (!resend.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            AppHost.idle();
        }
        assertEquals(splash.getString(R.string.string_send_code_again), resend.getText().toString());

        EditText codeField = (EditText) splash.findViewById(R.id.edit_text_auth_code);
        String code = AppHost.server().smsCode("79990000202");
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        splash.findViewById(R.id.button_auth_by_phone).performClick();
        AppHost.waitFor(() -> shows(splash, "Неверный код"));
        // A wrong code must not disable resending once the countdown is over.
        assertTrue(resend.isEnabled());

        NetworkInfo online = network(null);
        // A resend tried while offline must show the no-internet error and leave the label
        // enabled, so the user can try again.
        resend.performClick();
        AppHost.waitFor(() -> shows(splash, splash.getString(R.string.no_internet_connection)));
        network(online);
        assertTrue(resend.isEnabled());

        resend.performClick();
        AppHost.waitFor(() -> shows(splash, splash.getString(R.string.string_code_sent_again)));
        // A successful resend disables the label again, which means a new countdown has started.
        assertFalse(resend.isEnabled());
    }
}
