/*
 * Holder for one row of a country list. The country-name label and the checked-state icon are
 * found once when the holder is created and returned by getters, so the adapter only fills them on
 * each bind.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.R;

public class CountryViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageViewCheckedState;
    private TextView textViewCountryName;

    public CountryViewHolder(View itemView) {
        super(itemView);

        textViewCountryName = (TextView) itemView.findViewById(R.id.text_view_country_name);
        // Uses the same checked-state id as the city row holder, so the two row layouts can share
        // that icon id.
        imageViewCheckedState = (ImageView) itemView.findViewById(R.id.image_view_checked_state);
    }

    public TextView getTextViewCountryName() {
        return textViewCountryName;
    }

    public ImageView getImageViewCheckedState() {
        return imageViewCheckedState;
    }
}
