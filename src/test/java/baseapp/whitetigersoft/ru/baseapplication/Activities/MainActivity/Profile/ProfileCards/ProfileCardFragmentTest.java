/*
 * Robolectric tests of the search card stack that MainActivity opens on. They cover location
 * permission and sending the position, liking and disliking by swipe or by button, the mutual-like
 * dialog, fetching the feed again, the daily like limit and buying premium. Each test creates its
 * users through the API and limits the signed-in user's feed with AppHost.feedOnly. It then drives
 * the UI and confirms each effect on the server, either by polling likeStatus in waitForStatus or
 * by reading the stored longitude. The top card is the last child of swipeView, so top, waitForTop
 * and the button taps all act on the card the user sees first.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileCards;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.ChatFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Purchase.PurchaseActivityTest;
import baseapp.whitetigersoft.ru.baseapplication.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubplay.PlayBillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileCardFragmentTest {

    /** A registered, moderated user with a gallery of one photo. */
    private static String user(String phone, String name, int gender) {
        String token = AppHost.registeredUser(phone, name, gender);
        AppHost.photos(token, 1);
        return token;
    }

    /** Signs in; search is the screen the app opens on. */
    private static MainActivity cards(String token) {
        MainActivity main = (MainActivity) AppHost.signedIn(token);
        // Fails straight away if the app opened on any other screen, since every test here starts
        // from the cards.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper) instanceof ProfileCardFragment);
        return main;
    }

    private static View top(MainActivity main) {
        ViewGroup stack = main.findViewById(R.id.swipeView);
        // Returns the last child, which is drawn on top, or null for an empty stack so that
        // callers can poll without catching exceptions.
        return stack.getChildCount() == 0 ? null : stack.getChildAt(stack.getChildCount() - 1);
    }

    private static void waitForTop(final MainActivity main, final String name) {
        // Polls until a top card exists and its name text equals name exactly.
        AppHost.waitFor(() -> top(main) != null
                && name.equals(((TextView) top(main).findViewById(R.id.text_view_name)).getText().toString()));
    }

    private static void waitForStatus(final String me, final String other, final int status) {
        // Resolves the other user's id once, then polls another-profile as me until likeStatus
        // matches. The tests expect 1 after a like and -1 after a dislike.
        final String id = String.valueOf(AppHost.userId(other));
        AppHost.waitFor(() -> AppHost.api("common/user/another-profile", me, "anotherUserId", id)
                .getAsJsonObject("user").get("likeStatus").getAsInt() == status);
    }

    /** Drags across half the card stack to the right or left. */
    private static void swipe(View stack, boolean right) {
        // The swipe runs at a third of the height, from the centre to one pixel short of an edge.
        // For example, a right swipe on a 600-pixel stack goes 300, then 450, then 599.
        float y = stack.getHeight() / 3f, from = stack.getWidth() / 2f, to = right ? stack.getWidth() - 1 : 1;
        long t = SystemClock.uptimeMillis();
        // The events are spaced 10 ms apart with a midpoint move, so the drag has both a duration
        // and an intermediate position.
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void sharingLocationLoadsCards() {
        String other = user("79004000801", "Ольга", 2);
        // The other user's stored position is close to the device location set below, but its
        // longitude differs.
        AppHost.locate(other, -41.5, -120.5);
        String me = user("79004000802", "Игорь", 1);
        // The feed is limited to this one user, so the expected card is the only one.
        AppHost.feedOnly(me, AppHost.userId(other));
        MainActivity main = cards(me);
        View gps = main.findViewById(R.id.layout_enable_gps);
        // Before location is allowed, the enable-GPS prompt shows.
        assertEquals(View.VISIBLE, gps.getVisibility());

        // Permission and a device location both exist before the button is tapped, so the tap can
        // send a position at once.
        AppHost.allowLocation();
        AppHost.fix(-41.5, -120.6);
        main.findViewById(R.id.button_allow_gps).performClick();
        waitForTop(main, "Ольга");
        assertEquals(View.GONE, gps.getVisibility());
        // The stored longitude is the device's -120.6, not the other user's -120.5, which shows
        // that the device position was sent. The tolerance is 1e-6.
        assertEquals(-120.6, AppHost.api("common/user/profile", me).getAsJsonObject("user").get("longitude").getAsDouble(), 1e-6);
    }

    @Test
    public void swipesAndButtonsLikeAndDislikeUntilTheCap() {
        String anna = user("79004000901", "Анна", 2), vera = user("79004000902", "Вера", 2);
        String galina = user("79004000903", "Галина", 2), daria = user("79004000904", "Дарья", 2);
        String me = user("79004000905", "Борис", 1);
        AppHost.feedOnly(me, AppHost.userId(anna), AppHost.userId(vera), AppHost.userId(galina), AppHost.userId(daria));
        AppHost.allowLocation();
        MainActivity main = cards(me);
        waitForTop(main, "Анна");
        // Texts are gathered from the whole top card, so the assert passes wherever those strings
        // sit within it.
        List<String> texts = AppHost.texts(top(main));
        assertTrue(texts.toString(), texts.contains("Возраст: 25 лет") && texts.contains("3"));

        View stack = main.findViewById(R.id.swipeView);
        swipe(stack, true);
        // A right swipe stores likeStatus 1 and a left swipe stores -1, the same values the like
        // and dislike buttons produce below.
        waitForStatus(me, anna, 1);
        waitForTop(main, "Вера");
        swipe(stack, false);
        waitForStatus(me, vera, -1);
        waitForTop(main, "Галина");
        top(main).findViewById(R.id.view_like).performClick();
        waitForStatus(me, galina, 1);
        waitForTop(main, "Дарья");
        top(main).findViewById(R.id.view_dislike).performClick();
        waitForStatus(me, daria, -1);
        // The feed is used up after only two likes, so the cap shows without the premium offer.
        // Compare likeLimitShowsThePremiumCap, where twenty likes bring the offer.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_cap).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_premium).getVisibility());
    }

    @Test
    public void likingSomeoneWhoLikedYouOpensTheirChat() {
        String nina = user("79004001001", "Нина", 2);
        String me = user("79004001002", "Павел", 1);
        // The other user likes me first, so my like below makes the sympathy mutual.
        AppHost.api("project/user-like/like", nina, "anotherUserId", String.valueOf(AppHost.userId(me)));
        AppHost.feedOnly(me, AppHost.userId(nina));
        AppHost.allowLocation();
        final MainActivity main = cards(me);
        waitForTop(main, "Нина");
        top(main).findViewById(R.id.view_like).performClick();
        // The dialog appears only after the server answers, so the test polls for a showing
        // dialog.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Взаимная симпатия! Нина", ((TextView) dialog.findViewById(R.id.text_view_title)).getText().toString());

        // The open-chat control replaces the cards with ChatFragment, whose chatTitle argument is
        // the other user's name.
        dialog.findViewById(R.id.text_view_open_chat).performClick();
        AppHost.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper) instanceof ChatFragment);
        assertEquals("Нина", ((ChatFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper))
                .getArguments().getString("chatTitle"));
    }

    @Test
    public void feedIsFetchedAgainAsCardsRunOutWithoutRepeats() {
        List<String> names = new ArrayList<>();
        Integer[] ids = new Integer[21];
        String[] tokens = new String[21];
        for (int i = 0; i < 21; i++) {
            // Names differ by one letter counted up from 'А', so each card can be told apart.
            names.add("Лена" + (char) ('А' + i));
            // Phone suffixes run from 10 to 30, one per user.
            tokens[i] = user("790040011" + (10 + i), names.get(i), 2);
            ids[i] = AppHost.userId(tokens[i]);
        }
        String me = user("79004001199", "Глеб", 1);
        AppHost.feedOnly(me, ids);
        AppHost.allowLocation();
        MainActivity main = cards(me);
        // The loop needs every card in feed order with none repeated, across however many feed
        // requests the stack makes; a repeated card would stall the next waitForTop.
        for (int i = 0; i < 21; i++) {
            waitForTop(main, names.get(i));
            top(main).findViewById(R.id.view_dislike).performClick();
            waitForStatus(me, tokens[i], -1);
        }
        AppHost.idle();
        // Once every card has been disliked, the cap covers the stack.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_cap).getVisibility());
    }

    @Test
    public void likeLimitShowsThePremiumCap() {
        String me = user("79004001201", "Тимур", 1);
        // The twenty likes are made through the API before the app starts, so the limit is already
        // reached when the cards first load.
        likeTwentyUsers(me, "790040012");
        AppHost.allowLocation();
        final MainActivity main = cards(me);
        AppHost.waitFor(() -> main.findViewById(R.id.view_cap).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_premium).getVisibility());
        assertTrue(AppHost.texts(main.findViewById(R.id.view_cap)).contains("Вы не можете просматривать больше анкет сегодня"));
    }

    @Test
    public void withLocationOffTheLastKnownFixIsSent() {
        String other = user("79004001301", "Ирина", 2);
        String me = user("79004001302", "Степан", 1);
        AppHost.feedOnly(me, AppHost.userId(other));
        // A device location exists but the location service is turned off.
        AppHost.fix(-41.5, -120.8);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        MainActivity main = cards(me);
        AppHost.allowLocation();
        // Even with the service off, the tap sends the last known position, so the stored
        // longitude is -120.8.
        main.findViewById(R.id.button_allow_gps).performClick();
        waitForTop(main, "Ирина");
        assertEquals(-120.8, AppHost.api("common/user/profile", me).getAsJsonObject("user").get("longitude").getAsDouble(), 1e-6);
    }

    @Test
    public void aFixFoundOnReturnFromSettingsIsSentOnce() {
        String other = user("79004301901", "Алла", 2);
        String me = user("79004301902", "Фёдор", 1);
        AppHost.feedOnly(me, AppHost.userId(other));
        MainActivity main = cards(me);
        AppHost.allowLocation();
        main.findViewById(R.id.button_allow_gps).performClick();
        // With permission granted but no location yet, the button opens the system location
        // settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        AppHost.fix(-41.5, -120.9);
        // Coming back from settings with a location sends it and loads the cards, without opening
        // settings again.
        leaveAndReturn(main);
        waitForTop(main, "Алла");
        assertEquals(-120.9, AppHost.api("common/user/profile", me).getAsJsonObject("user").get("longitude").getAsDouble(), 1e-6);
        assertNull(shadowOf(main).getNextStartedActivity());
        // A second return with a new location sends nothing: the longitude stays at -120.9 and no
        // activity starts.
        AppHost.fix(-41.5, -121.0);
        leaveAndReturn(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(-120.9, AppHost.api("common/user/profile", me).getAsJsonObject("user").get("longitude").getAsDouble(), 1e-6);
    }

    @Test
    public void refusingLocationForGoodEndsTheLoading() {
        MainActivity main = cards(user("79004302101", "Юрий", 1));
        main.findViewById(R.id.button_allow_gps).performClick();
        // The overlay shows while the permission request is pending.
        assertTrue(loading(main));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Denying every entry of the request ends the loading, after the resulting work has run.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppHost.idle();
        assertFalse(loading(main));
    }

    @Test
    public void buyingPremiumOnTheCapShowsNewCards() {
        String other = user("79004302001", "Зоя", 2);
        String me = user("79004302002", "Лев", 1);
        AppHost.feedOnly(me, AppHost.userId(other));
        // These liked users use a different phone prefix from the earlier test's, so they are
        // different users from those.
        likeTwentyUsers(me, "790040020");
        AppHost.allowLocation();
        final MainActivity main = cards(me);
        // The premium offer appears on the cap because the twenty likes already reached the limit.
        AppHost.waitFor(() -> main.findViewById(R.id.view_premium).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.text_view_buy_premium).performClick();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Lets the stub billing service complete a single purchase, after which buy chooses the
        // first option in the dialog's list.
        PlayBillingService.letOnePurchaseThrough();
        PurchaseActivityTest.buy(main, ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        // After the purchase the fed card appears and the cap is hidden again.
        waitForTop(main, "Зоя");
        assertEquals(View.VISIBLE, main.findViewById(R.id.swipeView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_cap).getVisibility());
    }

    @Test
    public void aCardWithBodyPhotosAndNoGalleryShows() {
        String other = AppHost.registeredUser("79004302201", "Ева", 2);
        // The change-profile call carries no extra fields, and AppHost.photos is never called for
        // this user. The card must still render; waitForTop is the assertion.
        AppHost.api("common/user/change-profile", other);
        String me = user("79004302202", "Марк", 1);
        AppHost.feedOnly(me, AppHost.userId(other));
        AppHost.allowLocation();
        waitForTop(cards(me), "Ева");
    }

    /** Likes 20 new users (phones prefix10 to prefix29), the free daily limit. */
    private static void likeTwentyUsers(String me, String phonePrefix) {
        for (int i = 0; i < 20; i++) {
            // Each liked user only signs in; no profile is registered for them.
            String liked = AppHost.signIn(phonePrefix + (10 + i));
            AppHost.api("project/user-like/like", me, "anotherUserId", String.valueOf(AppHost.userId(liked)));
        }
    }

    /** The screen pauses and resumes, as when the user visits settings and comes back. */
    private static void leaveAndReturn(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Runs the work that the resume started before the caller checks results.
        AppHost.idle();
    }

    /** Whether the progress overlay shows over the screen. */
    private static boolean loading(MainActivity main) {
        // Scans the direct children of fragment_wrapper for a visible ViewGroup whose first child
        // is a ProgressBar. It returns false if there is none, including when the wrapper is
        // empty.
        ViewGroup wrapper = main.findViewById(R.id.fragment_wrapper);
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View child = wrapper.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof ViewGroup
                    && ((ViewGroup) child).getChildAt(0) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }
}
