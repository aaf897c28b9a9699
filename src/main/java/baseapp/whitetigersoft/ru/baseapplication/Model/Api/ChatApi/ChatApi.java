/*
 * Wraps the server's chat and message endpoints. Each public method builds RequestParams, passes
 * them to the inherited sendRequest with a GET or POST type and a controller-plus-action path, and
 * reports back through a listener callback. A successful response arrives as an Object and is
 * usually cast to JSONObject. List results go to JsonParserAsync, whose done callback hands the
 * parsed list to the caller. Single chats and messages are parsed inline with JsonParser, and
 * request-level failures are forwarded unchanged to onFailure. The only state is constant path
 * strings, so the methods need no call order.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.BaseApi.PrivateApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnAsyncTaskCompleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.ChatListsDataProvider.OnChatListLoadListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParserAsync;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatApi extends PrivateApi {

    /**
     * Controller prefix for chat endpoints; it is joined with an action, e.g. "common/chat/" +
     * "chat-list" gives "common/chat/chat-list".
     */
    private final String API_CONTROLLER_CHAT = "common/chat/";

    /**
     * Controller prefix used by the two message-delete calls and the all-unread count.
     */
    private final String API_CONTROLLER_MESSAGE = "common/message/";

    private final String API_ACTION_GET_CHAT_LIST = "chat-list";

    /**
     * Same action as the chat list; bookmarks differ only by the isFavorite=1 parameter that
     * getChatBookmarks always adds.
     */
    private final String API_ACTION_GET_BOOKMARKS = "chat-list";

    /**
     * Message listing and sending are sent under the chat controller, not the message controller.
     */
    private static final String API_ACTION_GET_MESSAGES = "messages";

    private static final String  API_ACTION_SEND_MESSAGE_MESSAGES = "send-message";

    private final String API_ACTION_MARK_MESSAGES = "mark-messages-viewed";

    /**
     * Per-chat unread count, under the chat controller; the all-chats count below goes under the
     * message controller.
     */
    private final String API_ACTION_GET_UNREAD_MESSAGES = "get-unreaded-messages";

    private final String API_ACTION_GET_ALL_UNREAD_MESSAGES = "get-all-unreaded-messages";

    /**
     * Loads one page of chats from offset. An isFavorite of 0 sends no filter, and any other value
     * sends isFavorite=1, so 2 also sends 1. The parsed Chat list reaches the caller through
     * onChatListLoaded.
     */
    public void getChatList(final int offset, final Integer isFavorite, final ChatApiListener chatApiListener){
        final RequestParams requestParams = new RequestParams();
        requestParams.put("offset", offset);
        if (isFavorite != 0) {
            requestParams.put("isFavorite", 1);
        }
        sendRequest(REQUEST_TYPE_GET, API_CONTROLLER_CHAT + API_ACTION_GET_CHAT_LIST, requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                // The response is expected to be a JSONObject holding a "chats" array.
                JSONObject responseJson = (JSONObject)response;

                JsonParserAsync jsonParserAsync = new JsonParserAsync(Chat.class, new JsonParserAsync.JsonAsyncParserListener() {
                    // Progress updates are dropped; only the final list is passed on.
                    @Override
                    public void updateProgress(Integer progress) {

                    }

                    @Override
                    public void done(final List<?> parsedChats) {
                        chatApiListener.onChatListLoaded((ArrayList<Chat>) parsedChats);
                    }
                });
                // getJSONArray throws JSONException when "chats" is absent or not an array. In
                // that case no parsing starts and the exception text goes to onFailure instead of
                // onChatListLoaded.
                try {
                    jsonParserAsync.execute(responseJson.getJSONArray("chats"));

                } catch (JSONException e){
                    e.printStackTrace();
                    chatApiListener.onFailure(e.toString());
                }
            }

            // Request-level failures skip parsing and pass the message through as is.
            @Override
            public void onFailure(String errorMsg){
                chatApiListener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Same flow as getChatList but always filtered to favourites. No limit is sent, so the page
     * size is left to the server.
     */
    public void getChatBookmarks(final int offset, final ChatApiListener chatApiListener){
        final RequestParams requestParams = new RequestParams();
        requestParams.put("offset", offset);
        requestParams.put("isFavorite", 1);
        sendRequest(REQUEST_TYPE_GET, API_CONTROLLER_CHAT + API_ACTION_GET_BOOKMARKS, requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                JSONObject responseJson = (JSONObject)response;

                JsonParserAsync jsonParserAsync = new JsonParserAsync(Chat.class, new JsonParserAsync.JsonAsyncParserListener() {
                    @Override
                    public void updateProgress(Integer progress) {

                    }

                    @Override
                    public void done(final List<?> parsedFavorites) {
                        chatApiListener.onChatListLoaded((ArrayList<Chat>) parsedFavorites);
                    }
                });
                try {
                    jsonParserAsync.execute(responseJson.getJSONArray("chats"));

                } catch (JSONException e){
                    e.printStackTrace();
                    chatApiListener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorMsg){
                chatApiListener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Posts a rating for a user to project/review/save, outside the chat controller. The comment
     * is sent only when StringHelper reports it non-empty; value and reviewType are always sent.
     */
    public void sendUserReview(final int userId, int reviewType, final int ratingValuer, final String comment, final ChatApiListener chatApiListener){
        final RequestParams requestParams = new RequestParams();
        requestParams.put("toUserId", userId);
        requestParams.put("value", ratingValuer);
        if(!StringHelper.isEmpty(comment)){
            requestParams.put("comment", comment);
        }
        requestParams.put("reviewType", reviewType);
        sendRequest(REQUEST_TYPE_POST, "project/review/save", requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                JSONObject responseJson = (JSONObject)response;
                // Success is judged by a "userReview" key in the reply. A reply without it is
                // reported as failure with a localized message.
                if(responseJson.has("userReview")){
                    chatApiListener.onSuccess();
                } else {
                    chatApiListener.onFailure(App.getInstance().getString(R.string.string_couldnt_send_review));
                }
            }

            @Override
            public void onFailure(String errorMsg){
                chatApiListener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Deletes a message for the current user only. Any completed response counts as success, and
     * its body is not read.
     */
    public void deleteMessageFromMyChat(int messageId, final ChatApiListener listener){
        RequestParams params = new RequestParams();
        params.put("messageId", messageId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_MESSAGE + "delete-my-message", params, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                listener.onSuccess();
            }

            @Override
            public void onFailure(String errorMsg){
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Same flow as deleteMessageFromMyChat, using the delete-everywhere action; the body is
     * likewise ignored.
     */
    public void deleteMessageEveryWhere(int messageId, final ChatApiListener listener){
        RequestParams params = new RequestParams();
        params.put("messageId", messageId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_MESSAGE + "delete-everywhere", params, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                listener.onSuccess();
            }

            @Override
            public void onFailure(String errorMsg){
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Re-fetches the first count chats from offset 0 in one request. For example, count 40 after
     * two pages of 20 reloads both pages at once. The isFavorite rule and the parsing match
     * getChatList.
     */
    public void refreshChatList(int count, Integer isFavorite, final ChatApiListener chatApiListener){
        final RequestParams requestParams = new RequestParams();
        requestParams.put("offset", 0);
        requestParams.put("limit", count);
        if (isFavorite != 0) {
            requestParams.put("isFavorite", 1);
        }

        sendRequest(REQUEST_TYPE_GET, API_CONTROLLER_CHAT + API_ACTION_GET_CHAT_LIST, requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                JSONObject responseJson = (JSONObject)response;

                JsonParserAsync jsonParserAsync = new JsonParserAsync(Chat.class, new JsonParserAsync.JsonAsyncParserListener() {
                    @Override
                    public void updateProgress(Integer progress) {

                    }

                    @Override
                    public void done(final List<?> parsedChats) {
                        chatApiListener.onChatListLoaded((ArrayList<Chat>) parsedChats);
                    }
                });
                try {
                    jsonParserAsync.execute(responseJson.getJSONArray("chats"));

                } catch (JSONException e){
                    e.printStackTrace();
                    chatApiListener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorMsg){
                chatApiListener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Loads a page of messages for one chat, identified by chatId, starting at offset.
     */
    public void loadMessages(final int chatId, final int offset, final ChatApiListener chatApiListener){
        final RequestParams requestParams = new RequestParams();
        requestParams.put("offset", offset);
        requestParams.put("chatId", chatId);
        sendRequest(REQUEST_TYPE_GET, API_CONTROLLER_CHAT + API_ACTION_GET_MESSAGES, requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                // A bare JSONArray reply is treated as success with no messages: onSuccess fires
                // and onMessagesListLoaded does not. Only a JSONObject reply is parsed, from its
                // "messages" array.
                if (response.getClass() == JSONArray.class) {
                    chatApiListener.onSuccess();

                } else {
                    JSONObject responseJson = (JSONObject)response;

                    JsonParserAsync jsonParserAsync = new JsonParserAsync(Message.class, new JsonParserAsync.JsonAsyncParserListener() {
                        @Override
                        public void updateProgress(Integer progress) {

                        }

                        @Override
                        public void done(final List<?> parsedMessages) {
                            chatApiListener.onMessagesListLoaded((ArrayList<Message>) parsedMessages);
                        }
                    });
                    try {
                        jsonParserAsync.execute(responseJson.getJSONArray("messages"));

                    } catch (JSONException e){
                        e.printStackTrace();
                        chatApiListener.onFailure(e.toString());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg){
                chatApiListener.onFailure(errorMsg);
            }
        });
    }

    /**
     * The text and file variants share the send-message action and both finish in parseMessage.
     */
    public void sendMessage(final int chatId, final String messageText, final ChatApiListener chatApiListener){
        final RequestParams requestParams = new RequestParams();
        requestParams.put("text", messageText);
        requestParams.put("chatId", chatId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_CHAT + API_ACTION_SEND_MESSAGE_MESSAGES, requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                parseMessage(response, chatApiListener);
            }

            @Override
            public void onFailure(String errorMsg){
                chatApiListener.onFailure(errorMsg);
            }
        });
    }

    /**
     * The file is attached first. RequestParams.put throws FileNotFoundException for a file it
     * cannot open; then onFailure is called and no request is sent.
     */
    public void sendMessage(final int chatId, final File messageFile, final ChatApiListener chatApiListener){
        final RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("file", messageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            chatApiListener.onFailure(e.toString());
            return;
        }
        requestParams.put("chatId", chatId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_CHAT + API_ACTION_SEND_MESSAGE_MESSAGES, requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                parseMessage(response, chatApiListener);
            }

            @Override
            public void onFailure(String errorMsg){
                chatApiListener.onFailure(errorMsg);
            }
        });
    }


    /**
     * Turns a send-message reply into a Message for onMessageSent, parsing synchronously with
     * JsonParser. An empty JSON object produces no callback. A "message" key that is absent or
     * JSON null still reports a sent message, built as a placeholder from the string "no info".
     */
    private void parseMessage(Object response, final ChatApiListener chatApiListener){
        JSONObject responseJson = (JSONObject)response;
        if(responseJson.length() > 0){
            if(responseJson.isNull("message")){
                chatApiListener.onMessageSent(new Message("no info"));
            } else {
                try {
                    Message message = (Message) JsonParser.parseEntityFromJson(responseJson.getJSONObject("message"), Message.class);

                    chatApiListener.onMessageSent(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    chatApiListener.onFailure(e.getMessage());
                }
            }
        }
    }

    /**
     * Marks messages as viewed by sending their ids as one JSON array. A list of "12" and "15"
     * becomes a String array and then the JSONArray ["12","15"] under messageIds. The response
     * body is ignored.
     */
    public void markMessages(final ArrayList<String> messages, final ChatApiListener chatApiListener) {
        final RequestParams requestParams = new RequestParams();
        String[] stockArr = new String[messages.size()];
        stockArr = messages.toArray(stockArr);
        requestParams.put("messageIds", new JSONArray(Arrays.asList(stockArr)));
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_CHAT + API_ACTION_MARK_MESSAGES, requestParams, new OnAsyncTaskCompleted() {

            @Override
            public void taskCompleted(Object response) {
                chatApiListener.onSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                chatApiListener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Deletes the whole chat. Like clearChat it reports completion through onMyMessagesClear, so
     * the two cannot be told apart by callback.
     */
    public void deleteChat(int chatId, final ChatApiListener listener){
        RequestParams requestParams = new RequestParams();
        requestParams.put("chatId", chatId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_CHAT + "delete", requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                listener.onMyMessagesClear();
            }

            @Override
            public void onFailure(String errorMsg){
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Clears the chat's messages through clear-chat; the response body is not read.
     */
    public void clearChat(int chatId, final ChatApiListener listener){
        RequestParams requestParams = new RequestParams();
        requestParams.put("chatId", chatId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_CHAT + "clear-chat", requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                listener.onMyMessagesClear();
            }

            @Override
            public void onFailure(String errorMsg){
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * The bookmark toggles post chatId and report onSuccess for any completed response.
     */
    public void removeChatFromBookmarks(int chatId, final ChatApiListener listener){
        final RequestParams params = new RequestParams();
        params.put("chatId", chatId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_CHAT + "remove-from-favorites", params, new OnAsyncTaskCompleted() {

            @Override
            public void taskCompleted(Object response) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Counterpart of removeChatFromBookmarks, using the add-to-favorites action.
     */
    public void addChatToBookmarks(int chatId, final ChatApiListener listener) {
        final RequestParams params = new RequestParams();
        params.put("chatId", chatId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_CHAT + "add-to-favorites", params, new OnAsyncTaskCompleted() {

            @Override
            public void taskCompleted(Object response) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Reports one chat's unread count to an OnChatListLoadListener rather than a ChatApiListener,
     * through onUnreadMessagesGot or onError.
     */
    public void getChatUnreadMessagesCount(int chatId, final OnChatListLoadListener onChatListLoadListener) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("chatId", chatId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_CHAT + API_ACTION_GET_UNREAD_MESSAGES, requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                JSONObject responseJson = (JSONObject)response;
                try {
                    // get throws JSONException when "count" is missing. That case goes to onError
                    // with a localized string instead of the exception text.
                    int unreadCount = (Integer) responseJson.get("count");
                    onChatListLoadListener.onUnreadMessagesGot(unreadCount);
                } catch (JSONException e){
                    e.printStackTrace();
                    onChatListLoadListener.onError(App.getInstance().getString(R.string.string_couldnt_load_unread_messages));
                }
            }

            @Override
            public void onFailure(String errorMsg){
                onChatListLoadListener.onError(errorMsg);
            }
        });
    }

    /**
     * Fetches one chat's details from chat-details and parses the "chat" object synchronously.
     */
    public void loadChat(int chatId, final ChatApiListener listener){
        RequestParams requestParams = new RequestParams();
        requestParams.put("chatId", chatId);
        sendRequest(REQUEST_TYPE_GET, API_CONTROLLER_CHAT + "chat-details", requestParams, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                JSONObject responseJson = (JSONObject)response;
                try {
                    // A reply without a "chat" key fires no callback here, while getChatWithUser
                    // calls onFailure in that case.
                    if(responseJson.has("chat")){
                        Chat chat =
                                (Chat) JsonParser.parseEntityFromJson(responseJson.getJSONObject("chat"), Chat.class);
                        listener.onChatLoaded(chat);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorMsg){
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Fetches the total unread count across all chats from the message controller, sending no
     * parameters.
     */
    public void getAllUnreadMessages(final ChatApiListener listener){
        sendRequest(REQUEST_TYPE_GET, API_CONTROLLER_MESSAGE + API_ACTION_GET_ALL_UNREAD_MESSAGES, new RequestParams(), new OnAsyncTaskCompleted(){
            @Override
            public void taskCompleted(Object response){
                JSONObject responseJson = (JSONObject)response;
                try {
                    // A reply without unreadMessagesCount produces no callback.
                    if(responseJson.has("unreadMessagesCount")){
                        int count = responseJson.getInt("unreadMessagesCount");
                        listener.onUnreadMessagesCountLoaded(count);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure("");
                }
            }
            @Override
            public void onFailure(String errorMsg){
                listener.onFailure(errorMsg);
            }
        });
    }

    /**
     * Finds the chat with another user by posting anotherUserId to chat-with-user. A parsed Chat
     * goes to onChatLoaded; a reply without "chat" goes to the no-argument onFailure.
     */
    public void getChatWithUser(int userId, final ChatApiListener listener){
        RequestParams params = new RequestParams();
        params.put("anotherUserId", userId);
        sendRequest(REQUEST_TYPE_POST, API_CONTROLLER_CHAT + "chat-with-user", params, new OnAsyncTaskCompleted(){

            @Override
            public void taskCompleted(Object response){
                JSONObject responseJson = (JSONObject)response;
                try {
                    if(responseJson.has("chat")){
                        Chat chat =
                                (Chat) JsonParser.parseEntityFromJson(responseJson.getJSONObject("chat"), Chat.class);
                        listener.onChatLoaded(chat);
                    } else {
                        listener.onFailure();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String errorMsg){
                listener.onFailure(errorMsg);
            }
        });
    }

}
