/*
 * Server city record, an id and a name, that can be passed between screens as a Parcelable.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class City extends BaseModel {
    private int cityId;
    private String name;

    public City() {
    }

    /**
     * Hands the parcel to BaseModel, which parses the JSON written by writeToParcel and copies
     * cityId and name into this object.
     */
    public City(Parcel in) {
        super(in);
    }

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    /**
     * Android reads this static field to rebuild City objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
