/*
 * Robolectric tests of where the app's start screen leads. A guest stays on phone sign-in, a
 * stored token is routed by the user's registration state, an expired token is logged out with a
 * message, and a launch without network offers a retry. Routing is checked through the next
 * activity the splash screen started, which is only peeked so that AppHost.follow can still take
 * it.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void guestSeesPhoneSignIn() {
        final Activity splash = AppHost.launch();
        AppHost.waitFor(() -> splash.findViewById(R.id.masked_edit_text_phone_number) != null);
        // Reaching the phone form also means the app config has loaded, so it must not be null.
        assertNotNull(App.getInstance().getAppConfig());
    }

    @Test
    public void storedTokenRoutesNewUserToRegistration() {
        // The token comes from a user who only signed in and never registered, so the app must
        // send it to registration.
        final Activity splash = AppHost.launchAs(AppHost.signIn("9990000101"));
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class, AppHost.follow(splash).getClass());
        // Registration status 0 is what this test expects for a user who has only signed in.
        assertEquals(0, App.getInstance().getAppUser().getUser().getRegistrationStatus());
    }

    @Test
    public void storedTokenRoutesRegisteredUserToMain() {
        // A registered user with a stored token skips sign-in and goes straight to MainActivity.
        final Activity splash = AppHost.launchAs(AppHost.registeredUser("9990000102", "Анна", 2));
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, AppHost.follow(splash).getClass());
    }

    @Test
    public void expiredTokenLogsOutWithItsMessageToPhoneSignIn() {
        String token = AppHost.signIn("9990000103");
        // The token expires on the server after it was issued, so the app only finds out at
        // launch.
        AppHost.server().expireToken("9990000103");
        final Activity splash = AppHost.launchAs(token);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The toast text must be the expired-session string, and the user must be signed out
        // before the app moves on.
        assertEquals(splash.getString(R.string.string_expired_session), ShadowToast.getTextOfLatestToast());
        assertTrue(App.getInstance().getAppUser().isAuthNeeded());
        final Activity restarted = AppHost.follow(splash);
        AppHost.waitFor(() -> restarted.findViewById(R.id.masked_edit_text_phone_number) != null);
        // Exactly one toast is counted even after the restarted screen loads, so the message is
        // not shown twice.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void noInternetShowsErrorAndRetryLoads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final Activity splash = AppHost.launch();
        final String error = splash.getString(R.string.no_internet_connection);
        AppHost.waitFor(() -> AppHost.texts(splash.getWindow().getDecorView()).contains(error));

        shadowOf(cm).setActiveNetworkInfo(network);
        // Retry is tapped by its visible text "Повторить". With the network back, the phone form
        // must then appear on the same activity.
        AppHost.click(splash.getWindow().getDecorView(), "Повторить");
        AppHost.waitFor(() -> splash.findViewById(R.id.masked_edit_text_phone_number) != null);
    }
}
