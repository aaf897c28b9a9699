/*
 * Holds the photo ImageView of one RecyclerView item, looking it up once when the holder is
 * created so that each bind can reuse it.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import baseapp.whitetigersoft.ru.baseapplication.R;

public class PhotosViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageViewPhoto;

    public PhotosViewHolder(View itemView) {
        super(itemView);
        imageViewPhoto = itemView.findViewById(R.id.image_view_photo);
    }

    public ImageView getImageViewPhoto() {
        return imageViewPhoto;
    }
}
