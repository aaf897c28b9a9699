/*
 * Checks PhoneAuthForm.submit on two failure paths. An empty code fails locally with the
 * wrong-code error. A code the server refuses fails with a non-empty first error and leaves the
 * app needing auth. listener() writes the outcome into a one-slot array, and
 * RecoveryPasswordFormTest reuses it.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhoneAuthFormTest {
    /**
     * A one-slot array, so the anonymous listener can write the outcome where the test reads it.
     */
    private final String[] result = new String[1];

    /** A listener that writes "ok" or "failed" into result[0]. */
    static OnSubmitListener listener(final String[] result) {
        return new OnSubmitListener() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailure() {
                result[0] = "failed";
            }
        };
    }

    @Test
    public void emptyCodeFailsWithCodeError() {
        PhoneAuthForm form = new PhoneAuthForm();
        form.setPhone("79123456789");
        form.setCode("");
        form.submit(listener(result));
        // result is checked without waiting and with no server started, so the empty code must
        // fail inside submit before any network call.
        assertEquals("failed", result[0]);
        assertEquals(App.getInstance().getString(R.string.string_wrong_code), form.getFirstError());
    }

    @Test
    public void serverErrorBecomesFirstError() {
        AppHost.server();
        PhoneAuthForm form = new PhoneAuthForm();
        // No SMS was requested for this phone, and the test expects the server to refuse code
        // 12345.
        form.setPhone("79990000301");
        form.setCode("12345");
        form.submit(listener(result));
        AppHost.waitFor(() -> result[0] != null);
        assertEquals("failed", result[0]);
        assertEquals(false, form.getFirstError().isEmpty());
        // The failed login must leave the app user without a session.
        assertEquals(true, App.getInstance().getAppUser().isAuthNeeded());
    }
}
