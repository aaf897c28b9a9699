/*
 * Holder for one thumbnail in the registration photo list. It exposes the thumbnail and its delete
 * button, and reports long presses to a listener together with the row's position. It also
 * implements the item-touch callbacks, tinting the row light gray while selected and setting it to
 * transparent when cleared.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment.ItemTouchHelperViewHolder;
import baseapp.whitetigersoft.ru.baseapplication.Model.CustomOnItemClickListener;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class RegistrationUserPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener
        , ItemTouchHelperViewHolder {
    private ImageView imageViewAvatar;
    private Button deletePhotoBtn;
    /**
     * May be null, in which case onLongClick only returns false.
     */
    private CustomOnItemClickListener clickListener;

    public RegistrationUserPhotoViewHolder(View itemView, CustomOnItemClickListener listener) {
        super(itemView);
        clickListener = listener;

        imageViewAvatar = (ImageView) itemView.findViewById(R.id.image_view_small_avatar);
        deletePhotoBtn = (Button) itemView.findViewById(R.id.button_delete_photo);
        // Only long clicks reach the listener. The delete button gets no handler here and is left
        // to whoever calls getDeletePhotoBtn.
        itemView.setOnLongClickListener(this);
    }

    public ImageView getImageViewAvatar() {
        return imageViewAvatar;
    }

    public Button getDeletePhotoBtn() {
        return deletePhotoBtn;
    }

    @Override
    public void onItemSelected() {
        // Replaces the row's background with a plain colour while the item is selected.
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onItemClear() {
        // Clears the highlight when the drag ends.
        itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onLongClick(View view) {
        if (clickListener != null) {
            // getPosition() gives the holder's layout position, which can differ from the adapter
            // position while updates are pending.
            clickListener.onItemClick(view, getPosition());
        }
        // Returning false reports the long press to the view as not consumed.
        return false;
    }
}
