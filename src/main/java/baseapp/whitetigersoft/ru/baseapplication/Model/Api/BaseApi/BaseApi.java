/*
 * Base for API classes: sendRequest adds the device locale, checks connectivity and sends a GET or
 * POST through one shared async client. The response handler turns the server's meta-plus-data
 * JSON envelope into calls on an OnAsyncTaskCompleted listener. A true meta.success passes only
 * data to taskCompleted. A false one passes meta.error to onFailure, unless the server flags an
 * invalid access token, which is broadcast on the EventBus instead. HTTP-level failures are
 * reduced to a message by catchException.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi;

import android.content.Context;
import android.net.ConnectivityManager;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ConnectionLostEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.InvalidAccessTokenEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Utils;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.net.ConnectException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
    private static final int CONNECTION_TIMED_OUT = 522;

    /**
     * Only these two values make sendRequest issue a request; any other type sends nothing.
     */
    public static final int REQUEST_TYPE_GET = 0;
    public static final int REQUEST_TYPE_POST = 1;

    // Each request gets its own context over the client's shared one: requests running at the same
    // time otherwise read each other's connection from it and fail with "Connection has been shut
    // down".
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * With no connectivity the listener gets the localized no-internet text before sendRequest
     * returns; every other outcome arrives later from the client.
     */
    protected void sendRequest(int requestType, String methodUrl, RequestParams params,
                                final OnAsyncTaskCompleted asyncListener) {
        final String url = prepareAbsoluteUrl(methodUrl);
        // Formats the default locale as language-country: English with country US gives "en-US",
        // and a locale with no country gives "en-".
        params.put("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());

        ConnectivityManager cm =
                (ConnectivityManager) App.getInstance().getAppContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(Utils.hasInternetConnection(cm)) {
            switch (requestType) {
                case REQUEST_TYPE_GET:
                    asyncHttpClient.get(url, params, prepareResponceHandler(asyncListener));
                    break;
                case REQUEST_TYPE_POST:
                    asyncHttpClient.post(url, params, prepareResponceHandler(asyncListener));
                    break;
                default:
                    break;
            }
        } else {
            asyncListener.onFailure(App.getInstance().getString(R.string.no_internet_connection));
        }
    }

    private ResponseHandlerInterface prepareResponceHandler(final OnAsyncTaskCompleted asyncListener) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // A reply missing any step of the envelope ends without a listener call: no
                    // meta, no success flag, success without data, or failure without error.
                    if (response.has("meta")) {
                        JSONObject meta = response.getJSONObject("meta");
                        if (meta.has("success")) {
                            boolean success = meta.getBoolean("success");
                            if(success) {
                                if(response.has("data")) {
                                    // data may be an object, array or primitive and is passed on
                                    // unconverted, so each caller casts it to what its endpoint
                                    // returns.
                                    Object jsonResponse = response.get("data");
                                    asyncListener.taskCompleted(jsonResponse);
                                }
                            } else {
                                if(meta.has("error")) {
                                    String error = meta.getString("error");
                                    // Only the presence of invalidAccessToken is checked, not its
                                    // value. The event carries the localized expired-session text,
                                    // and this request's listener is not called.
                                    if(meta.has("invalidAccessToken")) {
                                        EventBus.getDefault().post(new InvalidAccessTokenEvent(
                                                App.getInstance().getString(R.string.string_expired_session)
                                        ));
                                    } else {
                                        asyncListener.onFailure(error);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Only this overload posts ConnectionLostEvent, and it does so before
                // catchException notifies the listener.
                if(throwable instanceof ConnectException) {
                    EventBus.getDefault().post(new ConnectionLostEvent());
                }

                catchException(throwable, asyncListener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                catchException(throwable, asyncListener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                catchException(throwable, asyncListener);
            }
        };
    }

    public RequestParams prepareParams() {
        return new RequestParams();
    }

    /**
     * The response handler passes its OnAsyncTaskCompleted here, so that type is a BaseApiListener
     * subtype. The message is matched by case-sensitive substring: "failed to connect to host"
     * gives the fixed Russian no-internet text, and any message containing "Timeout" gives the
     * Russian server-connection text. Any other message is passed on as is, and a null throwable
     * or an empty message gives "Error".
     */
    private void catchException(Throwable throwable, BaseApiListener asyncListener) {
        if(throwable != null) {
            String massage = throwable.getMessage();
            if(!StringHelper.isEmpty(massage)) {
                if (massage.contains("failed to connect")) {
                    asyncListener.onFailure("Отсутствует соединение с Интернетом");
                } else if(massage.contains("Timeout")) {
                    asyncListener.onFailure("Ошибка подключения к серверу");
                } else {
                    asyncListener.onFailure(massage);
                }
            } else {
                asyncListener.onFailure("Error");
            }
        } else {
            asyncListener.onFailure("Error");
        }
    }

    /**
     * The method path is appended as given, so it must not start with a slash. The system property
     * "app.api.url" points the app at another server.
     */
    private String prepareAbsoluteUrl(String methodUrl) {
        // A value set through app.api.url needs a trailing slash for the same reason.
        return System.getProperty("app.api.url", "https://app.service-host.example/api/") + methodUrl;
    }
}
