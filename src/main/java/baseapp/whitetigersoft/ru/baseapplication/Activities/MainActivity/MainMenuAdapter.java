/*
 * Drives the navigation menu's RecyclerView from a mixed list that holds one nav-header entry and
 * MainMenuItem entries. getItemViewType picks the layout from each entry's class, and
 * onBindViewHolder fills either the header (name, photo, gender icon) or a menu row.
 * setSelectedItem stores one position, and every menu row is redrawn so that only the row at that
 * position looks selected. The unread-message badge is shown only for the row at position
 * MESSAGES_FRAGMENT_INDEX.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuItems.MainMenuItem;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuItems.NavHeaderItem;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders.MainMenuViewHolder;
import baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders.NavHeaderHolder;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;

public class MainMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter position whose row shows the unread-message count; it counts the header row too.
     */
    public static final int MESSAGES_FRAGMENT_INDEX = 3;
    public static final int DEFAULT_FRAGMENT_INDEX = 2;
    private final int MENU_ITEM = 0;
    private final int NAV_HEADER = 1;
    private ArrayList<Object> items;
    private Context context;
    /**
     * Position of the highlighted menu row; configureMenuItem unboxes it, so it must be set
     * through setSelectedItem before menu rows are bound.
     */
    private Integer selectedItem;

    public MainMenuAdapter(ArrayList<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Redraws every row, because both the old and the new selected rows must change.
     */
    public void setSelectedItem(Integer index) {
        selectedItem = index;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case MENU_ITEM:
                View viewMainMenu = inflater.inflate(R.layout.main_menu_item, parent, false);
                viewHolder = new MainMenuViewHolder(viewMainMenu);
                break;
            case NAV_HEADER:
                View viewNavHeader = inflater.inflate(R.layout.nav_header_main, parent, false);
                viewHolder = new NavHeaderHolder(viewNavHeader);
                break;
        }
        // Stays null for any view type other than the two known codes.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case MENU_ITEM:
                configureMenuItem((MainMenuViewHolder) holder, position);
                break;
            case NAV_HEADER:
                configureNavHeader((NavHeaderHolder) holder, position);
                break;
        }
    }

    private void configureNavHeader(NavHeaderHolder holder, int position) {
        NavHeaderItem item = (NavHeaderItem) items.get(position);
        holder.setNavUserName(item.getUserName());
        holder.setNavProfileImage(item.getImage());
        // Only MAN_GENDER gets the male icon; every other value, unknown ones included, gets the
        // female icon.
        if(item.getGender() == User.MAN_GENDER) {
            holder.setImageViewGender(R.drawable.ic_male_gender_active);
        } else {
            holder.setImageViewGender(R.drawable.ic_female_gender_active);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Returns null instead of throwing for a negative position or one past the end.
        if (position >= 0 && position <= items.size() - 1) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public void setList(ArrayList<Object> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof MainMenuItem) {
            return MENU_ITEM;
        }
        if (items.get(position) instanceof NavHeaderItem) {
            return NAV_HEADER;
        }
        // Entries of any other class get -1, which onCreateViewHolder does not handle.
        return -1;
    }

    private void configureMenuItem(MainMenuViewHolder holder, int position) {
        MainMenuItem item = (MainMenuItem) items.get(position);
        holder.setMenuItemTitle(item.getTitle());

        // The selected row gets the selected icon, a light-grey background, a visible marker and
        // accent text; every other row is reset to the plain look, since holders are reused.
        if (selectedItem == position) {
            holder.setMenuItemIcon(item.getSelectedIcon());
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorLightGrey));
            holder.getViewSelectedItem().setVisibility(View.VISIBLE);
            holder.getMenuItemTitle().setTextColor(context.getResources().getColor(R.color.colorAccentText));
        } else {
            holder.setMenuItemIcon(item.getIcon());
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.getViewSelectedItem().setVisibility(View.INVISIBLE);
            holder.getMenuItemTitle().setTextColor(context.getResources().getColor(R.color.colorTextGrey));
        }

        if (position == MESSAGES_FRAGMENT_INDEX) {
            // A count of zero or less hides the badge instead of showing 0.
            if (item.getMessagesCount() > 0) {
                holder.getUnreadMessages().setText(String.valueOf(item.getMessagesCount()));
                holder.getUnreadMessages().setVisibility(View.VISIBLE);
            } else {
                holder.getUnreadMessages().setVisibility(View.GONE);
            }
        } else {
            // Rows at other positions always hide the badge so that a reused holder does not keep
            // one.
            holder.getUnreadMessages().setVisibility(View.GONE);
        }

    }
}
