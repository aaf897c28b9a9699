/*
 * Holder for one photo tile that keeps the tile's image view, found once at creation, so the
 * adapter can load images into it through the getter on each bind.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import baseapp.whitetigersoft.ru.baseapplication.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    private ImageView photoImage;

    public PhotoViewHolder(View itemView) {
        super(itemView);

        photoImage = (ImageView) itemView.findViewById(R.id.image_view_photo_image);
    }

    public ImageView getPhotoImage() {
        return photoImage;
    }
}
