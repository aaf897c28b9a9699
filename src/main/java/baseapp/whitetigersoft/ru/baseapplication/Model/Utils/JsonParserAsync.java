/*
 * Runs the Gson conversion of a JSON array into entities of one class on an AsyncTask worker
 * thread, then reports progress and the finished list to a listener on the main thread. The caller
 * constructs it with the target class and a listener, then executes it with the array.
 * doInBackground converts each element with a builder from getBuilder, and the progress and
 * completion callbacks forward to the listener. Its Date reader returns null instead of failing,
 * and it also reads Boolean values sent as numbers.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserAsync extends AsyncTask<JSONArray, Integer, List<?>> {

    /**
     * Target class that Gson maps each array element into.
     */
    private Class c;

    /**
     * Called without a null check in both callbacks, so it must be supplied.
     */
    private JsonAsyncParserListener parserListener;

    public JsonParserAsync(Class c, JsonAsyncParserListener listener) {
        this.c = c;
        this.parserListener = listener;
    }

    @Override
    protected List<?> doInBackground(JSONArray... data) {
        List list = new ArrayList();
        // Only the first array passed to execute is parsed; any others are ignored.
        JSONArray array = data[0];
        GsonBuilder builder = getBuilder();
        int progress;
        for (int i = 0; i < array.length(); i++) {
            try {
                // Non-object elements are skipped, and elements Gson cannot map add a null.
                list.add(convert(array.getJSONObject(i), c, builder));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Progress counts the elements finished before this one and is truncated. With 8
            // elements the values are 0, 12, 25, 37, 50, 62, 75 and 87, so 100 is never reached.
            progress = (int) ((float) i / array.length() * 100);
            // Multiples of ten are not published, so in the example above 0 and 50 are dropped.
            if (progress % 10 != 0) {
                publishProgress(progress);
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<?> objects) {
        super.onPostExecute(objects);
        // Runs on the main thread after doInBackground returns and hands its list to the listener.
        parserListener.done(objects);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the main thread for each publishProgress call and forwards the single
        // percentage.
        parserListener.updateProgress(values[0]);
    }

    private static Object convert(JSONObject object, Class c, GsonBuilder builder) {
        Gson gson = builder.create();
        Object entity = null;
        try {
            entity = gson.fromJson(object.toString(), c);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return entity;
    }


    public static GsonBuilder getBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(final JsonElement src, final Type
                    srcType, final JsonDeserializationContext context) throws JsonParseException {
                try {
                    // Casting to long before multiplying keeps seconds times 1000 in long
                    // arithmetic. A non-primitive or non-numeric value yields a null Date instead
                    // of an exception.
                    return new Date((long) src.getAsJsonPrimitive().getAsInt() * 1000);
                } catch (Exception e) {
                    return null;
                }
            }
        });

        gsonBuilder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                return new JsonPrimitive(src.getTime() / 1000);
            }
        });

        // Registered for the boxed Boolean type.
        gsonBuilder.registerTypeAdapter(Boolean.class, new JsonDeserializer<Boolean>() {
            @Override
            public Boolean deserialize(final JsonElement src, final Type
                    srcType, final JsonDeserializationContext context) throws JsonParseException {
                // Booleans come as numbers, where 1 means true and any other number false, or as
                // JSON true or false literals, which are read as they are.
                return src.getAsJsonPrimitive().isBoolean() ? src.getAsBoolean() : src.getAsInt() == 1;
            }
        });

        //TYPE FOR <INT,STRING>
        Type typeOfHashWithLongKeyAndStringValue = new TypeToken<List<Pair<Integer, String>>>() {
        }.getType();
        // Reads an object with integer keys into (key, value) pairs, and a non-integer key makes
        // Integer.parseInt throw. A non-object input gives an empty list because jsObject stays
        // null and the failed names() call is caught. An empty object also gives an empty list
        // because keys stays null.
        gsonBuilder.registerTypeAdapter(typeOfHashWithLongKeyAndStringValue, new JsonDeserializer<List<Pair<Integer, String>>>() {
            @Override
            public List<Pair<Integer, String>> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                List<Pair<Integer, String>> list = new ArrayList<>();
                JSONObject jsObject = null;
                try {
                    jsObject = new JSONObject(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray keys = null;
                try {
                    keys = jsObject.names();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; keys != null && i < keys.length(); i++) {
                    try {
                        list.add(new Pair<Integer, String>(Integer.parseInt(keys.getString(i)), jsObject.getString(keys.getString(i))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return list;
            }
        });
        //END TYPE FOR <INT,STRING>
        return gsonBuilder;
    }


    public interface JsonAsyncParserListener {
        public void updateProgress(Integer progress);

        public void done(List<?> data);
    }

}
