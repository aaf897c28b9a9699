package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.os.Parcel;
import android.os.Parcelable;

import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Root of the models. The whole subclass object travels through a parcel as JSON, and the Parcel
 * constructor restores every field into this object, so subclasses declare only their CREATOR.
 */
public class BaseModel implements Parcelable {

    public BaseModel() {
    }

    /**
     * Parses the JSON as the runtime class, then copies each instance field of every class from
     * that one up to, but not including, BaseModel into this object. Static and transient fields
     * are skipped and keep their defaults.
     */
    public BaseModel(Parcel in) {
        Object restored = JsonParser.getBuilder().create().fromJson(in.readString(), getClass());
        for (Class<?> c = getClass(); c != BaseModel.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, field.get(restored));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string per object; the Parcel constructor reads exactly this string back, so one
        // writeString must stay paired with one readString.
        dest.writeString(JsonParser.getBuilder().create().toJson(this));
    }
}
