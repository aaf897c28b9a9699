/*
 * Holds the add-photo tile's image view, looked up once at creation so each bind skips a layout
 * search. The field is null if the layout lacks that id.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import baseapp.whitetigersoft.ru.baseapplication.R;

public class AddPhotoViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageViewAddPhoto;

    public AddPhotoViewHolder(View itemView) {
        super(itemView);

        imageViewAddPhoto = (ImageView) itemView.findViewById(R.id.image_view_add_small_avatar);
    }

    public ImageView getImageViewAddPhoto() {
        return imageViewAddPhoto;
    }
}
