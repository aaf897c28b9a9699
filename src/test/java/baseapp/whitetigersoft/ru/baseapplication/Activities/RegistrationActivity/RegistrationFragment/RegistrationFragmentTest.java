/*
 * Robolectric tests of the registration screen, which is reached by signing in a new number and
 * following the splash screen. They cover form checks, an avatar plus extra photos in a strip that
 * can be reordered by long-press drag, and the final submit. A successful submit sets
 * registrationStatus to 1 on the in-memory user and opens MainActivity with a cleared task. Other
 * tests cover logout when the session expires, which photo is deleted after a reorder, and
 * starting the screen directly without loading the app config. setUp registers the three pictures
 * that pickFromGallery returns by name.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Photo;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationFragmentTest {
    @Before
    public void setUp() {
        AppHost.pictures("a_avatar.png", "b_photo1.png", "c_photo2.png");
    }

    @Test
    public void newUserRegistersWithPhotosCountryAndCity() {
        Activity registration = openRegistration(AppHost.signIn("9990000321"));
        View root = registration.getWindow().getDecorView();

        registration.findViewById(R.id.text_view_user_city).performClick();
        AppHost.idle();
        // Picking a city before a country is refused with a prompt to choose the country first.
        assertTrue(AppHost.texts(root).contains("Сначала выберите страну"));

        registration.findViewById(R.id.coordinator_layout_avatar).performClick();
        AppHost.pickFromGallery(registration, "a_avatar.png");
        RecyclerView strip = registration.findViewById(R.id.recycler_view_registration_user_photos);
        // The strip's first child holds the add-photo button used to pick extra photos.
        strip.getChildAt(0).findViewById(R.id.image_view_add_small_avatar).performClick();
        AppHost.pickFromGallery(registration, "b_photo1.png", "c_photo2.png");
        // One pick returned both photos, and the strip's adapter then holds three items.
        assertEquals(3, strip.getAdapter().getItemCount());
        // Dragging item 2 onto item 1 swaps the two photos, which gives the order checked at the
        // end: avatar, c_photo2, b_photo1.
        drag(strip, 2, 1);

        AppHost.click(root, "Зарегистрироваться");
        // Submitting with no name is stopped with a prompt to enter a name.
        assertTrue(AppHost.texts(root).contains("Введите имя"));

        ((EditText) registration.findViewById(R.id.edit_text_user_name)).setText("Ирина");
        ((EditText) registration.findViewById(R.id.edit_text_user_age)).setText("25");
        registration.findViewById(R.id.radio_button_female).performClick();
        AppHost.choose(registration, R.id.text_view_user_country, "Россия");
        AppHost.choose(registration, R.id.text_view_user_city, "Казань");
        AppHost.click(root, "Зарегистрироваться");
        // Registration has finished once the in-memory user has registrationStatus 1.
        AppHost.waitFor(() -> App.getInstance().getAppUser().getUser().getRegistrationStatus() == 1);

        Intent main = shadowOf(registration).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the registration screen from the back stack.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        User user = App.getInstance().getAppUser().getUser();
        assertEquals(1, user.getRegistrationStatus());
        assertEquals("Ирина", user.getName());
        List<String> photos = new ArrayList<>();
        for (CustomFile photo : user.getUserPhotos()) {
            photos.add(photo.getOriginalName());
        }
        // The avatar comes first, followed by the strip photos in their dragged order.
        assertEquals(Arrays.asList("a_avatar.png", "c_photo2.png", "b_photo1.png"), photos);
    }

    @Test
    public void expiredSessionOnSubmitLogsOut() {
        Activity registration = openRegistration(AppHost.signIn("9990000322"));
        registration.findViewById(R.id.coordinator_layout_avatar).performClick();
        AppHost.pickFromGallery(registration, "a_avatar.png");
        ((EditText) registration.findViewById(R.id.edit_text_user_name)).setText("Олег");
        ((EditText) registration.findViewById(R.id.edit_text_user_age)).setText("30");
        registration.findViewById(R.id.radio_button_male).performClick();
        AppHost.choose(registration, R.id.text_view_user_country, "Беларусь");
        AppHost.choose(registration, R.id.text_view_user_city, "Минск");

        // The token is expired on the server just before submit, so the submit request fails
        // authorization.
        AppHost.server().expireToken("9990000322");
        AppHost.click(registration.getWindow().getDecorView(), "Зарегистрироваться");
        // The app clears the stored access token and sends the user back to the splash screen.
        AppHost.waitFor(() -> App.getInstance().getAppUser().getAccessToken().isEmpty());
        assertEquals(SplashActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void movedPhotoIsTheOneDeletedAndAddTileStaysFirst() {
        Activity registration = openRegistration(AppHost.signIn("9990000323"));
        RecyclerView strip = registration.findViewById(R.id.recycler_view_registration_user_photos);
        strip.getChildAt(0).findViewById(R.id.image_view_add_small_avatar).performClick();
        AppHost.pickFromGallery(registration, "b_photo1.png", "c_photo2.png");
        // The first drag swaps the photos; the second tries to move the add tile, and the order
        // stays c_photo2, b_photo1.
        drag(strip, 2, 1);
        drag(strip, 0, 1);
        assertEquals(Arrays.asList("c_photo2.png", "b_photo1.png"), photos(strip));

        // Adapter position 1 holds c_photo2, the photo that was moved, so only b_photo1 should
        // remain.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_delete_photo).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("b_photo1.png"), photos(strip));
    }

    @Test
    public void screenBroughtBackWithoutAppConfigAddsPhotos() {
        // the system brings the screen back in a new process, which has not loaded the app config
        App.getInstance().getAppUser().setAccessToken(AppHost.signIn("9990000324"));
        // Starts the registration activity directly instead of through the splash screen, which is
        // the path that loads the app config.
        Activity registration = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        AppHost.idle();
        RecyclerView strip = registration.findViewById(R.id.recycler_view_registration_user_photos);
        strip.getChildAt(0).findViewById(R.id.image_view_add_small_avatar).performClick();
        AppHost.pickFromGallery(registration, "b_photo1.png");
        // Adding a photo must still work when the app config has not been loaded.
        assertEquals(Arrays.asList("b_photo1.png"), photos(strip));
    }

    /** The names of the strip's photos, in order (the add tile shows as "add"). */
    private static List<String> photos(RecyclerView strip) {
        List<String> names = new ArrayList<>();
        // getPhotos can hold items that are not Photo objects, and these are recorded as "add".
        for (Object item : ((UserPhotosAdapter) strip.getAdapter()).getPhotos()) {
            names.add(item instanceof Photo ? ((Photo) item).getPhotoFile().getFile().getName() : "add");
        }
        return names;
    }

    private Activity openRegistration(String token) {
        // Launches as the token, waits for the splash screen to start its next activity, and then
        // follows it to the registration screen.
        final Activity splash = AppHost.launchAs(token);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity registration = AppHost.follow(splash);
        AppHost.idle();
        return registration;
    }

    /** Long-presses the item at from and drags it over the item at to. */
    private void drag(RecyclerView list, int from, int to) {
        View item = list.getChildAt(from);
        // Starts at the centre of the source item.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // Overshoots the target by 20% of the distance so the item goes past the target's centre;
        // items 100 px wide going from left 200 to left 100 give endX = x - 120.
        float endX = x + (list.getChildAt(to).getLeft() - item.getLeft()) * 1.2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waits past the long-press timeout so the press turns into a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Moves in ten equal steps and idles after each one so the list can react to every step.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (endX - x) * i / 10, y, 0));
            AppHost.idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, endX, y, 0));
        AppHost.idle();
    }
}
