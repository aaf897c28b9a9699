/*
 * Robolectric tests of the chat screen inside MainActivity. Each test registers two users and
 * creates a chat between them. The app is driven as Anna, while Boris acts through direct server
 * calls, so each check covers both what the screen shows and what the server stored. The helpers
 * open the first chat from the Dialogs tab and pick choices in list dialogs. They also read
 * message texts from the ChatAdapter and send a gallery photo. Static helpers without private can
 * be called from other test classes in the package.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList.ChatListFragmentTest;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void olderMessagesLoadOnScrollAndNewOnesArriveLiveAndAreViewed() {
        String anna = AppHost.registeredUser("9990704001", "Анна", 2);
        String boris = AppHost.registeredUser("9990704002", "Борис", 1);
        String chatId = String.valueOf(AppHost.chat(anna, boris));
        // Boris sends 25 messages before Anna opens the chat, so they need more than one page to
        // show.
        for (int i = 1; i <= 25; i++) {
            AppHost.api("common/chat/send-message", boris, "chatId", chatId, "text", "Сообщение " + i);
        }

        final MainActivity main = openChat(anna);
        // The first load shows 20 messages, newest first, so "Сообщение 25" is at index 0.
        AppHost.waitFor(() -> messages(main).size() == 20);
        assertEquals("Сообщение 25", messages(main).get(0));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_chats);
        // Scrolling to the last item (the oldest) loads the remaining 5, and "Сообщение 1" ends up
        // at index 24.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitFor(() -> messages(main).size() == 25);
        assertEquals("Сообщение 1", messages(main).get(24));

        // A message sent while the chat is open must arrive without a reload and go to the top.
        AppHost.api("common/chat/send-message", boris, "chatId", chatId, "text", "Ты тут?");
        AppHost.waitFor(() -> "Ты тут?".equals(messages(main).get(0)));
        // Anna's unread count on the server must drop to 0, so the open chat marks the message it
        // just received as read.
        AppHost.waitFor(() -> AppHost.api("common/message/get-all-unreaded-messages", anna).get("unreadMessagesCount").getAsInt() == 0);
    }

    @Test
    public void sentTextAppearsAndReachesTheOtherUserButBlankTextSendsNothing() {
        String anna = AppHost.registeredUser("9990705001", "Анна", 2);
        String boris = AppHost.registeredUser("9990705002", "Борис", 1);
        String chatId = String.valueOf(AppHost.chat(anna, boris));

        final MainActivity main = openChat(anna);
        EditText field = (EditText) main.findViewById(R.id.edit_text_message);
        field.setText("Здравствуй");
        main.findViewById(R.id.button_send_message).performClick();
        // This is checked right after the click with no idle, so the field has to be cleared at
        // once.
        assertEquals("", field.getText().toString());
        AppHost.waitFor(() -> messages(main).contains("Здравствуй"));
        JsonArray received = AppHost.api("common/chat/messages", boris, "chatId", chatId).getAsJsonArray("messages");
        assertEquals("Здравствуй", received.get(0).getAsJsonObject().get("text").getAsString());
        // Boris's copy has isIncoming 1, because the message came from Anna.
        assertEquals(1, received.get(0).getAsJsonObject().get("isIncoming").getAsInt());

        // A text of only spaces counts as blank.
        field.setText("   ");
        main.findViewById(R.id.button_send_message).performClick();
        AppHost.idle();
        assertEquals(1, AppHost.api("common/chat/messages", boris, "chatId", chatId).getAsJsonArray("messages").size());
        // Neither the server nor the screen gains a message, so blank text is dropped before any
        // request is sent.
        assertEquals(1, messages(main).size());
    }

    @Test
    public void chosenPhotoIsSentAfterConfirmingAndShownAsImage() {
        String anna = AppHost.registeredUser("9990706001", "Анна", 2);
        String boris = AppHost.registeredUser("9990706002", "Борис", 1);
        String chatId = String.valueOf(AppHost.chat(anna, boris));

        final MainActivity main = openChat(anna);
        sendPhoto(main);
        // An image message reads "Изображение" in the adapter, and the row later shows an image
        // view.
        AppHost.waitFor(() -> messages(main).contains("Изображение"));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_chats);
        AppHost.waitFor(() -> list.findViewById(R.id.image_view_message) != null);
        // The server stores the attachment as customFile with type "image".
        assertEquals("image", AppHost.api("common/chat/messages", boris, "chatId", chatId).getAsJsonArray("messages")
                .get(0).getAsJsonObject().getAsJsonObject("customFile").get("type").getAsString());
    }

    @Test
    public void imageOpensFullScreenAndIsSavedToGallery() {
        String anna = AppHost.registeredUser("9990707001", "Анна", 2);
        AppHost.chat(anna, AppHost.registeredUser("9990707002", "Борис", 1));
        final MainActivity main = openChat(anna);
        sendPhoto(main);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_chats);
        AppHost.waitFor(() -> list.findViewById(R.id.image_view_message) != null);

        ((View) list.findViewById(R.id.image_view_message).getParent()).performClick();
        AppHost.idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The viewer dialog shows exactly a close button, a "1 / 1" position and a save button.
        assertEquals("[Закрыть, 1 / 1, Сохранить]", AppHost.texts(viewer.getWindow().getDecorView()).toString());
        AppHost.click(viewer.getWindow().getDecorView(), "Сохранить");
        final ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        // Saving adds a row to the external images content URI, which shows the picture went to
        // the gallery.
        AppHost.waitFor(() -> !resolver.getInsertStatements().isEmpty());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        AppHost.click(viewer.getWindow().getDecorView(), "Закрыть");
        assertFalse(viewer.isShowing());
    }

    @Test
    public void deletedMessagesLeaveTheListsTheyAreDeletedFrom() {
        String anna = AppHost.registeredUser("9990708001", "Анна", 2);
        String boris = AppHost.registeredUser("9990708002", "Борис", 1);
        String chatId = String.valueOf(AppHost.chat(anna, boris));
        AppHost.api("common/chat/send-message", boris, "chatId", chatId, "text", "Первое");
        AppHost.api("common/chat/send-message", anna, "chatId", chatId, "text", "Моё");
        int second = AppHost.api("common/chat/send-message", boris, "chatId", chatId, "text", "Второе")
                .getAsJsonObject("message").get("messageId").getAsInt();

        final MainActivity main = openChat(anna);
        AppHost.waitFor(() -> messages(main).size() == 3);
        // Boris deletes his last message everywhere, and Anna's open screen must drop it without a
        // reload.
        AppHost.api("common/message/delete-everywhere", boris, "messageId", String.valueOf(second));
        AppHost.waitFor(() -> !messages(main).contains("Второе"));
        // Anna deletes her own message for everyone, so it also disappears from Boris's server
        // list.
        delete(main, "Моё", "Удалить у всех");
        AppHost.waitFor(() -> !messages(main).contains("Моё"));
        assertEquals("[Первое]", texts(AppHost.api("common/chat/messages", boris, "chatId", chatId)));

        // Deleting for herself empties Anna's list and shows the empty label, while Boris's server
        // copy of "Первое" stays.
        delete(main, "Первое", "Удалить у себя");
        AppHost.waitFor(() -> messages(main).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_empty_messages).getVisibility());
        assertEquals("[]", texts(AppHost.api("common/chat/messages", anna, "chatId", chatId)));
        assertEquals("[Первое]", texts(AppHost.api("common/chat/messages", boris, "chatId", chatId)));
    }

    @Test
    public void documentChosenFromTheAttachListIsSentAfterConfirming() throws Exception {
        String anna = AppHost.registeredUser("9992101001", "Анна", 2);
        String boris = AppHost.registeredUser("9992101002", "Борис", 1);
        String chatId = String.valueOf(AppHost.chat(anna, boris));
        final MainActivity main = openChat(anna);
        // The read-storage permission is granted first, so reading the picked file isn't held up
        // by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File document = new File(main.getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(document)) {
            out.write("Отчёт".getBytes("UTF-8"));
        }

        main.findViewById(R.id.button_attach_file).performClick();
        AppHost.idle();
        pick("Документ");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The "Документ" choice must open a system file picker with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The picker's reply is a file Uri for report.txt in the cache directory.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        AppHost.idle();
        ChatListFragmentTest.confirm();
        AppHost.waitFor(() -> messages(main).contains("Документ"));
        // The server stores the attachment with type "document".
        assertEquals("document", AppHost.api("common/chat/messages", boris, "chatId", chatId).getAsJsonArray("messages")
                .get(0).getAsJsonObject().getAsJsonObject("customFile").get("type").getAsString());
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsStillSent() throws Exception {
        String anna = AppHost.registeredUser("9992102001", "Анна", 2);
        AppHost.chat(anna, AppHost.registeredUser("9992102002", "Борис", 1));
        final Activity splash = AppHost.launchAs(anna);
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // MainActivity is built through its own controller because the test needs recreate().
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        AppHost.clickItem((RecyclerView) controller.get().findViewById(R.id.recycler_view_menu), "Сообщения");
        MainActivity main = firstChat(controller.get());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE so that the capture intent can be
        // resolved.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        main.findViewById(R.id.button_attach_file).performClick();
        AppHost.idle();
        pick("Сделать фото");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The app is expected to have created its target file in the pictures directory by now.
        // The test plays the camera's part by writing PNG bytes into the first file found there.
        File[] shots = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        try (FileOutputStream out = new FileOutputStream(shots[0])) {
            out.write(AppHost.PNG);
        }
        // The screen is recreated after the capture request but before its result, as when the
        // camera's activity covers the app.
        controller.recreate();
        final MainActivity recreated = controller.get();
        // The result reaches the new instance with no data intent, so the app has to find the
        // photo from what it kept across recreation.
        shadowOf(recreated).receiveResult(request, Activity.RESULT_OK, null);
        AppHost.idle();
        ChatListFragmentTest.confirm();
        AppHost.waitFor(() -> messages(recreated).contains("Изображение"));
    }

    /** Long-presses the message and picks the choice in the delete dialog. */
    static void delete(MainActivity main, String text, String choice) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_chats);
        // Only rows currently laid out are searched, so the message must be on screen; an
        // AssertionError names the text when no row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.text_view_message_text);
            if (view != null && text.contentEquals(view.getText())) {
                // The long press goes to the message content view, which opens the delete dialog.
                list.getChildAt(i).findViewById(R.id.view_message_content).performLongClick();
                AppHost.idle();
                pick(choice);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps the choice in the list of the dialog on top. */
    static void pick(String choice) {
        // Uses the most recent dialog, which must be an AlertDialog with a list.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int c = 0; c < choices.getAdapter().getCount(); c++) {
            // Adapter items are compared to the choice with equals, so a choice only matches an
            // item that is an equal String.
            if (choice.equals(choices.getAdapter().getItem(c))) {
                // getChildAt(c) matches adapter position c only while the list shows from its
                // first item.
                choices.performItemClick(choices.getChildAt(c), c, c);
                AppHost.idle();
                return;
            }
        }
        // Fails with the missing choice's text, so a renamed option shows up clearly.
        throw new AssertionError("no " + choice);
    }

    /** The texts of the messages in the server's reply. */
    private static String texts(JsonObject reply) {
        List<String> texts = new ArrayList<>();
        for (JsonElement m : reply.getAsJsonArray("messages")) {
            texts.add(m.getAsJsonObject().get("text").getAsString());
        }
        return texts.toString();
    }

    /** Chooses a picture in the gallery from the attach button and confirms sending it. */
    static void sendPhoto(MainActivity main) {
        // "photo.png" is prepared under pictures before the attach button is pressed, so the
        // gallery pick can find it.
        AppHost.pictures("photo.png");
        main.findViewById(R.id.button_attach_file).performClick();
        AppHost.idle();
        AppHost.pickFromGallery(main, "photo.png");
        // A chosen attachment is only sent after the confirm dialog is answered.
        ChatListFragmentTest.confirm();
    }

    /** Signs the user in from the app's start and opens the first chat of the Dialogs tab. */
    static MainActivity openChat(String token) {
        return firstChat(ChatListFragmentTest.openChats(token));
    }

    /** Opens the first chat of the Dialogs tab shown in the main activity. */
    private static MainActivity firstChat(MainActivity main) {
        // Page 0 of the chats pager holds the Dialogs list.
        final View dialogs = ChatListFragmentTest.page(main, 0);
        final RecyclerView rows = (RecyclerView) dialogs.findViewById(R.id.recycler_view_chat_list);
        // Rows load asynchronously, so the first row is clicked only once one exists.
        AppHost.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        AppHost.idle();
        return main;
    }

    /** The texts of the open chat's messages, newest first. */
    static List<String> messages(MainActivity main) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_chats);
        // Only Message items are kept, and date items are skipped, so sizes and indexes count
        // messages alone.
        for (Object item : ((ChatAdapter) list.getAdapter()).getMessageList()) {
            if (item instanceof Message) {
                texts.add(((Message) item).getText());
            }
        }
        return texts;
    }
}
