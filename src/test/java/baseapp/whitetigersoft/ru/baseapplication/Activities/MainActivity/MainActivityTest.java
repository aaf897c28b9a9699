package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList.ChatsTabFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Map.MapFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.MyPreferencesFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileCards.ProfileCardFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.SettingsFragment;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer menu and the session jobs that run through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment shown(Activity main) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper);
    }

    /** Taps the menu item and lets the screen load what it asks the server for. */
    private static void open(Activity main, int title) {
        AppHost.clickItem((RecyclerView) main.findViewById(R.id.recycler_view_menu), main.getString(title));
        long end = System.currentTimeMillis() + 1500;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void menuOpensEachScreenAndShowsUnreadCount() {
        String token = AppHost.registeredUser("79990009101", "Вера", 2);
        String other = AppHost.registeredUser("79990009102", "Олег", 1);
        int chatId = AppHost.chat(token, other);
        AppHost.api("common/chat/send-message", other, "chatId", String.valueOf(chatId), "text", "Привет");

        final Activity main = AppHost.signedIn(token);
        assertTrue(shown(main) instanceof ProfileCardFragment);
        final TextView badge = (TextView) ((RecyclerView) main.findViewById(R.id.recycler_view_menu))
                .getChildAt(MainMenuAdapter.MESSAGES_FRAGMENT_INDEX).findViewById(R.id.menu_item_messages_indicator);
        AppHost.waitFor(() -> "1".contentEquals(badge.getText()));
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.recycler_view_menu);
        assertEquals("Вера", ((TextView) menu.getChildAt(0).findViewById(R.id.nav_user_name)).getText().toString());

        int[] titles = {R.string.string_title_profile, R.string.string_title_messages, R.string.string_title_map,
                R.string.string_preferences, R.string.string_title_settings, R.string.string_title_search};
        Class<?>[] screens = {ProfileFragment.class, ChatsTabFragment.class, MapFragment.class,
                MyPreferencesFragment.class, SettingsFragment.class, ProfileCardFragment.class};
        for (int i = 0; i < titles.length; i++) {
            open(main, titles[i]);
            assertEquals(screens[i], shown(main).getClass());
        }
        AppHost.clickItem((RecyclerView) main.findViewById(R.id.recycler_view_menu), "Вера");
        assertEquals(ProfileFragment.class, shown(main).getClass());
    }

    @Test
    public void exitLogsOutAndServerForgetsPushToken() {
        String token = AppHost.registeredUser("79990009103", "Ира", 2);
        final Activity main = AppHost.signedIn(token);
        AppHost.waitFor(() -> !AppHost.server().pushTokens("79990009103").isEmpty());

        open(main, R.string.string_title_exit);
        AppHost.waitFor(() -> AppHost.server().pushTokens("79990009103").isEmpty());
        assertTrue(App.getInstance().getAppUser().isAuth());
        final Activity splash = AppHost.follow(main);
        assertEquals(SplashActivity.class, splash.getClass());
        AppHost.waitFor(() -> splash.findViewById(R.id.masked_edit_text_phone_number) != null);
    }

    @Test
    public void expiredSessionLogsOutWithItsMessage() {
        String token = AppHost.registeredUser("79990009104", "Лена", 2);
        final Activity main = AppHost.signedIn(token);
        AppHost.server().expireToken("79990009104");
        open(main, R.string.string_title_settings);
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(main.getString(R.string.string_expired_session), ShadowToast.getTextOfLatestToast());
        assertTrue(App.getInstance().getAppUser().isAuth());
        assertEquals(SplashActivity.class, AppHost.follow(main).getClass());
    }
}
