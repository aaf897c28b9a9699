/*
 * Holder for a main-menu row that caches four child views: title, icon, unread-message indicator
 * and selection marker. Title and icon are filled through setters that write straight into their
 * views. The indicator and marker are returned as views, so the adapter can show, hide or fill
 * them.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.R;

public class MainMenuViewHolder extends RecyclerView.ViewHolder {
    private TextView menuItemTitle;
    private ImageView menuItemImage;
    private TextView unreadMessages;
    private View viewSelectedItem;

    public MainMenuViewHolder(View itemView) {
        super(itemView);
        menuItemTitle = (TextView) itemView.findViewById(R.id.menu_item_name);
        menuItemImage = (ImageView) itemView.findViewById(R.id.menu_item_icon);
        unreadMessages = (TextView) itemView.findViewById(R.id.menu_item_messages_indicator);
        // Kept as a plain View without a cast, so a view of any type may carry this id.
        viewSelectedItem = itemView.findViewById(R.id.view_selected_item);
    }

    public TextView getMenuItemTitle() {
        return menuItemTitle;
    }

    public void setMenuItemTitle(String menuItemTitle) {
        this.menuItemTitle.setText(menuItemTitle);
    }

    /**
     * drawableId is a drawable resource id passed to setImageResource. The icon stays until the
     * next call.
     */
    public void setMenuItemIcon(int drawableId) {
        menuItemImage.setImageResource(drawableId);
    }

    public View getViewSelectedItem() {
        return viewSelectedItem;
    }

    public TextView getUnreadMessages() {
        return unreadMessages;
    }
}
