/*
 * Robolectric tests that start from the splash sign-in screen and check that a social sign-in
 * result either routes a new user to registration or, when cancelled, leaves the screen as it was.
 * Both flows click a social button, take the login request the app started with takeStarted, build
 * the SDK's reply for that request and hand it back with receiveResult. After that the app's own
 * handling decides whether sign-in is done. Routing is detected by a newly started activity.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.facebook.AccessToken;
import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook and VK sign-in: the test plays the sign-in service's part by handing the SDK's result
 * back to the app; the app's own code does the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /**
     * Waiting for the phone field means the splash screen has finished starting up and shows the
     * sign-in buttons.
     */
    private static Activity signInScreen() {
        final Activity splash = AppHost.launch();
        AppHost.waitFor(() -> splash.findViewById(R.id.masked_edit_text_phone_number) != null);
        return splash;
    }

    /** The SDK's sign-in screen the app started, taken off both of Robolectric's lists. */
    private static ShadowActivity.IntentForResult takeStarted(Activity activity) {
        // Robolectric records an activity started for a result in both lists. Throwing away this
        // entry keeps the login screen from counting as the next started activity, which the tests
        // later watch to detect routing.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void vkResultSignsInAndRoutesNewUser() {
        final Activity splash = signInScreen();
        splash.findViewById(R.id.button_auth_through_vk_wrapper).performClick();
        ShadowActivity.IntentForResult login = takeStarted(splash);
        // The SDK's own sign-in screen gets the VK service's answer, as its web dialog hands it on.
        VKServiceActivity vkScreen = Robolectric.buildActivity(VKServiceActivity.class, login.intent).setup().get();
        // The extra carries the token fields as a query string under the key the SDK reads. The
        // outer authorization code makes the SDK treat it as the reply to its own sign-in request.
        vkScreen.onActivityResultPublic(VKServiceActivity.VKServiceType.Authorization.getOuterCode(), Activity.RESULT_OK,
                new Intent().putExtra("extra-token-data", "access_token=vk-token-1&user_id=501&email=vk501@example.org&expires_in=0"));
        // Whatever result the VK activity set is returned to the splash screen as the reply to the
        // original request. Robolectric does not pass it on by itself.
        shadowOf(splash).receiveResult(login.intent, shadowOf(vkScreen).getResultCode(), shadowOf(vkScreen).getResultIntent());
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class, AppHost.follow(splash).getClass());
        // After the VK result the user no longer needs sign-in.
        assertTrue(!App.getInstance().getAppUser().isAuthNeeded());
    }

    private static Intent facebookResult(Intent started, AccessToken token) throws Exception {
        // Reads the login request the SDK packed into the intent, so the reply can be built for
        // exactly that request.
        Bundle requestBundle = started.getBundleExtra("com.facebook.LoginFragment:Request");
        Object request = requestBundle.getParcelable("request");
        Class<?> resultClass = Class.forName("com.facebook.login.LoginClient$Result");
        // A null token selects the cancel factory, which takes a message, and a non-null token
        // selects the token factory. The lookup uses the request's runtime class as the first
        // parameter type.
        Method create = token == null
                ? resultClass.getDeclaredMethod("createCancelResult", request.getClass(), String.class)
                : resultClass.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        // setAccessible(true) lets invoke succeed whatever access level the factory has.
        create.setAccessible(true);
        Object result = create.invoke(null, request, token == null ? "cancelled" : token);
        Bundle bundle = new Bundle();
        // The result is packed under the SDK's result key, which is where the SDK looks for it
        // when the login activity returns.
        bundle.putParcelable("com.facebook.LoginFragment:Result", (Parcelable) result);
        return new Intent().putExtras(bundle);
    }

    @Test
    public void facebookResultSignsInAndCancelLeavesScreen() throws Exception {
        final Activity splash = signInScreen();
        splash.findViewById(R.id.button_auth_through_fb_wrapper).performClick();
        ShadowActivity.IntentForResult login = takeStarted(splash);
        // A cancel arrives with RESULT_CANCELED and a cancel result, as when the user backs out of
        // the login screen.
        shadowOf(splash).receiveResult(login.intent, Activity.RESULT_CANCELED, facebookResult(login.intent, null));
        AppHost.idle();
        // Cancelling must start no activity and keep the user signed out, so the sign-in screen
        // stays where it is.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(App.getInstance().getAppUser().isAuthNeeded());

        splash.findViewById(R.id.button_auth_through_fb_wrapper).performClick();
        // takeStarted is called again because the second click starts a new login request with its
        // own intent.
        login = takeStarted(splash);
        // The token uses the app's own Facebook app id from resources, user id "601", the email
        // permission, and an expiry 3 600 000 ms (one hour) after now.
        AccessToken token = new AccessToken("fb-token-1", splash.getString(R.string.facebook_app_id), "601",
                java.util.Collections.singletonList("email"), null, null, new Date(System.currentTimeMillis() + 3600_000L), null, null);
        shadowOf(splash).receiveResult(login.intent, Activity.RESULT_OK, facebookResult(login.intent, token));
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class, AppHost.follow(splash).getClass());
    }
}
