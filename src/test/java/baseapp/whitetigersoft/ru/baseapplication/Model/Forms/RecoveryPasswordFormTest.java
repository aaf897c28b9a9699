/*
 * Checks that a password recovery for an email the server doesn't know reaches onFailure.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import baseapp.whitetigersoft.ru.baseapplication.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecoveryPasswordFormTest {

    @Test
    public void unknownEmailFails() {
        // Starts the shared server, if it is not running yet, before the form sends anything.
        AppHost.server();
        final String[] result = new String[1];
        RecoveryPasswordForm form = new RecoveryPasswordForm();
        form.setEmail("nobody@example.com");
        form.submit(PhoneAuthFormTest.listener(result));
        AppHost.waitFor(() -> result[0] != null);
        assertEquals("failed", result[0]);
    }
}
