/*
 * Builds the side-menu contents as one ordered list that mixes a header item with menu entries,
 * which is why it is typed as Object. Position in the list matters: the header sits at 0, followed
 * by profile, search, messages, map, preferences, settings and exit at 1 through 7. Each call
 * creates new fragment instances for every entry.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.content.Context;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList.ChatsTabFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Map.MapFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.MyPreferencesFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileCards.ProfileCardFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.SettingsFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuItems.MainMenuItem;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuItems.NavHeaderItem;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;

public class MenuConfigurator {


    /**
     * Must equal the list position of the profile entry; the header item also carries this index
     * and its own ProfileFragment.
     */
    public static final int PROFILE_MENU_INDEX = 1;
    /**
     * Must equal the list position of the messages entry (header 0, profile 1, search 2, messages
     * 3), so reordering or inserting adds above it breaks this value.
     */
    public static final int CHAT_MENU_INDEX = 3;

    public static ArrayList<Object> prepareMainMenu(Context context){

        ArrayList<Object> menuItems = new ArrayList<>();
        menuItems.add(new NavHeaderItem("Ваше имя", "Ваш email", "",
                PROFILE_MENU_INDEX, new ProfileFragment()));
        menuItems.add(new MainMenuItem(context.getString(R.string.string_title_profile), R.drawable.ic_profile, R.drawable.ic_profile_selected, new ProfileFragment()));
        menuItems.add(new MainMenuItem(context.getString(R.string.string_title_search), R.drawable.ic_search, R.drawable.ic_search_selected, new ProfileCardFragment()));
        menuItems.add(new MainMenuItem(context.getString(R.string.string_title_messages), R.drawable.ic_chat, R.drawable.ic_chat_selected, new ChatsTabFragment()));
        menuItems.add(new MainMenuItem(context.getString(R.string.string_title_map), R.drawable.ic_map_icon, R.drawable.ic_map_selected, new MapFragment()));
        menuItems.add(new MainMenuItem(context.getString(R.string.string_preferences), R.drawable.ic_preferences, R.drawable.ic_preferences_selected, new MyPreferencesFragment()));
        menuItems.add(new MainMenuItem(context.getString(R.string.string_title_settings),  R.drawable.ic_menu_settings, R.drawable.ic_menu_settings_selected, new SettingsFragment()));
        // The exit entry carries the marker "exit" in place of a fragment, so it opens no screen.
        menuItems.add(new MainMenuItem(context.getString(R.string.string_title_exit), R.drawable.ic_exit, R.drawable.ic_exit_selected, "exit"));

        return  menuItems;
    }
}
