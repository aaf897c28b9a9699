package baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;

import com.loopj.android.http.RequestParams;

/**
 * Base of the APIs that need a signed-in user: every request carries the stored access token.
 */
public class PrivateApi extends BaseApi {

    @Override
    protected void sendRequest(int requestType, String methodUrl, RequestParams params,
                               OnAsyncTaskCompleted asyncListener) {
        // The token is read at send time, so a token stored after sign-in applies from the next
        // request on. This needs a non-null params.
        params.put("accessToken", App.getInstance().getAppUser().getAccessToken());
        super.sendRequest(requestType, methodUrl, params, asyncListener);
    }
}
