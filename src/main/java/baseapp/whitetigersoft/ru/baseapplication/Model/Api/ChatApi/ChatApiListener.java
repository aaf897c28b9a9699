/*
 * Callback base for ChatApi results; every method is an empty default, so callers override only
 * the events they need.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;

import java.util.List;

public class ChatApiListener extends BaseApiListener {

    public void onChatListLoaded(List<Chat> chatList){}

    public void onMessagesListLoaded(List<Message> messagesList){}

    public void onMessageSent(Message message){}

    public void onMyMessagesClear(){}

    public void onUnreadMessagesCountLoaded(int count){}

    /**
     * ChatApi's delete methods report through onSuccess rather than this method.
     */
    public void onMessageDeleted(){}

    public void onChatLoaded(Chat chat){}

}
