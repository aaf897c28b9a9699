/*
 * Holder for one row of a city list. It caches the name label and the checked-state icon, found
 * once in the row layout, and the adapter reads them through the getters on each bind.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.R;

public class CityViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageViewCheckedState;
    private TextView textViewCityName;

    public CityViewHolder(View itemView) {
        super(itemView);

        // The cast throws ClassCastException if this id belongs to a view of another type.
        textViewCityName = (TextView) itemView.findViewById(R.id.text_view_city_name);
        imageViewCheckedState = (ImageView) itemView.findViewById(R.id.image_view_checked_state);
    }

    public TextView getTextViewCityName() {
        return textViewCityName;
    }

    public ImageView getImageViewCheckedState() {
        return imageViewCheckedState;
    }
}
