/*
 * RecyclerView holder for a single-line input row: an edit text with a bottom cursor, a title
 * label and a type label, all found by id in the constructor. Like the description holder, it
 * keeps a TextWatcher slot that only outside code fills; nothing here attaches that watcher to the
 * edit text.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomEditTextBottomCursor;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderInput extends RecyclerView.ViewHolder {
    /**
     * Null until setLastTextWatcher is called; it stays with the holder when the holder is reused
     * for another row.
     */
    private TextWatcher lastTextWatcher;

    private CustomEditTextBottomCursor editTextInput;
    private CustomTextView textViewProfileTitle;
    private CustomTextView textViewType;


    public ViewHolderInput(View view) {
        super(view);
        editTextInput = (CustomEditTextBottomCursor) view.findViewById(R.id.edit_text_profile);
        textViewProfileTitle = (CustomTextView) view.findViewById(R.id.text_view_profile_title);
        textViewType = (CustomTextView) view.findViewById(R.id.text_view_type);
    }

    public CustomTextView getTextViewType() {
        return textViewType;
    }

    public TextWatcher getLastTextWatcher() {
        return lastTextWatcher;
    }

    public void setLastTextWatcher(TextWatcher lastTextWatcher) {
        this.lastTextWatcher = lastTextWatcher;
    }

    public CustomEditTextBottomCursor getEditTextInput() {
        return editTextInput;
    }

    public CustomTextView getTextViewProfileTitle() {
        return textViewProfileTitle;
    }
}
