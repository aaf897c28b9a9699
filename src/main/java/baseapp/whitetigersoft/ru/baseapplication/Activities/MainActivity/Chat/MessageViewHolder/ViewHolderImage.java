/*
 * Holds the four views of one image-message row in a RecyclerView. The constructor looks each one
 * up by id once, when the holder is created, and the getters hand them to the code that binds the
 * row, so binding a recycled row needs no further lookups.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.MessageViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderImage extends RecyclerView.ViewHolder {
  private CustomTextView textViewDate;
  private ImageView imageViewUser;
  private ImageView imageView;
  private LinearLayout viewMessageContent;

  /**
   * itemView must be the inflated row layout. findViewById returns null for any of the four ids it
   * lacks, and the matching getter then returns null.
   */
  public ViewHolderImage(View itemView) {
    super(itemView);

    imageView = (ImageView) itemView.findViewById(R.id.image_view_message);
    textViewDate = (CustomTextView) itemView.findViewById(R.id.text_view_message_date);
    imageViewUser = (ImageView) itemView.findViewById(R.id.image_view_user);
    viewMessageContent = (LinearLayout) itemView.findViewById(R.id.view_message_content);
  }

  public LinearLayout getViewMessageContent() {
    return viewMessageContent;
  }

  public CustomTextView getTextViewDate() {
    return textViewDate;
  }

  public ImageView getImageViewUser() {
    return imageViewUser;
  }

  public ImageView getImageView() {
    return imageView;
  }
}
