package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecoveryPasswordFormTest {

    @Test
    public void unknownEmailFails() {
        AppHost.server();
        final String[] result = new String[1];
        RecoveryPasswordForm form = new RecoveryPasswordForm();
        form.setEmail("nobody@example.com");
        form.submit(new OnSubmitListener() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailure() {
                result[0] = "failed";
            }
        });
        AppHost.waitFor(() -> result[0] != null);
        assertEquals("failed", result[0]);
    }
}
