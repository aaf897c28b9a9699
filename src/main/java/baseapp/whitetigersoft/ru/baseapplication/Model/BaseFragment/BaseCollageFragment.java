/*
 * Fills a user's profile collage: a main image, front and back photos, an optional horizontal
 * strip of extra photos and a photo-count badge, and opens a full-screen image viewer when any of
 * them is tapped. prepareCollage looks up the views, resets the URL fields, then calls
 * setUserPhotos, setUserBackFrontPhotos and setUserAvatar in that order; the order matters because
 * the image click listeners capture the URL fields as they stand when each is created.
 * openCollageView builds the viewer list from those URLs, and initOverlayView keeps the overlay in
 * a field so the page-change and close callbacks can reach it and the viewer.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList.BaseReviewFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfilePhotosAdapter;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ListHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.ItemClickSupport;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.ImagePreview.ImageOverlayView;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.ImagePreview.ImageOverlayViewListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

public class BaseCollageFragment extends BaseReviewFragment {

    protected ImageView imageViewMain;
    private CardView cardViewPhotosCount;
    protected ImageView imageViewFront;
    protected ImageView imageViewBottom;
    protected RecyclerView recyclerViewPhotos;
    private View rootView;
    private String bottomPhotoUrl;
    private String mainPhotoUrl;
    private String frontPhotoUrl;
    private int photosCount;
    private ArrayList<String> stringsUrl;
    private TextView textViewPhotosCount;
    private ImageViewer imageViewer;
    private ImageOverlayView overlayView;

    private View.OnClickListener getImageViewClickListener(final List<String> listUrl, final String mainPhoto
            , final String frontPhoto, final String bottomPhoto, final int pos) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollageView(listUrl, mainPhoto, frontPhoto, bottomPhoto, pos);
            }
        };

    }

    /**
     * Index 0 is skipped because the first photo can serve as the main image; preview URLs are
     * used. Example: 4 photos give 3 URLs, and 0 or 1 photos give an empty list.
     */
    protected ArrayList<String> getList(List<CustomFile> listCustomFile) {
        ArrayList<String> userImages = new ArrayList<>();
        for (int i = 1; i < listCustomFile.size(); i++) {
            userImages.add(listCustomFile.get(i).getPreviewUrl());
        }
        return userImages;
    }

    protected void prepareCollage(View rootView, boolean isNeedRecycler, User user) {
        cardViewPhotosCount = rootView.findViewById(R.id.card_view_photos_count);
        textViewPhotosCount = rootView.findViewById(R.id.text_view_photos_count);
        imageViewMain = rootView.findViewById(R.id.image_view_main_photo);
        imageViewFront = rootView.findViewById(R.id.image_view_front);
        imageViewBottom = rootView.findViewById(R.id.image_view_bottom);
        recyclerViewPhotos = rootView.findViewById(R.id.recycler_view_photos);

        stringsUrl = new ArrayList<>();
        mainPhotoUrl = "";
        bottomPhotoUrl = "";
        frontPhotoUrl = "";

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_photo_placeholder);
        requestOptions.error(R.drawable.ic_photo_placeholder);

        // Without a context, nothing is loaded or bound, and the count badge keeps its layout
        // state.
        Context context = getContext();
        if (context != null) {
            setUserPhotos(user, isNeedRecycler);
            setUserBackFrontPhotos(user, context, requestOptions);
            setUserAvatar(user, context, requestOptions);

            cardViewPhotosCount.setVisibility(View.VISIBLE);
            // Example: 4 photos plus both profile photos give 4 + 2 = 6; on a new fragment with no
            // photo list but both profile photos, the badge shows 2.
            textViewPhotosCount.setText(String.valueOf(photosCount));
        }
    }

    private void setUserAvatar(User user, Context context, RequestOptions requestOptions) {
        mainPhotoUrl = user.getAvatar();
        if (context != null) {
            Glide.with(context).load(mainPhotoUrl).apply(requestOptions).into(imageViewMain);
        }

        // Position 0 opens the viewer on the main entry, which by now holds the avatar URL rather
        // than the first photo's URL.
        imageViewMain.setOnClickListener(getImageViewClickListener(stringsUrl, mainPhotoUrl, frontPhotoUrl,
                bottomPhotoUrl, 0));
    }

    private void setUserPhotos(User user, boolean isNeedRecycler) {
        // With no photo list, the strip keeps its layout state and stringsUrl stays the empty list
        // set by prepareCollage.
        if (user.getUserPhotos() != null) {
            stringsUrl = getList(user.getUserPhotos());
            photosCount = user.getUserPhotos().size();

            if (isNeedRecycler) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerViewPhotos.setLayoutManager(layoutManager);
                ProfilePhotosAdapter photosRecyclerAdapter = new ProfilePhotosAdapter(getContext());
                recyclerViewPhotos.setAdapter(photosRecyclerAdapter);
                photosRecyclerAdapter.setPhotosList(stringsUrl);
                // Unlike the image listeners, this one reads the URL fields when the item is
                // clicked, so it sees the avatar as main.
                ItemClickSupport.addTo(recyclerViewPhotos).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Offset 3 skips the main, front and bottom entries at the start of the
                        // viewer list. Example: recycler item 0 opens viewer position 3, one place
                        // less for each of those entries that is empty.
                        openCollageView(stringsUrl, mainPhotoUrl, frontPhotoUrl, bottomPhotoUrl, position + 3);
                    }
                });
            } else {
                recyclerViewPhotos.setVisibility(View.GONE);
            }
        }
    }

    private void setUserBackFrontPhotos(User user, Context context, RequestOptions requestOptions) {
        // Real images need both profile photos. Otherwise placeholder drawables chosen by gender
        // are shown, no click listeners are set on front and bottom, and the count gets no +2.
        if (user.getUserProfile().getBackPhotoCustomFile() != null && user.getUserProfile().getFrontPhotoCustomFile() != null) {
            if (!ListHelper.isEmpty(user.getUserPhotos())) {
                // The first photo becomes main for the front and bottom listeners created below;
                // setUserAvatar then replaces the field with the avatar for the listeners it sets.
                mainPhotoUrl = user.getUserPhotos().get(0).getUrl();
            }
            photosCount += 2;
            bottomPhotoUrl = user.getUserProfile().getBackPhotoCustomFile().getUrl();
            frontPhotoUrl = user.getUserProfile().getFrontPhotoCustomFile().getUrl();

            if (context != null) {
                // Positions 1 and 2 are the front and bottom entries in the viewer list, before
                // any shift for empty URLs.
                imageViewFront.setOnClickListener(getImageViewClickListener(stringsUrl, mainPhotoUrl, frontPhotoUrl,
                        bottomPhotoUrl, 1));
                Glide.with(context).load(frontPhotoUrl).apply(requestOptions).into(imageViewFront);
                imageViewBottom.setOnClickListener(getImageViewClickListener(stringsUrl, mainPhotoUrl, frontPhotoUrl,
                        bottomPhotoUrl, 2));
                Glide.with(context).load(bottomPhotoUrl).apply(requestOptions).into(imageViewBottom);
            }

        } else {
            if (user.getUserProfile().getGender() == User.FEMALE_GENDER) {
                imageViewBottom.setImageResource(R.drawable.ic_female_back_square);
                imageViewFront.setImageResource(R.drawable.ic_female_front_square);
            } else {
                imageViewBottom.setImageResource(R.drawable.ic_male_back_square);
                imageViewFront.setImageResource(R.drawable.ic_male_front_square);
            }

        }
    }

    private void openCollageView(List<String> listUrl, String mainPhotoUrl, String frontPhotoUrl,
                                 String bottomPhotoUrl, int startPosition) {
        // Empty URLs are dropped and entries are inserted at index 0 in reverse order, so the list
        // ends as main, front, bottom, extras. startPosition counts main, front and bottom even
        // when empty, so it moves back one place for each of them dropped before it.
        ArrayList<String> listToViewer = new ArrayList<>();
        for (String phUrl : listUrl) {
            if (!StringHelper.isEmpty(phUrl)) {
                listToViewer.add(phUrl);
            }
        }
        // Example: start 3 (the first strip photo) with empty bottom and front URLs and a main
        // URL. The 3 becomes 2, then 1, so the viewer opens on index 1, the first extra after
        // main.
        if (!StringHelper.isEmpty(bottomPhotoUrl)) {
            listToViewer.add(0, bottomPhotoUrl);
        } else if (startPosition > 2) {
            startPosition--;
        }
        if (!StringHelper.isEmpty(frontPhotoUrl)) {
            listToViewer.add(0, frontPhotoUrl);
        } else if (startPosition > 1) {
            startPosition--;
        }
        if (!StringHelper.isEmpty(mainPhotoUrl)) {
            listToViewer.add(0, mainPhotoUrl);
        } else if (startPosition > 0) {
            startPosition--;
        }

        // With nothing to show, no viewer opens.
        if (!ListHelper.isEmpty(listToViewer)) {
            imageViewer = new ImageViewer.Builder<>(getActivity(), listToViewer)
                    .setOverlayView(initOverlayView(listToViewer.size()))
                    .hideStatusBar(false)
                    .setStartPosition(startPosition)
                    .setImageChangeListener(new ImageViewer.OnImageChangeListener() {
                        @Override
                        public void onImageChange(int position) {
                            // Keeps the overlay's position display in step with the viewer's
                            // swipes.
                            overlayView.updatePosition(position);
                        }
                    }).show();
        }
    }

    /**
     * The overlay is built inside the builder chain, before show() returns and imageViewer is
     * assigned; closing therefore dismisses the viewer most recently stored in that field.
     */
    private ImageOverlayView initOverlayView(final int imagesCount) {
        overlayView = new ImageOverlayView(getActivity(), imagesCount, new ImageOverlayViewListener() {
            @Override
            public void onButtonClose() {
                super.onButtonClose();
                imageViewer.onDismiss();
            }
        });
        return overlayView;
    }

}
