/*
 * Loads and saves the user's settings, the app configuration and the user's partner preferences
 * through the inherited sendRequest, and reports results on a SettingsApiListener. The load
 * methods read the JSON reply and either build a UserSettings key by key or hand a sub-object to
 * JsonParser.parseEntityFromJson. The save methods flatten a model into RequestParams and report
 * onSuccess for any completed request without reading the reply. loadSettings and sendSettings use
 * the same keys for the notification flags, searchBy and radius, with the flags carried as 0/1
 * integers.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.Settings;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi.PrivateApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AppConfig.AppConfig;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferences;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.SearchCriterion;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.UserSettings;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingsApi extends PrivateApi {

    /**
     * Ends in a slash because the action names are appended to it directly, giving
     * project/user-settings/get-settings and project/user-settings/save-settings.
     */
    private final String API_CONTROLLER_SETTINGS = "project/user-settings/";
    public static final int APP_JSON_DELAY = 1000;
    private static final String API_ACTION_SAVE_SETTINGS = "save-settings";
    private static final String API_ACTION_GET_SETTINGS = "get-settings";

    /**
     * Builds a UserSettings field by field from the "userSettings" object; each key is applied
     * only if present, so absent keys keep whatever a new UserSettings starts with.
     */
    public void loadSettings(final SettingsApiListener settingsApiListener) {
        RequestParams requestParams = new RequestParams();
        sendRequest(REQUEST_TYPE_GET, API_CONTROLLER_SETTINGS + API_ACTION_GET_SETTINGS, requestParams, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                JSONObject jsonData = (JSONObject) result;
                UserSettings result_settings = new UserSettings();
                try {
                    // A reply without "userSettings" fails with the localized could-not-load
                    // message instead of returning defaults.
                    if (jsonData.has("userSettings")) {
                        JSONObject userJsonObject = jsonData.getJSONObject("userSettings");
                        if (userJsonObject.has("isPushNotificationsEnabled")) {
                            // The flags arrive as integers and are passed to the setters as ints,
                            // the reverse of the boolean-to-1/0 mapping in sendSettings.
                            result_settings.setIsPushAllowed(userJsonObject.getInt("isPushNotificationsEnabled"));
                        }
                        if (userJsonObject.has("displayFullNotification")) {
                            result_settings.setIsFullPushAllowed(userJsonObject.getInt("displayFullNotification"));
                        }
                        if (userJsonObject.has("showNotificationOnly")) {
                            result_settings.setIsShortPushAllowed(userJsonObject.getInt("showNotificationOnly"));
                        }
                        if (userJsonObject.has("searchByPreferences")) {
                            result_settings.setSearchByPreferences(userJsonObject.getInt("searchByPreferences"));
                        }
                        if (userJsonObject.has("searchBy")) {
                            int searchById = userJsonObject.getInt("searchBy");
                            // Only the city and location type codes map to a criterion, each
                            // titled by its string resource; any other id stores null.
                            SearchCriterion searchBy = null;
                            if (searchById == SearchCriterion.CITY_SEARCH_TYPE) {
                                searchBy = new SearchCriterion(SearchCriterion.CITY_SEARCH_TYPE, App.getInstance().getString(R.string.string_title_by_city));
                            } else if (searchById == SearchCriterion.LOCATION_SEARCH_TYPE) {
                                searchBy = new SearchCriterion(SearchCriterion.LOCATION_SEARCH_TYPE, App.getInstance().getString(R.string.string_title_by_radius));
                            }
                            result_settings.setSearchCriterion(searchBy);
                        }
                        if (userJsonObject.has("radius")) {
                            result_settings.setSearchRadius(userJsonObject.getInt("radius"));
                        }
                        if (userJsonObject.has("city")) {
                            // The inner try keeps a bad "city" value, such as JSON null or a
                            // string, from failing the whole load; it only clears the chosen city.
                            try {
                                City city = (City) JsonParser.parseEntityFromJson(userJsonObject.getJSONObject("city"), City.class);
                                result_settings.setChosenCity(city);
                            } catch (JSONException e) {
                                result_settings.setChosenCity(null);
                            }
                        }
                        settingsApiListener.onSettingsLoaded(result_settings);
                    } else
                        settingsApiListener.onFailure(App.getInstance().getString(R.string.string_couldnt_load_settings));
                } catch (JSONException e) {
                    // A field of the wrong type anywhere above, such as "radius" sent as text,
                    // ends here with the localized message rather than the exception text.
                    settingsApiListener.onFailure(App.getInstance().getString(R.string.string_couldnt_load_settings));
                }
            }

            @Override
            public void onFailure(String errorText) {
                settingsApiListener.onFailure(errorText);
            }
        });
    }

    /**
     * Fetches the app configuration and parses its "appConfig" object into an AppConfig through
     * JsonParser.
     */
    public void loadAppConfig(final SettingsApiListener settingsApiListener) {
        RequestParams requestParams = new RequestParams();
        sendRequest(REQUEST_TYPE_GET, "project/open/app-settings/app-settings", requestParams, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                JSONObject jsonData = (JSONObject) result;
                AppConfig appConfig;
                try {
                    if (jsonData.has("appConfig")) {
                        // A non-object "appConfig" value throws and is reported through onFailure
                        // with the exception text.
                        appConfig = (AppConfig) JsonParser.parseEntityFromJson(jsonData.getJSONObject("appConfig"), AppConfig.class);
                        settingsApiListener.onAppConfigLoaded(appConfig);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    settingsApiListener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorText) {
                settingsApiListener.onFailure(errorText);
            }
        });
    }

    /**
     * Fetches the user's saved preferences from "userPreferences" and parses them into
     * MyPreferences the same way loadAppConfig parses its config.
     */
    public void getMyPreferences(final SettingsApiListener settingsApiListener) {
        RequestParams requestParams = new RequestParams();
        sendRequest(REQUEST_TYPE_GET, "project/preferences/get-preferences", requestParams, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                JSONObject jsonData = (JSONObject) result;
                MyPreferences preferences;
                try {
                    if (jsonData.has("userPreferences")) {
                        preferences = (MyPreferences) JsonParser.parseEntityFromJson(jsonData.getJSONObject("userPreferences"), MyPreferences.class);
                        settingsApiListener.onPreferencesLoaded(preferences);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    settingsApiListener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorText) {
                settingsApiListener.onFailure(errorText);
            }
        });
    }

    /**
     * Flattens MyPreferences into min/max pairs and id fields. Each range getter, such as
     * getAge(), must return non-null because its bounds are read directly, while any null bound or
     * id is left out of the request.
     */
    public void savePreferences(MyPreferences preferences, final SettingsApiListener settingsApiListener) {
        RequestParams requestParams = new RequestParams();
        putValue(requestParams, preferences.getSexualOrientationId(), "sexualOrientation");
        putValue(requestParams, preferences.getAge().getMinRange(), "minAge");
        putValue(requestParams, preferences.getAge().getMaxRange(), "maxAge");
        putValue(requestParams, preferences.getHeight().getMinRange(), "minGrowth");
        putValue(requestParams, preferences.getHeight().getMaxRange(), "maxGrowth");
        putValue(requestParams, preferences.getWeight().getMinRange(), "minWeight");
        putValue(requestParams, preferences.getWeight().getMaxRange(), "maxWeight");
        putValue(requestParams, preferences.getPenisLength().getMinRange(), "minPenisLength");
        putValue(requestParams, preferences.getPenisLength().getMaxRange(), "maxPenisLength");
        putValue(requestParams, preferences.getBreastVolume().getMinRange(), "minBreastsVolume");
        putValue(requestParams, preferences.getBreastVolume().getMaxRange(), "maxBreastsVolume");
        putValue(requestParams, preferences.getBreastSize().getMinRange(), "minBreastSize");
        putValue(requestParams, preferences.getBreastSize().getMaxRange(), "maxBreastSize");
        putValue(requestParams, preferences.getWaistVolume().getMinRange(), "minWaistVolume");
        putValue(requestParams, preferences.getWaistVolume().getMaxRange(), "maxWaistVolume");
        putValue(requestParams, preferences.getThighsVolume().getMinRange(), "minThighsVolume");
        putValue(requestParams, preferences.getThighsVolume().getMaxRange(), "maxThighsVolume");
        putValue(requestParams, preferences.getBodyTypeId(), "bodyType");
        putValue(requestParams, preferences.getHairColorTypeId(), "hairColor");
        putValue(requestParams, preferences.getSmokingPreferenceId(), "smokingPreference");
        putValue(requestParams, preferences.getAlcoholPreferenceId(), "alcoholPreference");
        sendRequest(REQUEST_TYPE_POST, "project/preferences/save-preferences", requestParams, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                // The reply body is not inspected, so any completed request counts as saved.
                settingsApiListener.onSuccess();
            }

            @Override
            public void onFailure(String errorText) {
                // super.onFailure runs the base callback's own failure handling before the
                // listener gets the error text.
                super.onFailure(errorText);
                settingsApiListener.onFailure(errorText);
            }
        });
    }

    /**
     * Skips null values so unset preferences are left out rather than sent; a non-null value goes
     * to RequestParams.put as an Object.
     */
    private void putValue(RequestParams requestParams, Object value, String name) {
        if(value != null)
        requestParams.put(name, value);
    }

    /**
     * Posts the settings with each boolean as 1 or 0. getSearchCriterion() must be non-null here,
     * and loadSettings leaves it null for an unknown searchBy id.
     */
    public void sendSettings(UserSettings settings, final SettingsApiListener settingsApiListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("isPushNotificationsEnabled", settings.isPushAllowed() ? 1 : 0);
        requestParams.put("displayFullNotification", settings.isFullPushAllowed() ? 1 : 0);
        requestParams.put("showNotificationOnly", settings.isShortPushAllowed() ? 1 : 0);
        requestParams.put("searchByPreferences", settings.isSearchByPreferences() ? 1 : 0);
        requestParams.put("searchBy", settings.getSearchCriterion().getType());
        // The city is sent only as its id, and only when one is chosen; loadSettings reads it back
        // as a full "city" object.
        if (settings.getChosenCity() != null)
            requestParams.put("cityId", settings.getChosenCity().getCityId());
        requestParams.put("radius", settings.getSearchRadius());
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_SETTINGS + API_ACTION_SAVE_SETTINGS, requestParams, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object result) {
                // As in savePreferences, the reply is not read.
                settingsApiListener.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                // The server's error text is replaced by the localized could-not-send-settings
                // message.
                settingsApiListener.onFailure(App.getInstance().getString(R.string.string_couldnt_send_settings));
            }
        });
    }
}
