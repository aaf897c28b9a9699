/*
 * Robolectric tests drive the chat list screen through the running app. Each test creates users
 * and chats on the server through AppHost API calls, signs one user in, opens Messages with
 * openChats, and reads the rendered text of the dialogs and bookmarks tabs through page. The
 * rowMenu and confirm helpers tap a row's context menu and the confirmation dialog, then idle so
 * the resulting requests and list updates run. Each check first waits with AppHost.waitFor for a
 * known name or text to appear, and only then compares the full text list.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.AppHost;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi.ChatApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    @Test
    public void dialogsListChatsWithLastMessageAndBookmarksOnlyBookmarked() {
        String anna = AppHost.registeredUser("9990701001", "Анна", 2);
        String boris = AppHost.registeredUser("9990701002", "Борис", 1);
        String vera = AppHost.registeredUser("9990701003", "Вера", 2);
        // Борис sends one message, so Анна's dialog with him shows it as the last message and, in
        // the expected text, an unread count of 1.
        AppHost.api("common/chat/send-message", boris, "chatId", String.valueOf(AppHost.chat(anna, boris)), "text", "Привет");
        // Only the chat with Вера is bookmarked, so the bookmarks tab should list just her chat
        // and the API query below should return one chat.
        AppHost.api("common/chat/add-to-favorites", anna, "chatId", String.valueOf(AppHost.chat(anna, vera)));

        MainActivity main = openChats(anna);
        final View dialogs = page(main, 0);
        // Waiting for a name first makes sure the list has loaded before the exact text is
        // compared.
        AppHost.waitFor(() -> AppHost.texts(dialogs).contains("Вера"));
        // Each row gives its title, then its last message or the empty placeholder, and Борис's
        // row adds the unread count; Вера's chat comes first.
        assertEquals("[Вера, Нет сообщений, Борис, Привет, 1]", AppHost.texts(dialogs).toString());
        final View bookmarks = page(main, 1);
        AppHost.waitFor(() -> AppHost.texts(bookmarks).contains("Вера"));
        assertEquals("[Вера, Нет сообщений]", AppHost.texts(bookmarks).toString());

        final List<Chat> bookmarked = new ArrayList<>();
        // Checks the bookmark through the app's own ChatApi from page 0; the result arrives in a
        // callback, so the test waits until the list is filled.
        App.getInstance().getApi().getChatApi().getChatBookmarks(0, new ChatApiListener() {
            @Override
            public void onChatListLoaded(List<Chat> chatList) {
                bookmarked.addAll(chatList);
            }
        });
        AppHost.waitFor(() -> !bookmarked.isEmpty());
        assertEquals(1, bookmarked.size());
    }

    @Test
    public void bookmarkAndUnbookmarkFromTheRowMenu() {
        String anna = AppHost.registeredUser("9990702001", "Анна", 2);
        // The chat has no messages and no bookmark, so the bookmarks tab starts with its
        // empty-state text.
        AppHost.chat(anna, AppHost.registeredUser("9990702002", "Борис", 1));

        MainActivity main = openChats(anna);
        final View dialogs = page(main, 0);
        final View bookmarks = page(main, 1);
        AppHost.waitFor(() -> AppHost.texts(dialogs).contains("Борис"));
        AppHost.waitFor(() -> "[У вас пока нет диалогов]".equals(AppHost.texts(bookmarks).toString()));

        rowMenu(dialogs, 0, "Добавить в закладки");
        AppHost.waitFor(() -> AppHost.texts(bookmarks).contains("Борис"));
        // The confirmation text can appear anywhere in the window, so the whole decor view is
        // searched.
        AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Чат добавлен в закладки"));

        rowMenu(bookmarks, 0, "Удалить из закладок");
        AppHost.waitFor(() -> AppHost.texts(bookmarks).contains("У вас пока нет диалогов"));
        // Removing the bookmark leaves the dialogs tab unchanged.
        assertEquals("[Борис, Нет сообщений]", AppHost.texts(dialogs).toString());
    }

    @Test
    public void clearHistoryAndDeleteChatAfterConfirming() {
        String anna = AppHost.registeredUser("9990703001", "Анна", 2);
        String boris = AppHost.registeredUser("9990703002", "Борис", 1);
        AppHost.api("common/chat/send-message", boris, "chatId", String.valueOf(AppHost.chat(anna, boris)), "text", "Привет");

        MainActivity main = openChats(anna);
        final View dialogs = page(main, 0);
        AppHost.waitFor(() -> AppHost.texts(dialogs).contains("Привет"));

        // Both clearing and deleting ask for confirmation, so each menu tap is followed by
        // confirm.
        rowMenu(dialogs, 0, "Очистить историю");
        confirm();
        AppHost.waitFor(() -> AppHost.texts(dialogs).contains("Нет сообщений"));

        rowMenu(dialogs, 0, "Удалить чат");
        confirm();
        AppHost.waitFor(() -> AppHost.texts(dialogs).contains("У вас пока нет диалогов"));
        // Deleting removes the chat only for Анна; the server still lists it for Борис.
        assertEquals(0, AppHost.api("common/chat/chat-list", anna).getAsJsonArray("chats").size());
        assertEquals(1, AppHost.api("common/chat/chat-list", boris).getAsJsonArray("chats").size());
    }

    /** Opens the menu of the list's row and taps the item. */
    public static void rowMenu(View list, int row, String item) {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view_chat_list);
        // row is a child index of the RecyclerView, so it counts only the rows currently laid out.
        recycler.getChildAt(row).findViewById(R.id.image_view_chat_context_menu).performClick();
        AppHost.idle();
        // The popup menu opens in its own window, so its ListView is looked for in the newest root
        // view rather than in the activity.
        ListView popup = listIn(topWindow());
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            // The popup adapter holds MenuItems, and the item is matched by its title text.
            if (item.equals(String.valueOf(((MenuItem) popup.getAdapter().getItem(i)).getTitle()))) {
                popup.performItemClick(popup.getChildAt(i), i, popup.getAdapter().getItemId(i));
                AppHost.idle();
                return;
            }
        }
        // A renamed or missing menu entry fails the test here instead of being skipped.
        throw new AssertionError("no menu item " + item);
    }

    /** Taps "Да" in the confirmation dialog. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the action behind the positive button run before the caller continues.
        AppHost.idle();
    }

    private static View topWindow() {
        try {
            // The root views are read by reflection from the mViews field of WindowManagerGlobal;
            // the last entry is the most recently added window, which here is the popup.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
            return (View) roots.get(roots.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search: the loop condition also stops at views that are not ViewGroups, the
        // first ListView in child order wins, and null means none was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signs the user in from the app's start and opens Messages in the menu. */
    public static MainActivity openChats(String token) {
        MainActivity main = (MainActivity) AppHost.signedIn(token);
        // Selects the Messages entry by its title string from resources.
        AppHost.clickItem((RecyclerView) main.findViewById(R.id.recycler_view_menu), main.getString(R.string.string_title_messages));
        return main;
    }

    /** The view of the tab's chat list: 0 dialogs, 1 bookmarks. */
    public static View page(MainActivity main, int tab) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager_chats);
        // Returns the view of the fragment that the pager adapter gives for the tab index, so that
        // fragment's view must already exist.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }
}
