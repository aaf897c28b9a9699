/*
 * Pages chats from the chat API through the base provider's offset paging, passing the bookmarks
 * flag along unchanged. refreshData re-requests the chats and swaps the list contents when the
 * response arrives. The two event handlers trigger it, but events arrive only if an owner
 * registers this provider with EventBus, since its constructor does not.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.ChatListsDataProvider;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi.ChatApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventMessageDeleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventNewMessage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ChatListDataProvider extends BaseDataProvider {

    private Integer isBookmarksChatList;

    public ChatListDataProvider(Integer isBookmarksChatList) {
        this.isBookmarksChatList = isBookmarksChatList;
    }

    @Override
    public void reloadData() {
        getItemList().clear();
        isAllLoaded = false;
        isLoading = false;
    }

    public void refreshData() {
        App.getInstance().getApi().getChatApi().refreshChatList(getItemList().size(), isBookmarksChatList, new ChatApiListener() {
            @Override
            public void onChatListLoaded(List<Chat> chatList) {
                super.onChatListLoaded(chatList);
                // Cleared only on success, so the old chats stay in the list until new ones
                // arrive. onDataLoaded then reapplies the dedup and end-of-list check to the fresh
                // list.
                getItemList().clear();
                onDataLoaded(chatList);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                onDataFailure(error);
            }
        });
    }

    @Override
    protected void loadData(int from) {
        // from is not used below; the list size read there is the same value loadNextDataPart
        // passed.
        super.loadData(from);

        App.getInstance().getApi().getChatApi().getChatList(getItemList().size(), isBookmarksChatList, new ChatApiListener() {
            @Override
            public void onChatListLoaded(List<Chat> chatList) {
                super.onChatListLoaded(chatList);
                onDataLoaded(chatList);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                onDataFailure(error);
            }
        });

    }

    @Subscribe
    public void onNewMessageEvent(EventNewMessage eventNewMessage) {
        refreshData();
    }

    @Subscribe
    public void onMessageDeletedEvent(EventMessageDeleted eventMessageDeleted) {
        refreshData();
    }
}
