/*
 * Supplies photo items to a RecyclerView. Each position holds one url, which Glide loads into a
 * PhotosViewHolder, showing a placeholder while loading and on error. The list starts empty and is
 * replaced as a whole through setPhotosList, which redraws every item.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ProfilePhotosAdapter extends RecyclerView.Adapter {
    /**
     * A null list passed to setPhotosList makes getItemCount throw a NullPointerException.
     */
    private ArrayList<String> photos;
    private Context context;

    public ProfilePhotosAdapter(Context context) {
        this.context = context;
        this.photos = new ArrayList<>();
    }

    public void setPhotosList(ArrayList<String> photos) {
        // The caller's list is stored by reference, not copied.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.view_holder_photo, parent, false);
        // Every holder created here is a PhotosViewHolder, so the casts in onBindViewHolder hold.
        return new PhotosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String url = photos.get(position);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_photo_placeholder);
        options.error(R.drawable.ic_photo_placeholder);

        // An empty url skips loading and shows the placeholder, so a recycled view does not keep
        // the previous item's image.
        if (!StringHelper.isEmpty(url)) {
            Glide.with(context).load(url).apply(options)
                    .into(((PhotosViewHolder) holder).getImageViewPhoto());
        } else {
            Glide.with(context).clear(((PhotosViewHolder) holder).getImageViewPhoto());
            ((PhotosViewHolder) holder).getImageViewPhoto().setImageResource(R.drawable.ic_photo_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
