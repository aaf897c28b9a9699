/*
 * RecyclerView holder for a row with front and back photo slots, each pairing an ImageView for the
 * picture with a text view used as its choose control. The constructor resolves all four views by
 * id once, and the getters expose them for binding; the holder keeps no other state.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderFrontBackPhotosView extends RecyclerView.ViewHolder {
    private CustomTextView textViewChooseFrontPhoto;
    private CustomTextView textViewChooseBackPhoto;
    private ImageView imageViewFrontPhoto;
    private ImageView imageViewBackPhoto;


    public ViewHolderFrontBackPhotosView(View view) {
        super(view);
        imageViewFrontPhoto = (ImageView) view.findViewById(R.id.image_view_front_photo);
        // The choose controls use button ids but are cast to CustomTextView, so the layout must
        // declare them as that type or the cast throws.
        textViewChooseFrontPhoto = (CustomTextView) view.findViewById(R.id.button_choose_front_photo);
        imageViewBackPhoto = (ImageView) view.findViewById(R.id.image_view_back_photo);
        textViewChooseBackPhoto = (CustomTextView) view.findViewById(R.id.button_choose_back_photo);
    }

    public CustomTextView getTextViewChooseBackPhoto() {
        return textViewChooseBackPhoto;
    }

    public CustomTextView getTextViewChooseFrontPhoto() {
        return textViewChooseFrontPhoto;
    }

    public ImageView getImageViewBackPhoto() {
        return imageViewBackPhoto;
    }

    public ImageView getImageViewFrontPhoto() {
        return imageViewFrontPhoto;
    }
}
