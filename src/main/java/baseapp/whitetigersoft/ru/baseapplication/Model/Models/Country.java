/*
 * Server country record, an id and a name, that can be passed between screens as a Parcelable.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Country extends BaseModel {
    private int countryId;
    private String name;

    public Country() {
    }

    /**
     * BaseModel reads the JSON string from the parcel and copies countryId and name into this new
     * instance.
     */
    public Country(Parcel in) {
        super(in);
    }

    public int getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }

    /**
     * Android looks up this static field to recreate Country objects and arrays when unparceling.
     */
    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
