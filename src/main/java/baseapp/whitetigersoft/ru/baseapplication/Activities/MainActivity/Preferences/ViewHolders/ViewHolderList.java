/*
 * Caches the title CustomTextView and the value Spinner of one RecyclerView row, each found once
 * by id in the constructor, so that binding code can reuse them through the getters without
 * looking them up again.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderList extends RecyclerView.ViewHolder {
    private CustomTextView textViewTitle;
    private Spinner spinner;

    public ViewHolderList(View itemView) {
        super(itemView);

        textViewTitle = (CustomTextView) itemView.findViewById(R.id.text_view_title);
        spinner = (Spinner) itemView.findViewById(R.id.spinner_value);
    }

    public CustomTextView getTextViewTitle() {
        return textViewTitle;
    }

    public Spinner getSpinner() {
        return spinner;
    }
}
