/*
 * Registers or removes this device's push token on the server with two POST requests, each sending
 * the token as the "pushToken" parameter through PrivateApi.sendRequest. Neither reads the reply
 * body: any completion calls the listener's onSuccess, and an error string goes unchanged to its
 * onFailure.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.TokenApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi.PrivateApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;

import com.loopj.android.http.RequestParams;

public class TokenApi extends PrivateApi {

    public void pushToken(String token, final OnPushTokenListener listener) {
        RequestParams params = new RequestParams();
        params.put("pushToken", token);
        // The listener is called without a null check, so callers must pass one;
        // BaseActivity.logout passes a bare OnPushTokenListener when it does not care about the
        // result.
        sendRequest(REQUEST_TYPE_POST, "common/push/set-token", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object responseObject) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }

        });
    }

    /**
     * Same request shape as pushToken, differing only in the endpoint path.
     */
    public void deleteToken(String token, final OnPushTokenListener listener) {
        RequestParams params = new RequestParams();
        params.put("pushToken", token);
        sendRequest(REQUEST_TYPE_POST, "common/push/remove-token", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object responseObject) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }

        });
    }
}
