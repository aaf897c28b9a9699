/*
 * Tests MessageListDataProvider against the server run through AppHost under Robolectric. The
 * first test pages through a chat's history. The second checks that live messages posted on the
 * EventBus are inserted and removed. The paging test sends 45 messages, reloads, then asks for
 * further parts, waiting on the listener's load count before each request. The event test builds
 * messages from JSON and posts events directly, with no reload. Both tests use signedIn, which
 * sets the access token on the shared app user before the provider is created.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.Messages;

import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProviderListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ChatListRefreshEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventMessageDeleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventNewMessage;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageListDataProviderTest {

    @Test
    public void pagesFollowOnFromTheMessagesHeldUntilAShortPage() {
        String anna = AppHost.registeredUser("9990709001", "Анна", 2);
        String boris = AppHost.registeredUser("9990709002", "Борис", 1);
        int chatId = AppHost.chat(anna, boris);
        // The second user sends 45 messages with texts 1 to 45 in order, so the newest one has
        // text 45.
        for (int i = 1; i <= 45; i++) {
            AppHost.api("common/chat/send-message", boris, "chatId", String.valueOf(chatId), "text", String.valueOf(i));
        }
        // The provider reads the chat as the first user, who received the messages.
        MessageListDataProvider provider = signedIn(anna, chatId);
        final List<Integer> loads = new ArrayList<>();
        provider.addListener(new BaseDataProviderListener() {
            @Override
            public void onItemsLoaded(List<?> items) {
                // This records the size of the whole list after each load, and the asserted sizes
                // are cumulative, so each page is appended rather than replacing the list.
                loads.add(items.size());
            }
        });
        provider.reloadData();
        // Each load is awaited before the next part is requested, so requests never overlap, and
        // no fourth part is asked for after the third load.
        for (int page = 1; page <= 3; page++) {
            final int pages = page;
            AppHost.waitFor(() -> loads.size() == pages);
            if (page < 3) {
                provider.loadNextDataPart();
            }
        }
        // Parts come in pages of 20: the list holds 20, then 40, then 45 once the last part brings
        // only 5.
        assertEquals("[20, 40, 45]", loads.toString());
        List<String> texts = new ArrayList<>();
        for (Object item : provider.getItemList()) {
            texts.add(((Message) item).getText());
        }
        assertEquals(45, texts.size());
        // The list is newest first, so text 45 leads and text 1 ends it, and the set size of 45
        // rules out a message repeated across page boundaries.
        assertEquals("45", texts.get(0));
        assertEquals("1", texts.get(44));
        assertEquals(45, new java.util.HashSet<>(texts).size());
    }

    @Test
    public void liveMessagesOfThisChatAreInsertedOnceAndRemoved() {
        // Because there is no reload, the list holds only what the events below add.
        MessageListDataProvider provider = signedIn(AppHost.signIn("9990709101"), 7);
        EventBus.getDefault().post(new EventNewMessage(message(1, 7)));
        EventBus.getDefault().post(new EventNewMessage(message(2, 7)));
        // The repeated post of message 2 must not add a second copy, and message 3 belongs to chat
        // 8, so it must be ignored.
        EventBus.getDefault().post(new EventNewMessage(message(2, 7)));
        EventBus.getDefault().post(new EventNewMessage(message(3, 8)));
        // A newer arrival goes to the front, so 2 comes before 1.
        assertEquals("[2, 1]", ids(provider));

        // This deletion has message 1's id but chat 8, so the list is left unchanged, and only the
        // next line removes message 1.
        EventBus.getDefault().post(new EventMessageDeleted(message(1, 8)));
        EventBus.getDefault().post(new EventMessageDeleted(message(1, 7)));
        assertEquals("[2]", ids(provider));

        EventBus.getDefault().post(new EventMessageDeleted(message(2, 7)));
        assertEquals("[]", ids(provider));
        // The list is empty by now, and this call only checks that a chat-list refresh event is
        // handled without throwing.
        provider.onMessageEvent(new ChatListRefreshEvent());
    }

    private static MessageListDataProvider signedIn(String token, int chatId) {
        // Touches the Robolectric application before App.getInstance() is read; the returned value
        // is unused.
        RuntimeEnvironment.getApplication();
        App.getInstance().getAppUser().setAccessToken(token);
        return new MessageListDataProvider(chatId);
    }

    private static Message message(int id, int chatId) {
        try {
            // Builds the Message through the app's own JSON parser from the fields the events
            // need, and the checked JSONException is rethrown unchecked.
            return (Message) JsonParser.parseEntityFromJson(new JSONObject().put("messageId", id).put("chatId", chatId)
                    .put("isIncoming", 1).put("status", 20).put("createdAt", 1700000000), Message.class);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ids(MessageListDataProvider provider) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : provider.getItemList()) {
            // Ids are collected in list order, so the string checks the order as well as the
            // contents.
            ids.add(((Message) item).getMessageId());
        }
        return ids.toString();
    }
}
