/*
 * Caches the single CustomTextView with id button_save_preferences from one RecyclerView row. It
 * is looked up once in the constructor and handed to binding code through its getter.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderSaveData extends RecyclerView.ViewHolder {
    private CustomTextView textViewSavePreferences;

    public ViewHolderSaveData(View itemView) {
        super(itemView);

        textViewSavePreferences = (CustomTextView) itemView.findViewById(R.id.button_save_preferences);
    }

    public CustomTextView getTextViewSavePreferences() {
        return textViewSavePreferences;
    }
}
