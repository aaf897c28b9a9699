/*
 * Holds no payload; subscribers react to the type itself.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events;

public class ConnectionLostEvent {
}
