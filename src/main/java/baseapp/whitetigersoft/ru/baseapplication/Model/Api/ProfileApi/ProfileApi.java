/*
 * Wraps the server's profile endpoints. Each public method packs its arguments into RequestParams
 * and calls the inherited sendRequest with a path and a GET or POST type. The parsed JSON comes
 * back in an OnAsyncTaskCompleted callback. That callback picks an OnProfileListener hook from the
 * response key (user, success, countries, cities or file) and routes transport and JSON errors to
 * onFailure. The class declares no fields, and the listener passed in is its only link to the
 * caller. Both profile-save methods post to one endpoint and differ only in a few body fields.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi.PrivateApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileApi extends PrivateApi {


    /**
     * Saves the profile variant that carries the breast, waist and thigh measurements. Every int
     * is sent as given, with no range check here.
     */
    public void saveFemaleProfile(String name, int countryId, int cityId,
                                  int age, int growth, int weight,
                                  int bodyType, int hairColor, int alcoholPreference,
                                  int smokingPreference, int breastsVolume, int waistVolume,
                                  int thighsVolume, int breastSize, String specialty,
                                  String aboutMe, ArrayList<Integer> fileIds,
                                  int frontPhotoFileId, int backPhotoFileId, final OnProfileListener listener) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("countryId", countryId);
        params.put("cityId", cityId);

        params.put("age", age);
        params.put("growth", growth);
        params.put("weight", weight);

        params.put("bodyType", bodyType);
        params.put("hairColor", hairColor);
        params.put("alcoholPreference", alcoholPreference);

        params.put("smokingPreference", smokingPreference);
        params.put("breastsVolume", breastsVolume);
        params.put("waistVolume", waistVolume);

        params.put("thighsVolume", thighsVolume);
        params.put("breastSize", breastSize);
        params.put("specialty", specialty);

        params.put("aboutMe", aboutMe);
        params.put("fileIds", fileIds);
        params.put("frontPhotoFileId", frontPhotoFileId);
        params.put("backPhotoFileId", backPhotoFileId);

        // Posts to the same change-profile path as saveManProfile.
        sendRequest(REQUEST_TYPE_POST, "common/user/change-profile", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                // The response is cast without a check, so sendRequest must deliver a JSONObject
                // here; any other type throws ClassCastException, which the catch below does not
                // cover.
                JSONObject resultObject = (JSONObject) response;
                User user;
                try {
                    // If the reply has no user key, neither onProfileSave nor onFailure is called,
                    // so the listener hears nothing.
                    if (resultObject.has("user")) {
                        // JsonParser returns a general object that is cast to User. A
                        // JSONException thrown in this block becomes onFailure with the
                        // exception's text.
                        user = (User) JsonParser.parseEntityFromJson(resultObject.getJSONObject("user"), User.class);
                        listener.onProfileSave(user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String error_text) {
                listener.onFailure(error_text);
            }
        });
    }


    /**
     * Sends the same request as saveFemaleProfile but with penisLength in place of the four
     * measurement fields. Its response handling is identical and ends in onProfileSave.
     */
    public void saveManProfile(String name, int countryId, int cityId,
                               int age, int growth, int weight,
                               int bodyType, int hairColor, int alcoholPreference,
                               int smokingPreference, int penisLength, String specialty,
                               String aboutMe, ArrayList<Integer> fileIds,
                               int frontPhotoFileId, int backPhotoFileId, final OnProfileListener listener) {

        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("countryId", countryId);
        params.put("cityId", cityId);

        params.put("age", age);
        params.put("growth", growth);
        params.put("weight", weight);

        params.put("bodyType", bodyType);
        params.put("hairColor", hairColor);
        params.put("alcoholPreference", alcoholPreference);

        params.put("smokingPreference", smokingPreference);
        params.put("penisLength", penisLength);
        params.put("specialty", specialty);

        params.put("aboutMe", aboutMe);
        params.put("fileIds", fileIds);
        params.put("frontPhotoFileId", frontPhotoFileId);
        params.put("backPhotoFileId", backPhotoFileId);


        sendRequest(REQUEST_TYPE_POST, "common/user/change-profile", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject resultObject = (JSONObject) response;
                User user;
                try {
                    if (resultObject.has("user")) {
                        user = (User) JsonParser.parseEntityFromJson(resultObject.getJSONObject("user"), User.class);
                        listener.onProfileSave(user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String error_text) {
                listener.onFailure(error_text);
            }
        });

    }


    /**
     * Fetches the current profile with an empty parameter set. The user goes to onProfileLoad, the
     * same hook loadForeignProfile uses, so a listener shared by both calls cannot tell which one
     * answered.
     */
    public void loadProfile(final OnProfileListener listener) {
        RequestParams params = new RequestParams();
        sendRequest(REQUEST_TYPE_GET, "common/user/profile", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject resultObject = (JSONObject) response;
                User user;
                try {
                    if (resultObject.has("user")) {
                        user = (User) JsonParser.parseEntityFromJson(resultObject.getJSONObject("user"), User.class);
                        listener.onProfileLoad(user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String error_text) {
                listener.onFailure(error_text);
            }
        });
    }

    /**
     * Works like loadProfile for the user chosen by anotherUserId. A reply without a user key
     * again produces no callback.
     */
    public void loadForeignProfile(int anotherUserId, final OnProfileListener listener) {
        RequestParams params = new RequestParams();
        params.put("anotherUserId", anotherUserId);
        sendRequest(REQUEST_TYPE_GET, "common/user/another-profile", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject resultObject = (JSONObject) response;
                User user;
                try {
                    if (resultObject.has("user")) {
                        user = (User) JsonParser.parseEntityFromJson(resultObject.getJSONObject("user"), User.class);
                        listener.onProfileLoad(user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String error_text) {
                listener.onFailure(error_text);
            }
        });
    }

    /**
     * Sends the new phone number together with the code and reports the server's success flag.
     */
    public void changePhone(String phone, String code, final OnProfileListener listener) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);

        sendRequest(REQUEST_TYPE_POST, "common/user/change-phone", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject resultObject = (JSONObject) response;
                try {
                    // Here a missing success key or a JSON error calls the no-argument onFailure,
                    // so the listener gets no error text.
                    if (resultObject.has("success")) {
                        boolean success = resultObject.getBoolean("success");
                        listener.onPhoneChange(success);
                    } else {
                        listener.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(String error_text) {
                // Transport errors still pass their text through unchanged.
                listener.onFailure(error_text);
            }
        });


    }

    /**
     * Loads one page of countries starting at offset, with nameLike sent as the name field.
     */
    public void loadCountries(int offset, String nameLike, final OnProfileListener onProfileListener) {
        RequestParams params = new RequestParams();
        params.put("offset", offset);
        params.put("name", nameLike);
        sendRequest(REQUEST_TYPE_GET, "common/country/list", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject resultObject = (JSONObject) response;
                // A new Gson is built on each response; it holds no state between calls.
                Gson gson = new Gson();
                ArrayList<Country> countries = new ArrayList<>();
                try {
                    if (resultObject.has("countries")) {
                        JSONArray countriesArray = resultObject.getJSONArray("countries");
                        // An empty array is reported through onSuccess, not through
                        // onCountriesLoad with an empty list, so onSuccess marks a page with no
                        // countries. For example, countries: [] returned for an offset past the
                        // end ends in onSuccess.
                        if (countriesArray.length() == 0) {
                            onProfileListener.onSuccess();
                            return;
                        }
                        for (int i = 0; i < countriesArray.length(); i++) {
                            // Each element is turned back into JSON text with String.valueOf and
                            // parsed by Gson into a Country, because the array holds org.json
                            // values that Gson cannot read directly.
                            countries.add(gson.fromJson(String.valueOf(countriesArray.get(i)), Country.class));
                        }
                        onProfileListener.onCountriesLoad(countries);
                    } else {
                        // A missing countries key and a JSON error both end in onFailure with an
                        // empty message, so the caller must supply its own error text.
                        onProfileListener.onFailure("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onProfileListener.onFailure("");
                }
            }

            @Override
            public void onFailure(String error_text) {
                onProfileListener.onFailure(error_text);
            }
        });
    }

    /**
     * Follows the same paging and empty-page handling as loadCountries, narrowed to one country by
     * countryId.
     */
    public void loadCities(int offset, String nameLike, int countryId, final OnProfileListener onProfileListener) {
        RequestParams params = new RequestParams();
        params.put("offset", offset);
        params.put("name", nameLike);
        params.put("countryId", countryId);
        sendRequest(REQUEST_TYPE_GET, "common/city/list", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject resultObject = (JSONObject) response;
                Gson gson = new Gson();
                ArrayList<City> cities = new ArrayList<>();
                try {
                    if (resultObject.has("cities")) {
                        JSONArray citiesArray = resultObject.getJSONArray("cities");
                        // An empty cities array ends in onSuccess rather than onCitiesLoad.
                        if (citiesArray.length() == 0) {
                            onProfileListener.onSuccess();
                            return;
                        }
                        for (int i = 0; i < citiesArray.length(); i++) {
                            // Each city is parsed separately through its JSON text, as in
                            // loadCountries.
                            cities.add(gson.fromJson(String.valueOf(citiesArray.get(i)), City.class));
                        }
                        onProfileListener.onCitiesLoad(cities);
                    } else {
                        // A missing cities key and a JSON error both give onFailure with an empty
                        // message.
                        onProfileListener.onFailure("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onProfileListener.onFailure("");
                }
            }

            @Override
            public void onFailure(String error_text) {
                onProfileListener.onFailure(error_text);
            }
        });

    }

    /**
     * Uploads one file in the file field and hands the server's description of the stored file
     * back as a CustomFile.
     */
    public void sendPhoto(File file, final OnProfileListener onProfileListener) {
        RequestParams params = new RequestParams();
        try {
            // A file that cannot be opened fails here, without a request.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The message comes from the App instance's string resources, so App.getInstance must
            // already be set up before this call.
            onProfileListener.onFailure(App.getInstance().getString(R.string.string_couldnt_send_file));
            return;
        }
        sendRequest(REQUEST_TYPE_POST, "project/file/upload-file", params, new OnAsyncTaskCompleted() {
            @Override
            public void taskCompleted(Object response) {
                JSONObject resultObject = (JSONObject) response;
                Gson gson = new Gson();
                CustomFile customFile;
                try {
                    if (resultObject.has("file")) {
                        // Parsed with Gson rather than JsonParser, through the object's JSON text.
                        customFile = gson.fromJson(String.valueOf(resultObject.getJSONObject("file")), CustomFile.class);
                        onProfileListener.onPhotoFileLoaded(customFile);
                    } else {
                        // A missing file key and a JSON error both produce the same could-not-send
                        // message as an unopenable file.
                        onProfileListener.onFailure(App.getInstance().getString(R.string.string_couldnt_send_file));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onProfileListener.onFailure(App.getInstance().getString(R.string.string_couldnt_send_file));
                }
            }

            @Override
            public void onFailure(String error_text) {
                onProfileListener.onFailure(error_text);
            }
        });

    }
}
