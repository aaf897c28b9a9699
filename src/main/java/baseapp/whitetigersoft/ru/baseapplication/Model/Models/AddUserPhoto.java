/*
 * Declares an empty model class with no fields or behavior.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

public class AddUserPhoto {
}
