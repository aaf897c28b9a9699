/*
 * Holds one chat's messages and inserts new ones at the front. It pages messages from the chat API
 * and keeps them current from EventBus events and from send and delete responses. Paths that
 * change the list end in onDataLoaded or onItemRemoved, so listeners see the whole list. Each
 * onDataLoaded also reports unseen messages from others to the server. The constructor registers
 * with EventBus, so unregisterEventBus must be called once the provider is no longer used.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.Messages;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi.ChatApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ListHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProviderListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ChatHistoryClearEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ChatListRefreshEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventMessageDeleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventNewMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageListDataProvider extends BaseDataProvider {


    private int chatId;

    public MessageListDataProvider(int chatId) {
        this.chatId = chatId;
        EventBus.getDefault().register(this);
    }

    /**
     * Collects ids of messages from others whose status is not STATUS_WATCHED and reports them to
     * the server; the unchecked cast fails if items hold non-Message objects.
     */
    public void sendUnreadMessages(List<?> items) {
        ArrayList<String> ids = new ArrayList<>();
        for (Message message : (List<Message>) items) {
            if (!message.isOwn() && message.getStatus() != Message.STATUS_WATCHED) {
                ids.add(String.valueOf(message.getMessageId()));
            }
        }

        // No request is sent when nothing is unseen.
        if (!ListHelper.isEmpty(ids))
            sendUnreadedMessagesIds(ids);
    }

    private void sendUnreadedMessagesIds(ArrayList<String> ids) {
        App.getInstance().getApi().getChatApi().markMessages(ids, new ChatApiListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // The refresh event reaches all its subscribers, including this class's own
                // ChatListRefreshEvent handler.
                EventBus.getDefault().post(new ChatListRefreshEvent());
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    @Override
    public void reloadData() {
        getItemList().clear();
        isAllLoaded = false;
        isLoading = false;
        loadNextDataPart();
    }

    @Override
    protected void onDataLoaded(List<?> items) {
        // The base merge and listener updates run first. The same items are then scanned for read
        // marks, which may be a page or the whole list, depending on the caller.
        super.onDataLoaded(items);
        sendUnreadMessages(items);
    }


    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void deleteFromMyChat(Message message) {
        App.getInstance().getApi().getChatApi().deleteMessageFromMyChat(message.messageId, prepareDeleteMessageListener(message));
    }

    public void deleteEveryWhere(Message message) {
        App.getInstance().getApi().getChatApi().deleteMessageEveryWhere(message.messageId, prepareDeleteMessageListener(message));
    }

    @Override
    protected void loadData(int from) {
        super.loadData(from);
        // from is not used; the list size read here is the offset loadNextDataPart passed.
        App.getInstance().getApi().getChatApi().loadMessages(chatId, getItemList().size(), new ChatApiListener() {
            @Override
            public void onMessagesListLoaded(List<Message> messageList) {
                super.onMessagesListLoaded(messageList);
                onDataLoaded(messageList);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // A success without a message list counts as an empty page and ends paging.
                onDataLoaded(new ArrayList<>());
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                onDataFailure(error);
            }
        });
    }


    public void sendMessage(File imagePath) {
        // Both overloads share the send listener, which puts the returned message at the front of
        // the list.
        App.getInstance().getApi().getChatApi().sendMessage(chatId, imagePath, prepareSendMessageListener());
    }

    public void sendMessage(String message) {
        App.getInstance().getApi().getChatApi().sendMessage(chatId, message, prepareSendMessageListener());
    }


    private ChatApiListener prepareDeleteMessageListener(Message message) {
        return new ChatApiListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                List<Object> items = getItemList();
                // The message is removed by equals from the shared list before listeners are told;
                // a refresh event is then posted.
                items.remove(message);
                onItemRemoved(items);
                EventBus.getDefault().post(new ChatListRefreshEvent());
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                onDataFailure(error);
            }
        };
    }

    private ChatApiListener prepareSendMessageListener() {
        return new ChatApiListener() {
            @Override
            public void onMessageSent(Message message) {
                super.onMessageSent(message);
                List<Object> items = getItemList();
                // The message is inserted only if not already present, so one that also arrived
                // through an event is not listed twice.
                if (!items.contains(message)) {
                    items.add(0, message);
                    // Passing the list itself adds nothing, since every entry is already held, but
                    // it notifies listeners. With a first page of 20 and now 21 items, the
                    // difference is -1, which is below 2.0, so paging is not ended.
                    onDataLoaded(items);
                }
                EventBus.getDefault().post(new ChatListRefreshEvent());

            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                onDataFailure(error);
            }
        };
    }

    @Subscribe
    public void onNewMessageEvent(EventNewMessage eventNewMessage) {
        // Events for other chats, and for messages that containsInList reports as already held,
        // are ignored.
        if (eventNewMessage.message.getChatId() == chatId && !eventNewMessage.message.containsInList(getItemList())) {
            getItemList().add(0, eventNewMessage.message);
            // Going through onDataLoaded notifies listeners and also sends this message's read
            // mark if it is from someone else and not yet watched.
            onDataLoaded(getItemList());
        }
    }

    @Subscribe
    public void onMessageDeletedEvent(EventMessageDeleted eventMessageDeleted) {
        // Acts only for this chat and a message still held; onItemRemoved then notifies listeners
        // with the remaining list.
        if (eventMessageDeleted.message.getChatId() == chatId && eventMessageDeleted.message.containsInList(getItemList())) {
            List<Object> current = getItemList();
            current.remove(eventMessageDeleted.message);
            onItemRemoved(current);
        }
    }

    /**
     * Reads the first item; while the list is empty there is none, and nothing is done.
     */
    @Subscribe
    public void onMessageEvent(ChatListRefreshEvent refreshEvent) {
        if (ListHelper.isEmpty(getItemList()))
            return;
        Message msg = (Message) getItemList().get(0);
        for (BaseDataProviderListener providerListener : dataProviderListeners) {
            if (!getItemList().contains(msg)) {
                providerListener.onMessageAdded(msg);
            }
        }
    }

    @Subscribe
    public void onMessageEvent(ChatHistoryClearEvent clearEvent) {
        reloadData();
    }
}
