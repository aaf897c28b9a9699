/*
 * Robolectric tests of the profile screen. They open another user's profile by tapping the
 * open-profile control on the top search card, and one's own profile from the side menu. They
 * cover the like panel, the full-screen photo viewer and its position counter, links to settings,
 * editing and premium, the rating and complaint actions in the toolbar menu, opening from a
 * push-style launch intent, and staying correct through a purchase event or early teardown. Screen
 * checks go through screen, view and shows, which read the fragment in fragment_wrapper. Server
 * checks poll another-profile until the expected likeStatus or stats flag appears.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.VoteFragment.VoteFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.EditProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.SettingsFragment;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventSubscriptionBought;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /** A registered, moderated user with a gallery of n photos. */
    private static String user(String phone, String name, int gender, int photos) {
        String token = AppHost.registeredUser(phone, name, gender);
        AppHost.photos(token, photos);
        return token;
    }

    /**
     * The other user's numeric id, as a string for API parameters.
     */
    private static String id(String token) {
        return String.valueOf(AppHost.userId(token));
    }

    /** Signs in and opens the other user's profile from their card in search, where the app opens. */
    private static MainActivity profileFromCard(String me, String other, final String name) {
        // Limiting the feed to the other user makes their card the top one.
        AppHost.feedOnly(me, AppHost.userId(other));
        AppHost.allowLocation();
        final MainActivity main = (MainActivity) AppHost.signedIn(me);
        final ViewGroup cards = main.findViewById(R.id.swipeView);
        // The stack fills asynchronously, so the test waits until a card shows the expected name.
        AppHost.waitFor(() -> cards.getChildCount() > 0 && AppHost.texts(cards).contains(name));
        // The last child is the top card.
        cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.view_open_profile).performClick();
        AppHost.idle();
        return main;
    }

    /**
     * Returns whatever fragment sits in fragment_wrapper, or null if there is none. Callers only
     * test it with instanceof.
     */
    private static Object screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper);
    }

    /**
     * Throws NullPointerException if no fragment is in the wrapper.
     */
    private static View view(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper).getView();
    }

    /**
     * Runs pending work first, so text set by callbacks counts, then searches the activity
     * window's view tree.
     */
    private static boolean shows(MainActivity main, String text) {
        AppHost.idle();
        return AppHost.texts(main.getWindow().getDecorView()).contains(text);
    }

    private static void menu(MainActivity main, int item) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // A hidden item fails the test here instead of being invoked anyway.
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        AppHost.idle();
    }

    /**
     * Polls as me until the named boolean under the other user's reviewStats becomes true.
     */
    private static void waitForReview(final String me, final String other, final String flag) {
        AppHost.waitFor(() -> AppHost.api("common/user/another-profile", me, "anotherUserId", id(other))
                .getAsJsonObject("user").getAsJsonObject("reviewStats").get(flag).getAsBoolean());
    }

    @Test
    public void profileOpenedFromACardLikesThroughTheCard() {
        String kira = user("79004001401", "Кира", 2, 1);
        String me = user("79004001402", "Олег", 1, 1);
        final MainActivity main = profileFromCard(me, kira, "Кира");
        assertTrue(screen(main) instanceof ProfileFragment);
        AppHost.waitFor(() -> shows(main, "25 лет"));
        assertTrue(shows(main, "Кира"));
        assertEquals(View.VISIBLE, view(main).findViewById(R.id.view_like_panel).getVisibility());

        view(main).findViewById(R.id.view_like).performClick();
        // The panel hides immediately on the tap, before the server confirms the like.
        assertEquals(View.GONE, view(main).findViewById(R.id.view_like_panel).getVisibility());
        AppHost.waitFor(() -> AppHost.api("common/user/another-profile", me, "anotherUserId", id(kira))
                .getAsJsonObject("user").get("likeStatus").getAsInt() == 1);
        // Back returns to the cards; with the only feed card liked, the cap view shows.
        main.onBackPressed();
        AppHost.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_cap).getVisibility());
    }

    @Test
    public void photosOpenFullScreenAndPage() {
        String mila = user("79004001501", "Мила", 2, 3);
        String me = user("79004001502", "Роман", 1, 1);
        final MainActivity main = profileFromCard(me, mila, "Мила");
        // This user has 3 gallery photos, of which 2 show in the profile's strip.
        AppHost.waitFor(() -> ((RecyclerView) view(main).findViewById(R.id.recycler_view_photos)).getChildCount() == 2);

        view(main).findViewById(R.id.image_view_main_photo).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        TextView position = viewer.findViewById(R.id.text_view_position);
        // The viewer pages through 5 items. The main photo is item 1 and the first strip photo
        // opens at item 4, so the viewer starts at the tapped photo.
        assertEquals("1 / 5", position.getText().toString());
        // The pager is reached through the counter's third ancestor and its first child, so a
        // change in the viewer's layout breaks this lookup.
        ViewPager pager = (ViewPager) ((ViewGroup) position.getParent().getParent().getParent()).getChildAt(0);
        pager.setCurrentItem(1);
        // The counter updates synchronously when the pager changes page.
        assertEquals("2 / 5", position.getText().toString());
        viewer.findViewById(R.id.button_close).performClick();
        assertFalse(viewer.isShowing());

        ((RecyclerView) view(main).findViewById(R.id.recycler_view_photos)).getChildAt(0).performClick();
        assertEquals("4 / 5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view_position)).getText().toString());
    }

    @Test
    public void galleryPhotoOfAUserWithoutBodyPhotosOpensAtItself() {
        String nina = AppHost.signIn("79004210001");
        // This user has only register-profile data and, after moderation, 3 gallery photos.
        AppHost.api("common/user/register-profile", nina, "name", "Нина", "gender", "2", "age", "25",
                "countryId", "1", "cityId", "1", "fileIds[0]", String.valueOf(AppHost.upload(nina)));
        AppHost.server().moderate("79004210001");
        AppHost.photos(nina, 3);
        String me = user("79004210002", "Глеб", 1, 1);
        final MainActivity main = profileFromCard(me, nina, "Нина");
        AppHost.waitFor(() -> ((RecyclerView) view(main).findViewById(R.id.recycler_view_photos)).getChildCount() == 2);

        ((RecyclerView) view(main).findViewById(R.id.recycler_view_photos)).getChildAt(0).performClick();
        // Here the viewer holds 3 items and the first strip photo opens at item 2, directly after
        // the main photo. Compare "4 / 5" in photosOpenFullScreenAndPage.
        assertEquals("2 / 3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_view_position)).getText().toString());
    }

    @Test
    public void ownProfileLeadsToSettingsEditAndPremium() {
        String me = user("79004001601", "Семён", 1, 1);
        MainActivity main = (MainActivity) AppHost.signedIn(me);
        // Opens the own profile by clicking the side-menu row whose text is the profile title.
        AppHost.clickItem((RecyclerView) main.findViewById(R.id.recycler_view_menu), main.getString(R.string.string_title_profile));
        AppHost.idle();
        assertTrue(screen(main) instanceof ProfileFragment);
        assertTrue(shows(main, "Семён") && shows(main, "25 лет"));
        // The premium offer shows on the user's own profile.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_buy_premium).getVisibility());

        main.findViewById(R.id.button_open_settings).performClick();
        AppHost.idle();
        assertTrue(screen(main) instanceof SettingsFragment);
        // Back returns to the own profile each time, so the next button is found there.
        main.onBackPressed();
        AppHost.idle();
        main.findViewById(R.id.button_edit_profile).performClick();
        AppHost.idle();
        assertTrue(screen(main) instanceof EditProfileFragment);
        main.onBackPressed();
        AppHost.idle();
        main.findViewById(R.id.button_buy_premium).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The premium button opens a dialog; its texts must include the one-month option.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("Премиум на 1 месяц"));
    }

    @Test
    public void ratesPhotosMeetingAndPartnerFromTheMenu() {
        String liza = user("79004001701", "Лиза", 2, 1);
        String me = user("79004001702", "Артём", 1, 1);
        // The other user likes me first. The partner ratings used below require their menu items
        // to be visible, which menu() asserts.
        AppHost.api("project/user-like/like", liza, "anotherUserId", id(me));
        final MainActivity main = profileFromCard(me, liza, "Лиза");

        menu(main, R.id.action_estimate);
        assertTrue(screen(main) instanceof VoteFragment);
        main.findViewById(R.id.button_vote_photo).performClick();
        // Voting without a rating shows a prompt and sends nothing.
        assertTrue(shows(main, "Поставьте оценку"));
        ((AppCompatRatingBar) main.findViewById(R.id.rating_bar)).setRating(4);
        main.findViewById(R.id.button_vote_photo).performClick();
        waitForReview(me, liza, "assessedByPhotos");
        // After a rating is sent the app returns to the profile, and the next menu() call needs
        // the profile's toolbar.
        AppHost.waitFor(() -> screen(main) instanceof ProfileFragment);

        // The same vote screen, this time with rating 5, sets a different stats flag.
        menu(main, R.id.action_estimate_partner_after_meeting);
        ((AppCompatRatingBar) main.findViewById(R.id.rating_bar)).setRating(5);
        main.findViewById(R.id.button_vote_photo).performClick();
        waitForReview(me, liza, "reviewedAfterMeeting");
        AppHost.waitFor(() -> screen(main) instanceof ProfileFragment);

        menu(main, R.id.action_estimate_partner);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Chooses the fourth item (position 3, id 3) of the list dialog, building its view through
        // the adapter because the list may not have laid it out.
        items.performItemClick(items.getAdapter().getView(3, null, items), 3, 3);
        waitForReview(me, liza, "reviewedByPartner");
        AppHost.waitFor(() -> shows(main, "Отзыв успешно отправлен"));
    }

    @Test
    public void complaintNeedsAReason() {
        String yana = user("79004001801", "Яна", 2, 1);
        String me = user("79004001802", "Денис", 1, 1);
        final MainActivity main = profileFromCard(me, yana, "Яна");
        AppHost.waitFor(() -> shows(main, "25 лет"));

        menu(main, R.id.action_chat_complain);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with no reason shows a message and leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shows(main, "Заполните все данные"));
        assertTrue(dialog.isShowing());

        ((ListView) dialog.findViewById(R.id.list_view_failure_reasons)).setItemChecked(2, true);
        ((EditText) dialog.findViewById(R.id.edit_text_complaint)).setText("Чужие фото");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForReview(me, yana, "abuseReported");
        AppHost.waitFor(() -> !dialog.isShowing());
        // The menu is rebuilt after the complaint, so the complain item must now be hidden.
        main.supportInvalidateOptionsMenu();
        AppHost.idle();
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_chat_complain).isVisible());
    }

    @Test
    public void profileFromAPushWithoutLikeStatusShowsItsMenu() {
        String vika = user("79004302301", "Вика", 2, 1);
        String me = user("79004302302", "Иван", 1, 1);
        // Sets the access token directly, so the launch intent opens the app already signed in.
        App.getInstance().getAppUser().setAccessToken(me);
        // The launch intent carries a user extra in JSON with userId, name and reviewStats, and no
        // likeStatus.
        Intent push = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("user", "{\"userId\":" + id(vika) + ",\"name\":\"Вика\",\"reviewStats\":{\"abuseReported\":false}}");
        final Activity splash = AppHost.start(push);
        AppHost.waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        final MainActivity main = (MainActivity) AppHost.follow(splash);
        // The splash screen routes to MainActivity, which must show the profile from the extra.
        AppHost.waitFor(() -> screen(main) instanceof ProfileFragment && shows(main, "25 лет"));
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // With no likeStatus, photo rating is offered and partner rating is hidden.
        assertTrue(menu.findItem(R.id.action_estimate).isVisible());
        assertFalse(menu.findItem(R.id.action_estimate_partner).isVisible());
    }

    @Test
    public void aPurchaseKeepsTheForeignProfileShown() {
        String dina = user("79004302401", "Дина", 2, 1);
        String me = user("79004302402", "Глеб", 1, 1);
        final MainActivity main = profileFromCard(me, dina, "Дина");
        AppHost.waitFor(() -> shows(main, "25 лет"));
        // Keeps the current user object so the test can wait for the purchase event to replace it.
        final User before = App.getInstance().getAppUser().getUser();
        EventBus.getDefault().post(new EventSubscriptionBought());
        AppHost.waitFor(() -> App.getInstance().getAppUser().getUser() != before);
        // After the user object is replaced, the toolbar still shows the other user's name rather
        // than switching to the own profile.
        assertEquals("Дина", ((TextView) main.findViewById(R.id.custom_toolbar_title)).getText().toString());
    }

    @Test
    public void closingBeforeTheProfileLoadsIsSafe() {
        String rita = user("79004302501", "Рита", 2, 1);
        String me = user("79004302502", "Фома", 1, 1);
        AppHost.feedOnly(me, AppHost.userId(rita));
        AppHost.allowLocation();
        final MainActivity main = (MainActivity) AppHost.signedIn(me);
        final ViewGroup cards = main.findViewById(R.id.swipeView);
        AppHost.waitFor(() -> AppHost.texts(cards).contains("Рита"));
        cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.view_open_profile).performClick();
        // Commits the open-profile transaction at once, so the profile exists while its data load
        // is still pending.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen(main) instanceof ProfileFragment);
        // Finishes the activity and drives pause, stop and destroy by hand while the load is in
        // flight.
        main.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnDestroy(main);
        // Keeps waitFor polling for two seconds of wall time, giving late load results a chance to
        // reach the destroyed screen. Nothing is asserted afterwards, so only an exception fails
        // the test.
        final long end = System.nanoTime() + 2_000_000_000L;
        AppHost.waitFor(() -> System.nanoTime() > end);
    }
}
