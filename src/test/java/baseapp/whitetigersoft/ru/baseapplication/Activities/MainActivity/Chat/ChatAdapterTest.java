/*
 * Robolectric tests of how ChatAdapter lays out a newest-first message list with a date item for
 * each day. Messages are built through JsonParser from the same fields the server sends. items()
 * turns the adapter's list into a string of message ids and "дата <day>" markers, so a whole
 * layout can be compared in one assert.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.SectionDate;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    @Test
    public void eachDayGetsItsDateAboveItsMessages() {
        ChatAdapter adapter = new ChatAdapter(null, new ChatClickListener());
        adapter.setMessageList(Arrays.asList(message(3, 5, 10), message(2, 5, 9), message(1, 4, 23)));
        // Messages 3 and 2 fall on March 5 and message 1 on March 4. So the list is 3, 2, then the
        // March 5 date item, then 1, then the March 4 date item; each date follows the last
        // message of its day.
        assertEquals("[3, 2, дата 5, 1, дата 4]", items(adapter));
    }

    @Test
    public void addedMessageGoesOnTopOnceAmongTheDates() {
        ChatAdapter adapter = new ChatAdapter(null, new ChatClickListener());
        adapter.setMessageList(Arrays.asList(message(2, 5, 9), message(1, 4, 23)));
        adapter.addMessage(message(3, 5, 10));
        // The same message is added twice. The list must still hold it once, at the front, ahead
        // of the existing March 5 messages.
        adapter.addMessage(message(3, 5, 10));
        assertEquals("[3, 2, дата 5, 1, дата 4]", items(adapter));
    }

    /** A message of March {day} at {hour}:00 this year, as the server sends it. */
    private static Message message(int id, int day, int hour) {
        Calendar date = Calendar.getInstance();
        date.set(date.get(Calendar.YEAR), Calendar.MARCH, day, hour, 0, 0);
        try {
            // A JSONException can't really happen with these fixed keys; the catch only satisfies
            // the checked exception.
            return (Message) JsonParser.parseEntityFromJson(new JSONObject().put("messageId", id).put("chatId", 7)
                    .put("isIncoming", 1).put("createdAt", date.getTimeInMillis() / 1000), Message.class);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String items(ChatAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (Object item : adapter.getMessageList()) {
            // A date item shows as "дата" plus its day of month, and any other item is cast to
            // Message and shows its id.
            out.add(item instanceof SectionDate
                    ? "дата " + ((SectionDate) item).getDate().get(Calendar.DAY_OF_MONTH)
                    : String.valueOf(((Message) item).getMessageId()));
        }
        return out.toString();
    }
}
