/*
 * Callback contract for chat-list loading: a bare and a list-carrying load event, an error
 * message, and an unread-message count.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.ChatListsDataProvider;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;

import java.util.ArrayList;

public interface OnChatListLoadListener {
    void onChatListLoaded();

    void onChatListLoaded(ArrayList<Chat> userChats);

    void onError(String error);

    void onUnreadMessagesGot(int count);
}
