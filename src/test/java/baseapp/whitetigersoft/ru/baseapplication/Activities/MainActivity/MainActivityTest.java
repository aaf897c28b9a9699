/*
 * Robolectric tests cover MainActivity's drawer menu, logout, session expiry, the moderation
 * restart, the chat socket after the activity is destroyed, and push notifications. Each test
 * builds its server state through AppHost calls and starts the app signed in. It then drives the
 * menu RecyclerView and checks, through shown, which fragment sits in fragment_wrapper.
 * AppHost.server() is queried for push tokens and online status, which the UI does not show.
 * Started activities are inspected with peekNextStartedActivity and entered with AppHost.follow,
 * so the tests walk the activity chain step by step.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.ChatFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList.ChatsTabFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.TemplateActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Map.MapFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.MyPreferencesFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileCards.ProfileCardFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.SettingsFragment;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.MyFirebaseMessagingService;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer menu and the session handling that runs through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment shown(Activity main) {
        // Returns the fragment currently in the main container, or null if there is none.
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper);
    }

    /** Taps the menu item and lets the screen load what it asks the server for. */
    private static void open(Activity main, int title) {
        AppHost.clickItem((RecyclerView) main.findViewById(R.id.recycler_view_menu), main.getString(title));
        // Waits a fixed 1500 ms of wall-clock time instead of for a condition, so requests the
        // opened screen starts have time to finish before the caller asserts.
        long end = System.currentTimeMillis() + 1500;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void menuOpensEachScreenAndShowsUnreadCount() {
        String token = AppHost.registeredUser("79990009101", "Вера", 2);
        String other = AppHost.registeredUser("79990009102", "Олег", 1);
        int chatId = AppHost.chat(token, other);
        // One unread message from Олег should make the Messages badge show 1.
        AppHost.api("common/chat/send-message", other, "chatId", String.valueOf(chatId), "text", "Привет");

        final Activity main = AppHost.signedIn(token);
        // A signed-in user lands on the card screen first.
        assertTrue(shown(main) instanceof ProfileCardFragment);
        // The badge lives in the menu row at MESSAGES_FRAGMENT_INDEX, and getChildAt finds it only
        // if that row is laid out.
        final TextView badge = (TextView) ((RecyclerView) main.findViewById(R.id.recycler_view_menu))
                .getChildAt(MainMenuAdapter.MESSAGES_FRAGMENT_INDEX).findViewById(R.id.menu_item_messages_indicator);
        AppHost.waitFor(() -> "1".contentEquals(badge.getText()));
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.recycler_view_menu);
        // Row 0 of the menu is the header holding the user's name.
        assertEquals("Вера", ((TextView) menu.getChildAt(0).findViewById(R.id.nav_user_name)).getText().toString());

        // titles and screens are parallel arrays: opening each title must show the fragment class
        // at the same index, so Search shows ProfileCardFragment again.
        int[] titles = {R.string.string_title_profile, R.string.string_title_messages, R.string.string_title_map,
                R.string.string_preferences, R.string.string_title_settings, R.string.string_title_search};
        Class<?>[] screens = {ProfileFragment.class, ChatsTabFragment.class, MapFragment.class,
                MyPreferencesFragment.class, SettingsFragment.class, ProfileCardFragment.class};
        for (int i = 0; i < titles.length; i++) {
            open(main, titles[i]);
            assertEquals(screens[i], shown(main).getClass());
        }
        // Tapping the header, matched by the user's name, also opens the profile.
        AppHost.clickItem((RecyclerView) main.findViewById(R.id.recycler_view_menu), "Вера");
        assertEquals(ProfileFragment.class, shown(main).getClass());
    }

    @Test
    public void exitLogsOutAndServerForgetsPushToken() {
        String token = AppHost.registeredUser("79990009103", "Ира", 2);
        final Activity main = AppHost.signedIn(token);
        // Waits until the app has registered a push token with the server, so the logout has a
        // token to remove.
        AppHost.waitFor(() -> !AppHost.server().pushTokens("79990009103").isEmpty());

        open(main, R.string.string_title_exit);
        AppHost.waitFor(() -> AppHost.server().pushTokens("79990009103").isEmpty());
        assertTrue(App.getInstance().getAppUser().isAuthNeeded());
        // follow enters the activity that main started; the splash should then reach the
        // phone-entry form.
        final Activity splash = AppHost.follow(main);
        assertEquals(SplashActivity.class, splash.getClass());
        AppHost.waitFor(() -> splash.findViewById(R.id.masked_edit_text_phone_number) != null);
    }

    @Test
    public void expiredSessionLogsOutWithItsMessage() {
        String token = AppHost.registeredUser("79990009104", "Лена", 2);
        final Activity main = AppHost.signedIn(token);
        // The token is invalidated only on the server, so the app learns of it on its next
        // request.
        AppHost.server().expireToken("79990009104");
        open(main, R.string.string_title_messages);
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // A second failing request must not log out again: the assertions expect exactly one toast
        // and one started activity.
        open(main, R.string.string_title_messages);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.string_expired_session), ShadowToast.getTextOfLatestToast());
        assertTrue(App.getInstance().getAppUser().isAuthNeeded());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes the intent off the queue, so null here shows that
        // SplashActivity was started only once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void moderationAcceptedLiveRestartsAndSearchShowsCards() {
        AppHost.registeredUser("79990009106", "Пётр", 1);
        // Ника registers a profile and photos but is not yet moderated, so the blocker shows on
        // start and on the map.
        String token = AppHost.signIn("79990009105");
        AppHost.api("common/user/register-profile", token, "name", "Ника", "gender", "2", "age", "25",
                "countryId", "1", "cityId", "1", "fileIds[0]", String.valueOf(AppHost.upload(token)));
        AppHost.api("common/user/change-profile", token, "frontPhotoFileId", String.valueOf(AppHost.upload(token)),
                "backPhotoFileId", String.valueOf(AppHost.upload(token)), "fileIds[0]", String.valueOf(AppHost.upload(token)));
        // Location permission and a fix are set before sign-in, so the map screen has a position
        // from the start.
        AppHost.allowLocation();
        AppHost.fix(55.75, 37.61);
        final Activity main = AppHost.signedIn(token);
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_blocker).getVisibility());
        open(main, R.string.string_title_map);
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_blocker).getVisibility());
        // The user must be online first, so that the moderation below reaches the running app,
        // which then starts an activity with no user action.
        AppHost.waitFor(() -> AppHost.server().online("79990009105"));

        AppHost.server().moderate("79990009105");
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        final Activity splash = AppHost.follow(main);
        assertEquals(SplashActivity.class, splash.getClass());
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final Activity moderated = AppHost.follow(splash);
        // A fix is given again for the newly started activity chain.
        AppHost.fix(55.75, 37.61);
        // Cards in swipeView show that search works once the user is moderated.
        AppHost.waitFor(() -> ((ViewGroup) moderated.findViewById(R.id.swipeView)).getChildCount() > 0);
    }

    @Test
    public void chatSocketClosedByServerStaysClosedAfterMainIsDestroyed() throws InterruptedException {
        String token = AppHost.registeredUser("79990009109", "Ася", 2);
        final Activity splash = AppHost.launchAs(token);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // MainActivity is built from the intent the splash started, and its controller is kept so
        // the test can pause, stop and destroy it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        AppHost.waitFor(() -> AppHost.server().online("79990009109"));

        // The server closes the user's chat socket.
        AppHost.server().drop("79990009109");
        AppHost.waitFor(() -> !AppHost.server().online("79990009109"));
        // A real-time sleep, then idle, give the close time to reach the app and its callbacks
        // time to run on the main looper before destruction.
        Thread.sleep(500);
        AppHost.idle();
        main.pause().stop().destroy();
        // Advancing the main looper six seconds runs delayed tasks, such as a reconnect, that must
        // not reopen the socket after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        long end = System.currentTimeMillis() + 2000;
        // Waits at most 2 seconds of real time for a reconnect; the assertion then requires that
        // none happened.
        AppHost.waitFor(() -> AppHost.server().online("79990009109") || System.currentTimeMillis() > end);
        assertFalse(AppHost.server().online("79990009109"));
    }

    /** A push message handed to the app's messaging service; returns what opening its notification starts. */
    private static Intent notificationFor(String key, String value) {
        // The extras form the push payload: one key naming what to open, plus a body text.
        Intent push = new Intent().putExtra(key, value).putExtra("body", "Новое событие");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll(); // earlier ones were opened, which cancels them
        // startCommand hands the intent to the messaging service, which posts a notification.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The newest notification's content intent is unwrapped into the Intent that opening it
        // would launch.
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void pushNotificationsOpenChatAndVerification() {
        String token = AppHost.registeredUser("79990009107", "Зоя", 2);
        String other = AppHost.registeredUser("79990009108", "Илья", 1);
        int chatId = AppHost.chat(token, other);
        AppHost.api("common/chat/send-message", other, "chatId", String.valueOf(chatId), "text", "Как дела?");
        // The access token is set directly, so the launch from the notification starts already
        // signed in.
        App.getInstance().getAppUser().setAccessToken(token);

        // A chat push carries a JSON object with the chat id; opening it should go through the
        // splash to a ChatFragment showing the message.
        final Activity splash = AppHost.start(notificationFor("chat", "{\"chatId\":" + chatId + "}"));
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final Activity main = AppHost.follow(splash);
        AppHost.waitFor(() -> shown(main) instanceof ChatFragment);
        AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Как дела?"));

        // A shouldVerify push leads instead to TemplateActivity with action_type set to
        // verification.
        final Activity again = AppHost.start(notificationFor("shouldVerify", "1"));
        AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("verification", next.getStringExtra("action_type"));
    }

    @Test
    public void dataOnlyChatPushesEachOpenTheirOwnChat() {
        // Two chat pushes, for chats 1 and 2, are posted one after another with no cancel in
        // between.
        for (int chatId = 1; chatId <= 2; chatId++) {
            Intent push = new Intent().putExtra("chat", "{\"chatId\":" + chatId + "}");
            Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        HashSet<String> opened = new HashSet<>();
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // Putting each notification's chat extra into a set checks that the two notifications
            // keep separate intents, instead of one taking the other's extras.
            opened.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("chat"));
        }
        assertEquals(new HashSet<>(Arrays.asList("{\"chatId\":1}", "{\"chatId\":2}")), opened);
    }
}
