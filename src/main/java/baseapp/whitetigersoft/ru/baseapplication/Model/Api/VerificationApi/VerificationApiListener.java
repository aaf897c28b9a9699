/*
 * Callback with empty default hooks for verification loads and saves; subclasses override only
 * what they need.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.VerificationApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;

public class VerificationApiListener extends BaseApiListener {
    public void onVerificationLoad(int code) {
    }


    public void onVerificationSave() {
    }

}
