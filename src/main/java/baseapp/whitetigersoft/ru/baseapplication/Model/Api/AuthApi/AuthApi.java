/*
 * Sends the authentication POST requests through BaseApi.sendRequest and turns each reply into
 * listener callbacks. BaseApi unwraps the server envelope and hands only its data part to
 * taskCompleted. It reports transport and server errors as text through onFailure, which each
 * method here forwards unchanged. The login methods expect data to be a JSON object and succeed
 * only when it holds accessToken; otherwise the listener gets the localized couldn't-log-in text.
 * Each call returns at once, and the listener is invoked later when the HTTP client completes,
 * except when there is no connection.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.AuthApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi.BaseApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthApi extends BaseApi {
    public void authByLoginAndPassword(String login,
                                       String password,
                                       final onAuthListener listener) {
        // The login and password fields go into this object, and sendRequest adds a lang field to
        // the same object before sending it.
        RequestParams params = new RequestParams();
        params.put("login", login);
        params.put("password", password);

        sendRequest(REQUEST_TYPE_POST, "common/auth/login-by-login-password", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                // The cast assumes the envelope's data is a JSON object; BaseApi passes data on
                // without checking its type.
                JSONObject jsResponse = (JSONObject)response;
                try {
                    // The has check comes first because org.json getString throws JSONException
                    // for a missing key; a reply without a token counts as a failed login.
                    if(jsResponse.has("accessToken")) {
                        listener.onAuthSuccess(jsResponse.getString("accessToken"));
                    } else {
                        listener.onFailure(App.getInstance().getString(R.string.string_couldnt_log_in));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Here the listener gets the exception text itself, whereas the phone,
                    // Facebook and VK logins use the localized message.
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Network errors, server-reported errors and the no-connection case all arrive
                // here already turned into text by BaseApi. An invalid access token is posted as
                // an event instead, so this is not called for it.
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * As with login-by-password, a missing token is treated as failure with the localized
     * "couldn't log in" text.
     */
    public void authByPhone(String phone, String code, final onAuthListener listener) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);

        sendRequest(REQUEST_TYPE_POST, "common/auth/login-by-phone", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject jsResponse = (JSONObject) response;
                try {
                    if(jsResponse.has("accessToken")) {
                        String accessToken = jsResponse.getString("accessToken");
                        listener.onAuthSuccess(accessToken);
                    } else {
                        listener.onFailure(App.getInstance().getString(R.string.string_couldnt_log_in));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON errors get the same localized text as a missing token, so the listener
                    // cannot tell the two cases apart.
                    listener.onFailure(App.getInstance().getString(R.string.string_couldnt_log_in));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Posts the phone to the send-sms endpoint and ignores the reply body. onSuccess fires
     * whenever BaseApi calls taskCompleted, which it does only for a successful envelope that has
     * a data field.
     */
    public void getCode(String phone, final BaseApiListener listener) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);

        sendRequest(REQUEST_TYPE_POST, "common/auth/send-sms", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object responce) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }

    public void authByEmailAndPassword(String email, String password,
                                        final onAuthListener listener) {
        // Only the identifying field differs from login-by-password: email replaces login, and the
        // token check is the same.
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", password);

        sendRequest(REQUEST_TYPE_POST, "common/auth/login-by-email", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject jsResponse = (JSONObject)response;
                try {
                    if(jsResponse.has("accessToken")) {
                        listener.onAuthSuccess(jsResponse.getString("accessToken"));
                    } else {
                        listener.onFailure(App.getInstance().getString(R.string.string_couldnt_log_in));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Reports the server's success flag through onRecoveryPasswordSuccess rather than onSuccess;
     * onFailure is kept for transport, server and JSON errors.
     */
    public void recoveryPassword(String email, final OnRecoveryPasswordListener listener) {
        RequestParams params = new RequestParams();
        params.put("email", email);

        sendRequest(REQUEST_TYPE_POST, "common/auth/password-restore", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject jsResponse = (JSONObject)response;
                try {
                    // The default is false, so a reply with no success key reaches the success
                    // callback as false instead of onFailure.
                    Boolean success = false;
                    if(jsResponse.has("success")) {
                        success = jsResponse.getBoolean("success");
                    }
                    listener.onRecoveryPasswordSuccess(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * The provider's token and user id are sent as token and fbId. The reply is handled as in
     * authByPhone, including the localized text on JSON errors.
     */
    public void authByFacebook(String accessToken, String userId, final onAuthListener listener) {
        RequestParams params = new RequestParams();
        params.put("fbId", userId);
        params.put("token", accessToken);

        sendRequest(REQUEST_TYPE_POST, "common/auth/login-by-fb", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject jsResponse = (JSONObject) response;
                try {
                    if(jsResponse.has("accessToken")) {
                        String accessToken = jsResponse.getString("accessToken");
                        listener.onAuthSuccess(accessToken);
                    } else {
                        listener.onFailure(App.getInstance().getString(R.string.string_couldnt_log_in));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(App.getInstance().getString(R.string.string_couldnt_log_in));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Same flow as authByFacebook, with vkId in place of fbId and an extra email field.
     */
    public void authByVK(String accessToken, String userId, String email, final onAuthListener listener) {
        RequestParams params = new RequestParams();
        params.put("vkId", userId);
        params.put("token", accessToken);
        params.put("email", email);

        sendRequest(REQUEST_TYPE_POST, "common/auth/login-by-vk", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject jsResponse = (JSONObject) response;
                try {
                    if(jsResponse.has("accessToken")) {
                        String accessToken = jsResponse.getString("accessToken");
                        listener.onAuthSuccess(accessToken);
                    } else {
                        listener.onFailure(App.getInstance().getString(R.string.string_couldnt_log_in));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(App.getInstance().getString(R.string.string_couldnt_log_in));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }
}
