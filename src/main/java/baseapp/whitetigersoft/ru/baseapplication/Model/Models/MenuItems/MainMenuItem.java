/*
 * Drawer entry whose only mutable part is its message count. It holds a title, two icons, and
 * either a fragment or an action string. Each constructor fills one of the two targets and leaves
 * the other null, so a non-null getFragment or getAction tells which kind of row this is.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuItems;

import android.support.v4.app.Fragment;

/**
 * One drawer row: it opens its fragment, or carries an action such as "exit".
 */
public class MainMenuItem {
    private String title;
    private int icon;
    private int selectedIcon;
    /**
     * Exactly one of fragment and action is set by construction; the other stays null.
     */
    private Fragment fragment;
    private String action;
    /**
     * Starts at 0 and changes only through setMessagesCount.
     */
    private int messagesCount;

    public MainMenuItem(String title, int icon, int selectedIcon, Fragment fragment) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.fragment = fragment;
    }

    public MainMenuItem(String title, int icon, int selectedIcon, String action) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getAction() {
        return action;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }
}
