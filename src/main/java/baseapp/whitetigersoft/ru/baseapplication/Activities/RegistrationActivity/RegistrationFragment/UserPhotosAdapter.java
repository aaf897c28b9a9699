/*
 * Backs a RecyclerView in the registration screen that shows an "add photo" tile followed by the
 * user's photos, which can be drag-reordered. Each item's runtime class picks its view type, and
 * so its holder and its binding method. Taps on the add tile and on a photo's delete button go to
 * the CustomOnItemClickListener with a position, and the caller decides what to do. A long press
 * hands the holder to OnStartDragListener, and an item-touch helper then drives onItemMove and
 * onItemDismiss on the same items list. getPhotos reads that list back in its current order.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baseapp.whitetigersoft.ru.baseapplication.Model.CustomOnItemClickListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AddUserPhoto;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Photo;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders.AddPhotoViewHolder;
import baseapp.whitetigersoft.ru.baseapplication.Model.ViewHolders.RegistrationUserPhotoViewHolder;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Implements ItemTouchHelperAdapter so that a touch helper can report drag moves and swipe
 * dismissals back into the list.
 */
public class UserPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private CustomOnItemClickListener listener;
    private OnStartDragListener onStartDragListener;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ADD_PHOTO = 0;
    private static final int USER_PHOTO = 1;
    private static final int USER_PHOTO_FILE = 2;

    /**
     * Holds AddUserPhoto, Photo and CustomFile objects side by side, which is why the element type
     * is Object; setList replaces this reference with the caller's own list, so both share it.
     */
    private ArrayList<Object> items = new ArrayList<>();

    public UserPhotosAdapter(CustomOnItemClickListener listener, OnStartDragListener onStartDragListener) {
        this.listener = listener;
        this.onStartDragListener = onStartDragListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // USER_PHOTO and USER_PHOTO_FILE inflate the same layout and holder class and differ only
        // in how onBindViewHolder loads the image.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ADD_PHOTO: {
                View v1 = layoutInflater.inflate(R.layout.item_add_photo, parent, false);
                viewHolder = new AddPhotoViewHolder(v1);
                break;
            }
            case USER_PHOTO: {
                View v1 = layoutInflater.inflate(R.layout.item_photo, parent, false);
                viewHolder = new RegistrationUserPhotoViewHolder(v1, listener);
                break;
            }
            case USER_PHOTO_FILE: {
                View v1 = layoutInflater.inflate(R.layout.item_photo, parent, false);
                viewHolder = new RegistrationUserPhotoViewHolder(v1, listener);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type was set from getItemViewType for this position, so each cast
        // matches the holder class created for that type.
        switch (holder.getItemViewType()) {
            case ADD_PHOTO:
                AddPhotoViewHolder addPhotoViewHolder = (AddPhotoViewHolder) holder;
                configureAddPhotoItem(addPhotoViewHolder, position);
                break;
            case USER_PHOTO:
                RegistrationUserPhotoViewHolder registrationUserPhotoViewHolder = (RegistrationUserPhotoViewHolder) holder;
                configureUserPhotoItem(registrationUserPhotoViewHolder, position);
                break;
            case USER_PHOTO_FILE:
                RegistrationUserPhotoViewHolder registrationUserPhotoFileViewHolder = (RegistrationUserPhotoViewHolder) holder;
                configureUserPhotoFileItem(registrationUserPhotoFileViewHolder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Triggers a full rebind, so every configure method runs again with fresh positions.
     */
    public void setList(ArrayList<Object> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Copies into a new list, so changes to the result do not touch the adapter; a list of zero or
     * one items yields an empty result.
     */
    public ArrayList<Object> getPhotos() {
        ArrayList<Object> photos = new ArrayList<>();
        // the first item is the "add photo" button
        for (int i = 1; i < items.size(); i++) {
            photos.add(items.get(i));
        }
        return photos;
    }

    /**
     * Appends after every existing item, so the add tile keeps its place at the front.
     */
    public void addPhoto(Photo photo) {
        this.items.add(photo);
        notifyDataSetChanged();
    }

    /**
     * The position counts the add tile, so the first photo is at 1; the full refresh rebinds every
     * item with its new position.
     */
    public void deletePhoto(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The item's class decides the type, checked in this order; an object of any other class gets
     * -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AddUserPhoto) return ADD_PHOTO;
        if (items.get(position) instanceof Photo) return USER_PHOTO;
        if (items.get(position) instanceof CustomFile) return USER_PHOTO_FILE;
        return -1;
    }

    /**
     * The listener receives the position captured when this item was bound.
     */
    private void configureAddPhotoItem(final AddPhotoViewHolder viewHolder, final int position) {
        viewHolder.getImageViewAddPhoto().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });
    }

    /**
     * Binds a Photo item: long press starts a drag, the delete button reports a tap, and Glide
     * loads the photo's local file.
     */
    private void configureUserPhotoItem(final RegistrationUserPhotoViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onStartDragListener.onStartDrag(viewHolder);
                return false;
            }
        });
        viewHolder.getDeletePhotoBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the delete tap with the holder's current position, which a drag may have
                // changed since binding; the listener is expected to call deletePhoto with it.
                listener.onItemClick(view,viewHolder.getAdapterPosition());
            }
        });
        RequestOptions requestOptions = new RequestOptions();
        // Transformations run in order: fit, centre-crop to fill the view, then round all corners
        // with a radius of 150 and no margin.
        requestOptions.transform(new MultiTransformation(new FitCenter(), new CenterCrop(), new RoundedCornersTransformation(150, 0, RoundedCornersTransformation.CornerType.ALL)));
        // The cast holds because this method is only reached for the USER_PHOTO type, which
        // getItemViewType gives only to Photo items.
        File file = ((Photo) items.get(position)).getPhotoFile().getFile();
        Glide.with(App.getInstance().getAppContext())
                .load(file)
                .apply(requestOptions)
                .into(viewHolder.getImageViewAvatar());
    }

    /**
     * Binds a CustomFile item in the same way as a Photo, except for where the image is loaded
     * from.
     */
    private void configureUserPhotoFileItem(final RegistrationUserPhotoViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onStartDragListener.onStartDrag(viewHolder);
                return false;
            }
        });
        viewHolder.getDeletePhotoBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view,viewHolder.getAdapterPosition());
            }
        });
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new MultiTransformation(new FitCenter(), new CenterCrop(), new RoundedCornersTransformation(150, 0, RoundedCornersTransformation.CornerType.ALL)));
        CustomFile customFile = (CustomFile) items.get(position);
        // A non-empty URL wins; the local file is loaded only when the URL is empty.
        if (!StringHelper.isEmpty(customFile.getUrl())) {
            Glide.with(App.getInstance().getAppContext())
                    .load(customFile.getUrl())
                    .apply(requestOptions)
                    .into(viewHolder.getImageViewAvatar());
        } else {
            Glide.with(App.getInstance().getAppContext())
                    .load(customFile.getFile())
                    .apply(requestOptions)
                    .into(viewHolder.getImageViewAvatar());
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // the first slot is reserved for the "add photo" button, which does not move either
        if(toPosition == 0 || fromPosition == 0) return;
        //Если не будем проверять, то приложение может упасть :)
        if (fromPosition < items.size() && toPosition < items.size()) {
            // Adjacent swaps shift the items in between by one; e.g. from 1 to 3 swaps (1,2) then
            // (2,3), so the dragged item lands at 3 and the old items at 2 and 3 move to 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // Reports a single move rather than a full refresh, which lets the drag animation
            // continue.
            notifyItemMoved(fromPosition, toPosition);
        }

    }

    @Override
    public void onItemDismiss(int position) {
        // Unlike deletePhoto, this notifies only the removed slot.
        items.remove(position);
        notifyItemRemoved(position);
    }
}
