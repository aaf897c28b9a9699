/*
 * Loads and uploads a user's verification data through PrivateApi requests. getVerification reads
 * an integer "code" from the "userVerification" object of the JSON reply and hands it to
 * onVerificationLoad. saveVerification sends an image file as the "image" parameter and reports
 * onVerificationSave. Each failure reaches the listener's onFailure as a string, whether it comes
 * from the transport, a missing field, a JSON error or an unreadable file.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.VerificationApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi.PrivateApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationApi extends PrivateApi {

    public void getVerification(final VerificationApiListener listener) {
        RequestParams params = new RequestParams();
        sendRequest(REQUEST_TYPE_GET, "project/user-verification/get-verification", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object responseObject) {
                // The reply must be a JSONObject; any other type throws ClassCastException, which
                // the JSONException catch below does not cover.
                JSONObject responseJSONObject = (JSONObject) responseObject;
                try {
                    // A reply missing either key, the outer "userVerification" object or its
                    // "code", gets the same localized failure message instead of an exception.
                    if (responseJSONObject.has("userVerification")) {
                        JSONObject verificationJSONObject = responseJSONObject.getJSONObject("userVerification");
                        if (verificationJSONObject.has("code")) {
                            // getInt throws JSONException when "code" cannot be read as a number,
                            // and the catch turns that into onFailure with the exception text.
                            int code = verificationJSONObject.getInt("code");
                            listener.onVerificationLoad(code);
                        } else {
                            listener.onFailure(App.getInstance().getString(R.string.string_couldnt_load_verification));
                        }
                    } else {
                        listener.onFailure(App.getInstance().getString(R.string.string_couldnt_load_verification));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());

                }
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }

        });
    }

    public void saveVerification(File file, final VerificationApiListener listener) {
        RequestParams params = new RequestParams();
        try {
            // A file that can't be opened fails here, without a request.
            params.put("image", file);
        } catch (FileNotFoundException e) {
            listener.onFailure(e.toString());
            return;
        }
        sendRequest(REQUEST_TYPE_POST, "project/user-verification/save-verification", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object responseObject) {
                // The reply body is not read; any completion counts as saved.
                listener.onVerificationSave();
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }

        });
    }

}
