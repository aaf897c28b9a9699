/*
 * Robolectric tests of profile editing in two places: from the own-profile screen in MainActivity,
 * and in TemplateActivity, which the splash screen opens for a moderated user whose profile is
 * still incomplete. Tests fill rows found by title and pick images through AppHost's gallery
 * helper. They then press Save and either read the stored profile back through the API or follow
 * the started activities to check where the app goes. setUp provides the picture that each pick
 * returns. unfilledUser and open prepare the server state and the screen for the TemplateActivity
 * cases.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.TemplateActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {
    @Before
    public void setUp() {
        // Runs before each test so that every pickFromGallery call below can find photo.png by
        // name.
        AppHost.pictures("photo.png");
    }

    @Test
    public void ownProfileEditsAreSavedAndShown() {
        String token = AppHost.registeredUser("9990005201", "Ольга", 2);
        MainActivity main = (MainActivity) AppHost.signedIn(token);
        main.loadFragment(new ProfileFragment(), false);
        // The fragment transaction and the edit click only take effect after pending work runs, so
        // each step is followed by idle.
        AppHost.idle();
        main.findViewById(R.id.button_edit_profile).performClick();
        AppHost.idle();
        RecyclerView list = main.findViewById(R.id.recycler_view_profile);

        type(list, "Имя", "Оля");
        type(list, "Возраст: ", "30");
        type(list, "Рост: ", "170");
        ((Spinner) AppHost.row(list, "Телосложение").findViewById(R.id.spinner_value)).setSelection(1);
        AppHost.idle();
        ((EditText) AppHost.row(list, "О себе").findViewById(R.id.edit_text_user_about_me)).setText("Люблю горы");
        // The front-photo button starts a gallery pick, which the next call answers with
        // photo.png.
        AppHost.row(list, "Фото спереди").findViewById(R.id.button_choose_front_photo).performClick();
        AppHost.pickFromGallery(main, "photo.png");
        RecyclerView gallery = AppHost.row(list, "Фотографии").findViewById(R.id.recycler_view_photos);
        // The first gallery cell holds the add control; tapping it starts a second pick that
        // appends a photo.
        gallery.getChildAt(0).findViewById(R.id.image_view_add_small_avatar).performClick();
        AppHost.pickFromGallery(main, "photo.png");
        // The gallery is looked up again after the pick rather than reused from the line above.
        gallery = AppHost.row(list, "Фотографии").findViewById(R.id.recycler_view_photos);
        // The rebuilt gallery must carry exactly one item decoration.
        assertEquals(1, gallery.getItemDecorationCount());

        AppHost.click(AppHost.row(list, "Сохранить"), "Сохранить");
        // Saving returns to ProfileFragment once the server call completes, so the fragment type
        // marks that point.
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper) instanceof ProfileFragment);
        List<String> shown = AppHost.texts(main.getWindow().getDecorView());
        // The profile screen shows age and height with units, so 30 and 170 appear as "30 лет" and
        // "170 см".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Оля", "30 лет", "170 см", "Люблю горы")));

        JsonObject user = AppHost.api("common/user/profile", token).getAsJsonObject("user");
        JsonObject profile = user.getAsJsonObject("userProfile");
        assertEquals("Оля", user.get("name").getAsString());
        assertEquals(Arrays.asList(30, 170, 2), Arrays.asList(profile.get("age").getAsInt(),
                profile.get("growth").getAsInt(), profile.get("bodyType").getAsInt()));
        assertEquals("Люблю горы", profile.get("aboutMe").getAsString());
        assertEquals("photo.png", profile.getAsJsonObject("frontPhotoFile").get("originalName").getAsString());
        // a.png was already in the user's gallery before this test appended photo.png, and it
        // stays first.
        assertEquals("[a.png, photo.png]", String.valueOf(names(user.getAsJsonArray("userPhotos"))));
    }

    @Test
    public void unfilledProfileIsCompletedThenAppRestarts() {
        String token = unfilledUser("9990005204");
        Activity template = open(token);
        RecyclerView list = template.findViewById(R.id.recycler_view_profile);
        AppHost.row(list, "Фото спереди").findViewById(R.id.button_choose_front_photo).performClick();
        AppHost.pickFromGallery(template, "photo.png");
        AppHost.click(AppHost.row(list, "Сохранить"), "Сохранить");
        // Waits until the app's own user object reports the profile as filled, which only happens
        // after the save succeeds.
        AppHost.waitFor(() -> App.getInstance().getAppUser().getUser().isUserProfileFilled());
        // A completed profile sends the app back through SplashActivity, which in turn forwards to
        // MainActivity.
        Activity splash = AppHost.follow(template);
        assertEquals(SplashActivity.class, splash.getClass());
        // The splash screen starts its next activity asynchronously, so the test waits until one
        // is queued before following it.
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, AppHost.follow(splash).getClass());
    }

    @Test
    public void cityBeforeCountryShowsError() {
        String token = AppHost.signIn("9990005202");
        // This user signed in and was moderated without the register-profile call that
        // unfilledUser makes.
        AppHost.server().moderate("9990005202");
        Activity template = open(token);
        RecyclerView list = template.findViewById(R.id.recycler_view_profile);
        // Tapping the city row with no country chosen must show a message and start no picker
        // activity; the assert below checks that nothing was started.
        AppHost.click(AppHost.row(list, "Город"), "Выберите город");
        assertTrue(AppHost.texts(template.getWindow().getDecorView()).contains("Сначала выберите страну"));
        assertEquals(null, shadowOf(template).getNextStartedActivity());
    }

    @Test
    public void typedNumbersAreKeptToConfigRanges() {
        String token = unfilledUser("9990005203");
        Activity template = open(token);
        RecyclerView list = template.findViewById(R.id.recycler_view_profile);
        EditText age = AppHost.row(list, "Возраст: ").findViewById(R.id.edit_text_profile);
        // An age above the range is replaced at once: 99 becomes 80 during setText itself.
        age.setText("99");
        assertEquals("80", age.getText().toString());
        EditText height = AppHost.row(list, "Рост: ").findViewById(R.id.edit_text_profile);
        // A height below the range is corrected only when focus leaves the field: 50 becomes 140
        // after clearFocus. Without the focus change the typed value would remain.
        height.requestFocus();
        height.setText("50");
        height.clearFocus();
        assertEquals("140", height.getText().toString());

        AppHost.click(AppHost.row(list, "Сохранить"), "Сохранить");
        // For this user a successful save starts another activity, which marks the point where the
        // stored profile can be read.
        AppHost.waitFor(() -> shadowOf(template).peekNextStartedActivity() != null);
        JsonObject profile = AppHost.api("common/user/profile", token).getAsJsonObject("user").getAsJsonObject("userProfile");
        // The server keeps the corrected values (80 and 140), not the typed ones (99 and 50).
        assertEquals(Arrays.asList(80, 140), Arrays.asList(profile.get("age").getAsInt(), profile.get("growth").getAsInt()));
    }

    /**
     * Collects each file's originalName in array order. It throws if an entry is not an object or
     * lacks that field.
     */
    private static List<String> names(JsonArray files) {
        List<String> names = new ArrayList<>();
        for (JsonElement file : files) {
            names.add(file.getAsJsonObject().get("originalName").getAsString());
        }
        return names;
    }

    /** A registered woman whom the moderator admitted without the front photo. */
    private static String unfilledUser(String phone) {
        String token = AppHost.signIn(phone);
        // The id of one uploaded file is sent as the only fileIds entry, together with gender 2,
        // age 25, and country and city 1.
        AppHost.api("common/user/register-profile", token, "name", "Ольга", "gender", "2", "age", "25",
                "countryId", "1", "cityId", "1", "fileIds[0]", String.valueOf(AppHost.upload(token)));
        // Moderation happens after the profile data is registered, so the user reaches the app
        // with exactly the data set above.
        AppHost.server().moderate(phone);
        return token;
    }

    /** Starts the app as the user, who is routed to fill the profile in. */
    private static Activity open(String token) {
        // Starts the splash screen as this user, then waits until it queues its next activity.
        Activity splash = AppHost.launchAs(token);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final Activity template = AppHost.follow(splash);
        // Fails at once if the splash screen routed anywhere other than TemplateActivity.
        assertEquals(TemplateActivity.class, template.getClass());
        // Rows bind asynchronously, so the test waits for at least one before returning.
        AppHost.waitFor(() -> ((RecyclerView) template.findViewById(R.id.recycler_view_profile)).getChildCount() > 0);
        return template;
    }

    /**
     * Sets the text without changing focus, so only the limits that apply while typing take effect
     * here.
     */
    private static void type(RecyclerView list, String title, String text) {
        ((EditText) AppHost.row(list, title).findViewById(R.id.edit_text_profile)).setText(text);
    }
}
