/*
 * Holds the two views of a date-section row in the chat list. The text view and the content layout
 * are looked up by id once, and the getters hand them out for binding.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.MessageViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderSectionDate extends RecyclerView.ViewHolder {
  private TextView textViewDate;
  private LinearLayout layoutContent;

  /**
   * Each view is looked up once, when RecyclerView creates the holder; after that the holder is
   * reused for other rows.
   */
  public ViewHolderSectionDate(View itemView) {
    super(itemView);

    textViewDate = (TextView) itemView.findViewById(R.id.text_view_date);
    layoutContent = (LinearLayout) itemView.findViewById(R.id.layout_section_content);
  }

  public TextView getTextViewDate() {
    return textViewDate;
  }

  public LinearLayout getLayoutContent() {
    return layoutContent;
  }
}
