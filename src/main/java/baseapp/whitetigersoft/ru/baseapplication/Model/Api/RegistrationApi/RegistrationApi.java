/*
 * Registers a new user's profile by sending name, gender, age, location and file ids to the
 * register-profile endpoint. When the reply carries a user, that user is stored as the app's
 * current user before success is signalled. Callers learn the outcome only through
 * RegistrationApiListener.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.RegistrationApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi.PrivateApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationApi extends PrivateApi {


    public void registration(String name, int gender, int age, int countryId, int cityId, ArrayList<Integer> fileIds, final RegistrationApiListener listener) {

        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("gender", gender);
        params.put("age", age);
        params.put("countryId", countryId);
        params.put("cityId", cityId);
        params.put("fileIds", fileIds);

        sendRequest(REQUEST_TYPE_POST, "common/user/register-profile", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject resultObject = (JSONObject) response;
                User user;
                try {
                    if (resultObject.has("user")) {
                        user = (User) JsonParser.parseEntityFromJson(resultObject.getJSONObject("user"), User.class);
                        // Stored on the App singleton's app user, so code that runs after
                        // onSuccess can read the registered user there.
                        App.getInstance().getAppUser().setUser(user);
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed and does not turn into a failure callback.
                    e.printStackTrace();
                }
                // onSuccess runs even when the user key is missing or parsing threw. Success
                // therefore means the request completed, not that a user was stored.
                listener.onSuccess();
            }

            @Override
            public void onFailure(String error_text) {
                listener.onFailure(error_text);
            }
        });
    }
}
