/*
 * Sends search, feed, location, like, dislike and matching-percent requests through the inherited
 * sendRequest, and turns each JSON reply into a callback on a ProfileCardsApiListener. Each method
 * builds RequestParams, names an endpoint and passes an anonymous OnAsyncTaskCompleted. Its
 * taskCompleted casts the result to a JSONObject, or to a JSONArray for the location update, and
 * its onFailure passes the error text straight on. User lists are parsed by JsonParserAsync, so
 * those listeners are called from its done method after taskCompleted has returned. sendLocation
 * also writes the returned coordinates into the shared App user.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.SearchApi;

import android.location.Location;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi.PrivateApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParserAsync;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchApi extends PrivateApi{
    /**
     * Results arrive through onProfilesLoaded(users) with no like-limit value; a missing
     * "searchUsers" array reaches onFailure.
     */
    public void loadProfileCards(int offsetNumber, int matchingPreferences, final ProfileCardsApiListener listener) {
        RequestParams params = new RequestParams();
        params.put("offset", offsetNumber);
        params.put("matchingPreferences", matchingPreferences);
        sendRequest(REQUEST_TYPE_GET, "project/user-gps-position/search-users", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                JSONObject json = (JSONObject) result;
                // JsonParserAsync turns the array into User objects off the request callback; done
                // receives the whole list and casts it to ArrayList<User>, so the parser must hand
                // back an ArrayList.
                JsonParserAsync jsonParserAsync = new JsonParserAsync(User.class, new JsonParserAsync.JsonAsyncParserListener() {
                    @Override
                    public void done(List result) {
                        listener.onProfilesLoaded((ArrayList<User>) result);
                    }

                    @Override
                    public void updateProgress(Integer value) {

                    }
                });
                JSONArray jsonArray;

                try {
                    jsonArray = json.getJSONArray("searchUsers");
                    // execute starts the parse and returns at once; onProfilesLoaded fires later
                    // from done, not from here.
                    jsonParserAsync.execute(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a missing or non-array "searchUsers" reaches this catch, and the
                    // exception's toString text becomes the error message.
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorText) {
                listener.onFailure(errorText);
            }
        });
    }

    /**
     * Loads the feed from the "users" array and pairs it with the top-level "isLikeLimit" integer,
     * choosing the listener overload by whether that integer can be read.
     */
    public void loadUsersFeed(final ProfileCardsApiListener listener) {
        RequestParams params = new RequestParams();
        sendRequest(REQUEST_TYPE_GET, "project/user-feed/feed", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                // Declared final because the inner done callback reads isLikeLimit from this
                // object after parsing finishes.
                final JSONObject json = (JSONObject) result;
                JsonParserAsync jsonParserAsync = new JsonParserAsync(User.class, new JsonParserAsync.JsonAsyncParserListener() {
                    @Override
                    public void done(List result) {
                        try {
                            // If isLikeLimit is missing or not an integer, getInt throws and the
                            // catch falls back to the one-argument overload with the same list.
                            listener.onProfilesLoaded((ArrayList<User>) result, json.getInt("isLikeLimit"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onProfilesLoaded((ArrayList<User>) result);
                        }
                    }

                    @Override
                    public void updateProgress(Integer value) {

                    }
                });
                JSONArray jsonArray;

                try {
                    jsonArray = json.getJSONArray("users");
                    jsonParserAsync.execute(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // With no "users" array but an "isLikeLimit" value, the listener gets a null
                    // list plus the limit. If neither is present, the "users" error is reported.
                    if(json.has("isLikeLimit")) {
                        try {
                            listener.onProfilesLoaded(null, json.getInt("isLikeLimit"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // When isLikeLimit exists but cannot be read as an integer, this
                            // reports e, the "users" error, not e1.
                            listener.onFailure(e.toString());
                        }
                    } else {
                        listener.onFailure(e.toString());
                    }
                }
            }

            @Override
            public void onFailure(String errorText) {
                listener.onFailure(errorText);
            }
        });
    }

    /**
     * Posts the device coordinates and copies the latitude and longitude echoed by the server onto
     * the current App user; loc must be non-null because both getters are called on it directly.
     */
    public void sendLocation(Location loc, final ProfileCardsApiListener listener) {
        RequestParams params = new RequestParams();
        params.put("latitude", loc.getLatitude());
        params.put("longitude", loc.getLongitude());
        sendRequest(REQUEST_TYPE_POST, "project/user-gps-position/update", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                // This endpoint replies with a JSONArray, not an object, and only its first
                // element is read.
                JSONArray jsonData = (JSONArray) result;
                try {
                    // An empty array counts as failure and gets the localized could-not-send
                    // message.
                    if (jsonData.length() != 0) {
                        JSONObject jsonObject = jsonData.getJSONObject(0);
                        // user is fetched only to test for null; the setters below fetch the user
                        // again through App.getInstance().
                        User user = App.getInstance().getAppUser().getUser();
                        // Each coordinate is applied on its own, so a reply with only latitude
                        // updates just the latitude.
                        if (jsonObject.has("latitude")) {
                            double latitude = jsonObject.getDouble("latitude");
                            if (user != null) {
                                App.getInstance().getAppUser().getUser().setLatitude(latitude);
                            }
                        }
                        if (jsonObject.has("longitude")) {
                            double longitude = jsonObject.getDouble("longitude");
                            if (user != null) {
                                App.getInstance().getAppUser().getUser().setLongitude(longitude);
                            }
                        }
                        // onSuccess is called whenever the array is non-empty, even if the first
                        // element has neither coordinate.
                        listener.onSuccess();
                    } else {
                        listener.onFailure(App.getInstance().getString(R.string.string_couldnt_send_your_location));
                    }
                } catch (JSONException e) {
                    // A non-object first element or a non-numeric coordinate gets the same
                    // localized message rather than the exception text.
                    listener.onFailure(App.getInstance().getString(R.string.string_couldnt_send_your_location));
                }
            }

            @Override
            public void onFailure(String errorText) {
                listener.onFailure(errorText);
            }
        });
    }

    /**
     * Sends a like for anotherUserId and reports isMutualInterest as an integer, together with the
     * chat when the server includes one.
     */
    public void likeUser(int userId, final ProfileCardsApiListener listener) {
        RequestParams params = new RequestParams();
        params.put("anotherUserId", userId);
        sendRequest(REQUEST_TYPE_POST, "project/user-like/like", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    // Both "success" and "isMutualInterest" must be present and of the right type,
                    // or the request ends in onFailure with the exception text.
                    boolean success = json.getBoolean("success");
                    int isInterest = json.getInt("isMutualInterest");
                    // With a "chat" key the chat is parsed and the two-argument callback runs only
                    // when success is true; without that key the one-argument callback runs
                    // whatever success holds.
                    if(json.has("chat")) {
                        // A "chat" value that is not a JSON object throws here and is reported
                        // through onFailure.
                        Chat chat = (Chat) JsonParser.parseEntityFromJson(json.getJSONObject("chat"), Chat.class);
                        if (success) {
                            listener.onUserLiked(isInterest, chat);
                        }
                    }else listener.onUserLiked(isInterest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorText) {
                listener.onFailure(errorText);
            }
        });
    }

    /**
     * Posts a dislike for anotherUserId; onSuccess runs when the reply's "success" is true.
     */
    public void dislikeUser(int userId, final ProfileCardsApiListener listener) {
        RequestParams params = new RequestParams();
        params.put("anotherUserId", userId);
        sendRequest(REQUEST_TYPE_POST, "project/user-like/dislike", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    boolean success = json.getBoolean("success");
                    if (success) {
                        listener.onSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorText) {
                listener.onFailure(errorText);
            }
        });
    }

    /**
     * Sends the minimum matching percent as a float under "matchingPercent".
     */
    public void savePreferencesPercent(float minPercent, final ProfileCardsApiListener listener) {
        RequestParams params = new RequestParams();
        params.put("matchingPercent", minPercent);
        sendRequest(REQUEST_TYPE_POST, "common/user/save-matching-percent", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    boolean success = json.getBoolean("success");
                    if (success) {
                        listener.onPreferencesPercentSaved();
                    } else {
                        // This uses the no-argument onFailure, so a false success or an unreadable
                        // reply carries no error text, unlike the network-failure path below.
                        listener.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(String errorText) {
                listener.onFailure(errorText);
            }
        });
    }

}
