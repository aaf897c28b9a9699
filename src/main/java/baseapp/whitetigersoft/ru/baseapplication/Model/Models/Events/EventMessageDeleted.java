/*
 * An event that carries one Message in a public field set by the constructor.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;

public class EventMessageDeleted {
    public Message message;

    public EventMessageDeleted(Message message) {
        this.message = message;
    }
}
