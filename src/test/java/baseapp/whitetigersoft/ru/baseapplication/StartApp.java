package baseapp.whitetigersoft.ru.baseapplication;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the app from the launcher intent against the stand-in
 * server, follows the activities it starts and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Activity activity = AppHost.launch();
        while (activity != null) {
            // 30 rounds of 100 ms give about three seconds of real time for background work before
            // the screen is printed.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                AppHost.idle();
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " | " + activity.getTitle());
            System.out.println(AppHost.texts(activity.getWindow().getDecorView()));
            // The loop ends once follow gives null.
            activity = AppHost.follow(activity);
        }
    }
}
