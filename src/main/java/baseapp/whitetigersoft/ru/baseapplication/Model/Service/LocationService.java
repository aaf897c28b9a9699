/*
 * Declares the class LocationService, which has no fields or methods.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Service;

public class LocationService {
}
