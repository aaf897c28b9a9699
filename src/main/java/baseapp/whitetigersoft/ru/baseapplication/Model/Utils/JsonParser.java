/*
 * Converts org.json objects and arrays into Java objects through Gson, and reads JSON text from
 * app assets. Each conversion takes a GsonBuilder from getBuilder, which handles Date as whole
 * epoch seconds and reads a list of integer-string pairs from an object's keys. A new Gson is then
 * created from that builder for each object. Parse failures are printed and become null entities
 * or skipped elements rather than being thrown.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

import android.content.Context;
import android.content.res.AssetManager;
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

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * Replaced with a fresh builder on every getBuilder call; the methods here use the returned
     * builder, not this field.
     */
    private static GsonBuilder builder = null;

    public static Object parseEntityFromJson(JSONObject object, Class c) {

        return convert(object, c);
    }

    public static List<?> parseEntitiesFromJson(JSONArray array, Class c) {
        List list = new ArrayList();
        GsonBuilder builder = getBuilder();
        // The builder is made once for the whole array. An element that is not a JSON object is
        // skipped, while one Gson cannot map still adds a null, so the list can be shorter than
        // the array and can hold nulls.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(convert(array.getJSONObject(i), c, builder));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private static Object convert(JSONObject object, Class c) {
        return convert(object, c, getBuilder());
    }

    private static Object convert(JSONObject object, Class c, GsonBuilder builder) {
        Gson gson = builder.create();
        Object entity = null;
        try {
            // Goes through the object's JSON text because Gson reads strings and trees of its own,
            // not org.json objects.
            entity = gson.fromJson(object.toString(), c);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static String assetJSONFile(String filename, Context context) throws IOException {
        AssetManager manager = context.getAssets();
        InputStream file = manager.open(filename);
        // The buffer is sized from available() and filled with one read, and the bytes are decoded
        // with the platform default charset.
        byte[] formArray = new byte[file.available()];
        file.read(formArray);
        file.close();
        return new String(formArray);
    }


    public static GsonBuilder getBuilder() {
        builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(final JsonElement src, final Type
                    srcType, final JsonDeserializationContext context) throws JsonParseException {
                // Input is epoch seconds scaled to milliseconds, so 1500 becomes a Date at
                // 1,500,000 ms.
                return new Date(src.getAsJsonPrimitive().getAsLong() * 1000);
            }
        });

        builder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                // Integer division drops the milliseconds, so 1,500,999 ms is written as 1500.
                return new JsonPrimitive(src.getTime() / 1000);
            }
        });

        //TYPE FOR <INT,STRING>
        Type typeOfHashWithLongKeyAndStringValue = new TypeToken<List<Pair<Integer, String>>>() {
        }.getType();
        // Maps a JSON object such as {"3":"a","7":"b"} to the pairs (3,"a") and (7,"b"). Every key
        // must be a decimal integer, or Integer.parseInt throws out of this method.
        builder.registerTypeAdapter(typeOfHashWithLongKeyAndStringValue, new JsonDeserializer<List<Pair<Integer, String>>>() {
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
                    // If the element was not an object, jsObject is still null and the resulting
                    // exception is caught here. names() also returns null for an empty object, and
                    // in either case the loop below adds nothing.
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
        return builder;
    }
}
