/*
 * RecyclerView holder for the multi-line "about me" row, caching the edit text, its title and a
 * max-length label found by id in the item layout. It also keeps a TextWatcher slot that outside
 * code fills; the holder itself never attaches the watcher to the edit text or removes it.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomEditText;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderDescription extends RecyclerView.ViewHolder {
    /**
     * Null until setLastTextWatcher is called, and kept per holder, so it stays with the holder
     * when RecyclerView reuses it for another row.
     */
    private TextWatcher lastTextWatcher;

    private CustomTextView textViewAboutMeMaxLength;
    private CustomEditText editTextDescription;
    private CustomTextView textViewTitle;


    public ViewHolderDescription(View view) {
        super(view);
        editTextDescription = (CustomEditText) view.findViewById(R.id.edit_text_user_about_me);
        textViewTitle = (CustomTextView) view.findViewById(R.id.text_view_description_title);
        textViewAboutMeMaxLength = (CustomTextView) view.findViewById(R.id.text_view_user_about_me_max_length);
    }

    public CustomTextView getTextViewTitle() {
        return textViewTitle;
    }

    public CustomTextView getTextViewAboutMeMaxLength() {
        return textViewAboutMeMaxLength;
    }

    public TextWatcher getLastTextWatcher() {
        return lastTextWatcher;
    }

    public void setLastTextWatcher(TextWatcher lastTextWatcher) {
        this.lastTextWatcher = lastTextWatcher;
    }

    public CustomEditText getEditTextDescription() {
        return editTextDescription;
    }
}
