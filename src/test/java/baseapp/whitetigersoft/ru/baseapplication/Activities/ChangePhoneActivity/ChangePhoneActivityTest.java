/*
 * Robolectric tests of changing the phone number, opened from the settings screen of a registered
 * user. The first test runs the whole change: a new number, a wrong code, then the right code. It
 * ends by checking that the new number signs in to the same user. The second test builds
 * ChangePhoneActivity through its own controller so it can destroy the screen while the resend
 * countdown is ending.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.ChangePhoneActivity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    @Test
    public void changePhoneFromSettings() {
        String token = AppHost.registeredUser("9990006301", "Анна", 2);
        final MainActivity main = AppHost.openSettings(token);

        AppHost.click(main.getWindow().getDecorView(), "Сменить номер телефона");
        // Tapping the settings entry must start ChangePhoneActivity, and follow returns the
        // started activity.
        final Activity change = AppHost.follow(main);
        assertEquals(ChangePhoneActivity.class, change.getClass());
        AppHost.idle();
        ((EditText) change.findViewById(R.id.masked_edit_text_phone_number)).setText("79990006302");
        AppHost.click(change.getWindow().getDecorView(), "Получить код");
        AppHost.waitFor(() -> change.findViewById(R.id.edit_text_auth_code) != null);
        // The code step shows the entered number with a leading "+", so "79990006302" appears as
        // "+79990006302".
        assertEquals("+79990006302", ((TextView) change.findViewById(R.id.text_view_phone_number)).getText().toString());
        String code = AppHost.server().smsCode("79990006302");

        EditText codeField = change.findViewById(R.id.edit_text_auth_code);
        // The same wrong-code choice as elsewhere: "1111" if the real code is "0000", otherwise
        // "0000".
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        AppHost.click(change.getWindow().getDecorView(), "Подтвердить");
        AppHost.waitFor(() -> AppHost.texts(change.getWindow().getDecorView()).contains("Неверный код"));

        codeField.setText(code);
        AppHost.click(change.getWindow().getDecorView(), "Подтвердить");
        AppHost.waitFor(() -> AppHost.texts(change.getWindow().getDecorView()).contains("Номер телефона успешно изменён"));
        // Signing in with the new number must give the same user id as the original token, which
        // proves the number moved to the existing account.
        assertEquals(AppHost.userId(token), AppHost.userId(AppHost.signIn("79990006302")));
    }

    @Test
    public void leavingWhileTheCountdownRuns() throws InterruptedException {
        final MainActivity main = AppHost.openSettings(AppHost.registeredUser("9990006303", "Олег", 1));
        AppHost.click(main.getWindow().getDecorView(), "Сменить номер телефона");
        // The activity is built from main's started intent, not through AppHost.follow, so the
        // test keeps the controller that drives pause, stop and destroy later on.
        ActivityController<ChangePhoneActivity> controller =
                Robolectric.buildActivity(ChangePhoneActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        final Activity change = controller.get();
        AppHost.idle();
        ((EditText) change.findViewById(R.id.masked_edit_text_phone_number)).setText("79990006304");
        AppHost.click(change.getWindow().getDecorView(), "Получить код");
        AppHost.waitFor(() -> change.findViewById(R.id.edit_text_auth_code) != null);

        // the user leaves as the tick that ends the countdown is on its way to the screen
        TextView resend = change.findViewById(R.id.text_view_send_auth_code_again);
        // The countdown label at zero is built from the same two strings the screen uses, as
        // "<send code after> 0 <seconds>".
        String last = change.getString(R.string.string_send_code_after) + " 0 " + change.getString(R.string.string_seconds);
        long end = System.currentTimeMillis() + 40_000;
        // The loop polls on the real clock for up to 40 s, calling AppHost.idle between checks.
        // The assertEquals after it fails if the label never reaches zero.
        while (!resend.getText().toString().equals(last) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            AppHost.idle();
        }
        assertEquals(last, resend.getText().toString());
        // No idle runs during this 1100 ms sleep, so anything posted to the screen meanwhile is
        // still waiting when the activity is destroyed. The idle after destroy then delivers it,
        // and the test passes only if that throws nothing.
        Thread.sleep(1100);
        controller.pause().stop().destroy();
        AppHost.idle();
    }
}
