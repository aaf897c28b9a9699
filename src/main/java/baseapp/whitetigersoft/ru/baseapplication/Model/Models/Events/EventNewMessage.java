/*
 * Wraps a single Message, exposed through a public field that the constructor assigns.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;

public class EventNewMessage {
    public Message message;

    public EventNewMessage(Message newMessage){
        message = newMessage;
    }
}
