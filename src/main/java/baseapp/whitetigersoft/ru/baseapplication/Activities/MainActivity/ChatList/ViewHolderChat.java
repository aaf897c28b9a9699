/*
 * Holds the views of one chat list row so an adapter can fill them through the getters each time
 * the row is reused. Each view is found once by id in the constructor, so binding does not search
 * the view tree again.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

class ViewHolderChat extends RecyclerView.ViewHolder {

    private ImageView imageViewMessageType;
    private ImageView imageViewChat;

    private CustomTextView textViewChatTitle;
    private CustomTextView textViewLastMessage;
    private CustomTextView textViewUnreadMessages;

    private ImageView imageViewChatContextMenu;

    private CustomTextView textViewFakeUserName;
    private ImageView imageViewFakeUser;
    private LinearLayout layoutFakeUser;

    /**
     * Every lookup runs once, against the row view passed in. If the inflated layout lacks one of
     * these ids, findViewById returns null, that field stays null, and its getter then hands null
     * to the caller.
     */
    public ViewHolderChat(View view) {
        super(view);

        imageViewMessageType = view.findViewById(R.id.image_view_message_type);
        imageViewChat = view.findViewById(R.id.image_view_chat);

        textViewChatTitle = view.findViewById(R.id.text_view_chat_title);
        textViewLastMessage = view.findViewById(R.id.text_view_last_message);
        textViewUnreadMessages = view.findViewById(R.id.text_view_unread_message_count);

        imageViewChatContextMenu = view.findViewById(R.id.image_view_chat_context_menu);

        // The fake user name, image and layout are found like the chat views but kept in their own
        // fields, so the adapter can show or hide the layout separately.
        textViewFakeUserName = view.findViewById(R.id.text_view_fake_user_name);
        imageViewFakeUser = view.findViewById(R.id.image_view_fake_user);
        layoutFakeUser = view.findViewById(R.id.view_fake_user);

    }

    public CustomTextView getTextViewChatTitle() {
        return textViewChatTitle;
    }

    public CustomTextView getTextViewLastMessage() {
        return textViewLastMessage;
    }

    public CustomTextView getTextViewUnreadMessages() {
        return textViewUnreadMessages;
    }

    public ImageView getImageViewChat() {
        return imageViewChat;
    }

    public ImageView getImageViewMessageType() {
        return imageViewMessageType;
    }

    public ImageView getImageViewChatContextMenu() {
        return imageViewChatContextMenu;
    }

    public CustomTextView getTextViewFakeUserName() {
        return textViewFakeUserName;
    }

    public ImageView getImageViewFakeUser() {
        return imageViewFakeUser;
    }

    public LinearLayout getLayoutFakeUser() {
        return layoutFakeUser;
    }
}
