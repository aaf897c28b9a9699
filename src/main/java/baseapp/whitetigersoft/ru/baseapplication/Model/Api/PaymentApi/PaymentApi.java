/*
 * Sends an in-app purchase id to the server's premium-subscription endpoint and reports the
 * outcome to a BaseApiListener. The response body is never read, so any request that completes
 * counts as success. It extends ProfileApi and inherits the request plumbing and the profile
 * calls.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.PaymentApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.ProfileApi;

import com.loopj.android.http.RequestParams;

public class PaymentApi extends ProfileApi {

    public void purchaseProVersion(String purchaseId, final BaseApiListener baseApiListener) {
        RequestParams params = new RequestParams();
        params.put("os", "Android");
        params.put("purchaseId", purchaseId);
        // The request type is passed as the literal 1, and the os field is always Android.
        sendRequest(1, "project/user-subscription/buy-premium", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                baseApiListener.onSuccess();
            }

            @Override
            public void onFailure(String error_text) {
                baseApiListener.onFailure(error_text);
            }
        });
    }
}
