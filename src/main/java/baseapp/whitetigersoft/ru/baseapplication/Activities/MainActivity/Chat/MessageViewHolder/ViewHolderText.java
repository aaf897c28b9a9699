/*
 * Holds the four views of one text-message row in a RecyclerView. The constructor looks them up by
 * id once, and the getters hand them to the binder. The row layout shares the date, avatar and
 * content ids with the image-message row, so both kinds can be styled the same way.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.MessageViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderText extends RecyclerView.ViewHolder {
    private TextView messageText;
    private TextView messageTime;
    private ImageView imageViewUser;
    private LinearLayout viewMessageContent;

    public ViewHolderText(View itemView) {
        super(itemView);

        // messageTime is looked up by the date id, text_view_message_date, the same id the image
        // holder uses for its date view.
        messageText = (TextView) itemView.findViewById(R.id.text_view_message_text);
        messageTime = (TextView) itemView.findViewById(R.id.text_view_message_date);
        imageViewUser = (ImageView) itemView.findViewById(R.id.image_view_user);
        viewMessageContent = (LinearLayout) itemView.findViewById(R.id.view_message_content);
    }

    public TextView getMessageText() {
        return messageText;
    }

    public LinearLayout getViewMessageContent() {
        return viewMessageContent;
    }

    public TextView getMessageTime() {
        return messageTime;
    }

    public ImageView getImageViewUser() {
        return imageViewUser;
    }
}
