/*
 * RecyclerView holder for a tappable profile row: the constructor finds a title text view and a
 * place text view in the item layout once, and the getters hand them to whatever binds the row.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderClick extends RecyclerView.ViewHolder {
    private CustomTextView textViewPlace;
    private CustomTextView textViewTitle;


    public ViewHolderClick(View view) {
        super(view);
        textViewPlace = (CustomTextView) view.findViewById(R.id.text_view_user_place);
        textViewTitle = (CustomTextView) view.findViewById(R.id.text_view_title);
    }

    public CustomTextView getTextViewTitle() {
        return textViewTitle;
    }

    public CustomTextView getTextViewPlace() {
        return textViewPlace;
    }
}
