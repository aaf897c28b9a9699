/*
 * RecyclerView holder whose row contains a nested RecyclerView for photos; it only finds that
 * inner list by id and leaves adapter and layout manager setup to the caller.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.R;

public class ViewHolderPhotos extends RecyclerView.ViewHolder {
    private RecyclerView recyclerViewPhotos;

    public ViewHolderPhotos(View view) {
        super(view);
        recyclerViewPhotos = (RecyclerView) view.findViewById(R.id.recycler_view_photos);
    }

    public RecyclerView getRecyclerViewPhotos() {
        return recyclerViewPhotos;
    }
}
