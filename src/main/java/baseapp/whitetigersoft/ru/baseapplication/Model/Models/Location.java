/*
 * Two coordinates that other classes cannot change: there are getters, but no setters and no value
 * constructor.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

/**
 * The last position a user shared.
 */
public class Location extends BaseModel {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
