package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events;

/**
 * Posted when the server rejects the access token; carries the message to show.
 */
public class InvalidAccessTokenEvent {
    /**
     * RegistrationForm does not read it; it fails with "logout" instead.
     */
    public String message;

    public InvalidAccessTokenEvent(String message) {
        this.message = message;
    }
}
