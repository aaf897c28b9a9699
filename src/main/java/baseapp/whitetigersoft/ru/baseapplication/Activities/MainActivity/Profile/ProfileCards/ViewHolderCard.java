/*
 * Binds one user profile to a swipeable card in a SwipePlaceHolderView, showing its text details,
 * a gender icon and a photo collage, and turns swipes into like or dislike requests to the search
 * API. The library binds the annotated views and then calls onResolved, which fills the texts and
 * calls prepareCollage. That method resets the shared URL fields and then runs setUserPhotos,
 * setUserBackFrontPhotos and setUserAvatar in that order, and each step reads or overwrites those
 * fields. Tapping a photo opens a full-screen viewer built from the captured URLs. The like and
 * dislike buttons swipe the card in code, which fires the SwipeIn or SwipeOut callbacks.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileCards;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.SearchApi.ProfileCardsApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ListHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AlertDialogMutualLike;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.ImagePreview.ImageOverlayView;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.ImagePreview.ImageOverlayViewListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.TextHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.mindorks.placeholderview.annotations.swipe.SwipeCancelState;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeInState;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;
import com.mindorks.placeholderview.annotations.swipe.SwipeOutState;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.view_profile_card)
public class ViewHolderCard {

    @View(R.id.image_view_main_photo)
    private ImageView imageViewMain;

    @View(R.id.image_view_bottom)
    private ImageView imageViewBottom;

    @View(R.id.image_view_front)
    private ImageView imageViewFront;

    @View(R.id.image_view_gender)
    private ImageView imageViewGender;

    @View(R.id.text_view_name)
    private CustomTextView textViewName;

    @View(R.id.text_view_speciality)
    private CustomTextView textViewSpeciality;

    @View(R.id.text_view_age)
    private CustomTextView textViewAge;

    @View(R.id.text_view_height)
    private CustomTextView textViewHeight;

    @View(R.id.text_view_weight)
    private CustomTextView textViewWeight;

    @View(R.id.recycler_view_photos)
    private RecyclerView recyclerViewPhotos;

    @View(R.id.view_dislike)
    private LinearLayout viewDislike;

    @View(R.id.view_like)
    private LinearLayout viewLike;

    @View(R.id.view_open_profile)
    private LinearLayout viewOpenProfile;

    @View(R.id.text_view_photos_count)
    public CustomTextView textViewPhotosCount;

    @View(R.id.view_liked)
    private LinearLayout viewLiked;

    @View(R.id.layout_card)
    private FrameLayout frameLayoutCard;

    /**
     * The profile this card shows; every handler reads it, and the like and dislike requests use
     * its user id.
     */
    private User mProfile;

    /**
     * Used by the like and dislike buttons to swipe this card in code.
     */
    private SwipePlaceHolderView mSwipeView;

    /**
     * A FragmentActivity rather than a plain Context, so loadFragment can reach the support
     * fragment manager.
     */
    private FragmentActivity mContext;

    /**
     * Preview URLs of the gallery photos, leaving out the first one; prepareCollage resets it and
     * setUserPhotos fills it.
     */
    private ArrayList<String> stringsUrl;

    private String mainPhotoUrl;

    private String bottomPhotoUrl;

    private String frontPhotoUrl;

    /**
     * Assigned each time the full-screen viewer opens, so the overlay close button can dismiss
     * that viewer.
     */
    private ImageViewer imageViewer;

    /**
     * The overlay of the most recently opened viewer; the viewer's page-change listener moves its
     * position indicator.
     */
    private ImageOverlayView overlayView;

    /**
     * Card width in pixels, applied to the card frame at the end of onResolved.
     */
    private  float mWidth;

    public ViewHolderCard(FragmentActivity context, User profile, SwipePlaceHolderView swipeView, float width) {
        mContext = context;
        mProfile = profile;
        mSwipeView = swipeView;
        mWidth = width;
    }

    @Resolve
    private void onResolved() {
        textViewName.setText(mProfile.getName());
        textViewSpeciality.setText(mProfile.getUserProfile().getSpeciality());
        // Builds the age text from a label, the number and a suffix chosen for that number by
        // TextHelper.
        textViewAge.setText(mContext.getString(R.string.string_preferences_age) + mProfile.getUserProfile().getAge() +
                TextHelper.generatePostfixYears(mProfile.getUserProfile().getAge()));

        textViewHeight.setText(mContext.getString(R.string.string_preferences_height) +
                mProfile.getUserProfile().getGrowth() + mContext.getString(R.string.centimeter));

        textViewWeight.setText(mContext.getString(R.string.string_preferences_weight) +
                mProfile.getUserProfile().getWeight() + mContext.getString(R.string.kilogram));
        textViewSpeciality.setText(mProfile.getUserProfile().getSpeciality());
        prepareCollage();

        // The "liked" marker shows only when this profile has already liked the app user (reverse
        // status LIKED) and the app user's gender is female; every other case hides it.
        if(mProfile.getReverseLikeStatus() == User.LIKED && App.getInstance().getAppUser().getUser().getUserProfile().getGender()
        == User.FEMALE_GENDER){
            viewLiked.setVisibility(android.view.View.VISIBLE);
        }else {
            viewLiked.setVisibility(android.view.View.GONE);
        }

        if (mProfile.getUserProfile().getGender() == User.FEMALE_GENDER) {
            imageViewGender.setImageResource(R.drawable.ic_female_gender_inactive);
        } else {
            imageViewGender.setImageResource(R.drawable.ic_male_gender_inactive);
        }

        viewLike.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Analytics.getInstance().logByEvent(Analytics.BUTTON_LIKE_TOUCHED);
                // This only starts the swipe: the like request is sent from onSwipeIn, the same
                // path a manual swipe takes, so it is sent only once.
                mSwipeView.doSwipe(true);

            }
        });

        viewDislike.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Analytics.getInstance().logByEvent(Analytics.BUTTON_DISLIKE_TOUCHED);
                // Likewise, the dislike request is sent from onSwipedOut.
                mSwipeView.doSwipe(false);
            }
        });

        viewOpenProfile.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ProfileFragment fragment = new ProfileFragment();
                Bundle bundle = new Bundle();
                // The profile goes to the fragment as a Parcelable under "user", with "isFromFeed"
                // set to true.
                bundle.putParcelable("user", mProfile);
                bundle.putBoolean("isFromFeed", true);
                fragment.setArguments(bundle);
                loadFragment(fragment, true);
            }
        });

        // Adding to "" turns the int count into text for the view.
        textViewPhotosCount.setText("" + getUSerPhotosCount(mProfile));
        // The cast cuts off the fraction, so a width of 359.7 becomes 359 pixels.
        frameLayoutCard.getLayoutParams().width = (int)mWidth;
    }

    /**
     * Counts the gallery photos, plus the avatar and back and front photos when each has a
     * non-empty URL, then subtracts one when there are gallery photos. With 3 gallery photos, an
     * avatar and both body photos: 3 + 1 + 1 + 1 - 1 = 5. A profile with no photos and no avatar
     * yields 0.
     */
    private int getUSerPhotosCount(User profile){
        int photosCount = mProfile.getUserPhotos().size();

        if(!StringHelper.isEmpty(mProfile.getAvatar())){
            photosCount++;
        }

        if(mProfile.getUserProfile().getBackPhotoCustomFile() != null
                && mProfile.getUserProfile().getBackPhotoCustomFile().getUrl() !=null
                && !StringHelper.isEmpty(mProfile.getUserProfile().getBackPhotoCustomFile().getUrl())){
            photosCount++;
        }

        if(mProfile.getUserProfile().getFrontPhotoCustomFile() != null
                && mProfile.getUserProfile().getFrontPhotoCustomFile().getUrl() !=null
                && !StringHelper.isEmpty(mProfile.getUserProfile().getFrontPhotoCustomFile().getUrl())){
            photosCount++;
        }

        // The first gallery photo is the avatar, so it is not counted twice.
        if (!ListHelper.isEmpty(mProfile.getUserPhotos())) {
            photosCount--;
        }

        return photosCount;
    }
    /**
     * Load Fragment.
     */
    public void loadFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = mContext.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_wrapper, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // A back stack entry with a null name lets Back undo this replace and bring back the
        // previous fragment.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }


    /**
     * Order matters: setUserPhotos must fill stringsUrl before the other two steps create click
     * listeners that hold the list. setUserAvatar runs last, so mainPhotoUrl ends as the avatar
     * URL, while the front and bottom listeners already hold the first gallery photo's URL.
     */
    protected void prepareCollage() {

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_photo_placeholder);
        options.error(R.drawable.ic_photo_placeholder);
        stringsUrl = new ArrayList<>();
        mainPhotoUrl = "";
        bottomPhotoUrl = "";
        frontPhotoUrl = "";
        // With no context, nothing is loaded or bound, and the views keep what they showed before.
        if (mContext != null) {
            setUserPhotos(mProfile);
            setUserBackFrontPhotos(mProfile, mContext, options);
            setUserAvatar(mProfile, mContext, options);
        }
    }

    private void setUserAvatar(final User profile, Context context, RequestOptions options) {
        // Overwrites the main URL that setUserBackFrontPhotos may have set; the Glide options show
        // the placeholder drawable while loading and on error.
        mainPhotoUrl = profile.getAvatar();
        if (context != null) {
            Glide.with(context)
                    .load(mainPhotoUrl)
                    .apply(options)
                    .into(imageViewMain);
        }
        // This listener opens the viewer at position 0 and holds the front and bottom URLs from
        // the step before, which stay empty when either body photo was missing.
        imageViewMain.setOnClickListener(getImageViewClickListener(stringsUrl, mainPhotoUrl, frontPhotoUrl, bottomPhotoUrl, 0));

    }

    private void setUserPhotos(User profile) {
        // With a null gallery, stringsUrl stays the empty list made in prepareCollage and the
        // recycler view's visibility is left alone.
        if (profile.getUserPhotos() != null) {
            stringsUrl = getList(profile.getUserPhotos());
            recyclerViewPhotos.setVisibility(android.view.View.GONE);
        }
    }

    protected ArrayList<String> getList(List<CustomFile> photos) {
        ArrayList<String> photosUrls = new ArrayList<String>();
        // Starts at index 1 to skip the first photo, which is shown as the main photo. Three
        // photos give the preview URLs of indices 1 and 2, and an empty or one-item list gives an
        // empty result.
        for (int i = 1; i < photos.size(); i++) {
            photosUrls.add(photos.get(i).getPreviewUrl());
        }
        return photosUrls;
    }

    private void setUserBackFrontPhotos(User profile, Context context, RequestOptions options) {
        // Both body photos are needed for any of them to load. If either is missing, the
        // gender-specific placeholder drawables are shown and no click listeners are set on these
        // two views.
        if ((profile.getUserProfile().getBackPhotoCustomFile() != null)
                && (profile.getUserProfile().getFrontPhotoCustomFile() != null)) {
            // With no gallery photo the main URL stays empty.
            if (!ListHelper.isEmpty(profile.getUserPhotos())) {
                mainPhotoUrl = profile.getUserPhotos().get(0).getUrl();
            }
            bottomPhotoUrl = profile.getUserProfile().getBackPhotoCustomFile().getUrl();
            frontPhotoUrl = profile.getUserProfile().getFrontPhotoCustomFile().getUrl();
            if (context != null) {
                // Position 1 is meant to land on the front photo in the list that
                // showFullScreenImage builds, and position 2 on the bottom photo.
                imageViewFront.setOnClickListener(getImageViewClickListener(stringsUrl, mainPhotoUrl, frontPhotoUrl, bottomPhotoUrl, 1));
                Glide.with(context)
                        .load(frontPhotoUrl)
                        .apply(options)
                        .into(imageViewFront);

                imageViewBottom.setOnClickListener(getImageViewClickListener(stringsUrl, mainPhotoUrl, frontPhotoUrl, bottomPhotoUrl, 2));
                Glide.with(context)
                        .load(bottomPhotoUrl)
                        .apply(options)
                        .into(imageViewBottom);
            }
        } else {
            if (profile.getUserProfile().getGender() == User.FEMALE_GENDER) {
                imageViewBottom.setImageResource(R.drawable.ic_female_back_square);
                imageViewFront.setImageResource(R.drawable.ic_female_front_square);
            } else {
                imageViewBottom.setImageResource(R.drawable.ic_male_back_square);
                imageViewFront.setImageResource(R.drawable.ic_male_front_square);
            }
        }
    }

    private android.view.View.OnClickListener getImageViewClickListener(final List<String> strings,
                                                                        final String mainImageUrl,
                                                                        final String frontImageUrl,
                                                                        final String bottomImageUrl,
                                                                        final int position) {
        // The listener holds the values passed now, so later changes to the URL fields don't reach
        // it.
        return new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showFullScreenImage(strings, mainImageUrl, frontImageUrl, bottomImageUrl, position);
            }
        };
    }

    private void showFullScreenImage(List<String> strings,
                                     String mainImageUrl,
                                     String frontImageUrl,
                                     String bottomImageUrl,
                                     int position) {

        // Inserting each URL at index 0 in the order bottom, front, main gives the order main,
        // front, bottom, then gallery. For example, with main "m", front "f", bottom "b" and
        // gallery [g1, g2], the list is [m, f, b, g1, g2] and position 2 opens "b". An empty URL
        // is skipped, which moves every later entry one place forward.
        ArrayList<String> photosUrls = new ArrayList<String>();
        photosUrls.addAll(strings);
        if (!StringHelper.isEmpty(bottomImageUrl)) {
            photosUrls.add(0, bottomImageUrl);
        }

        if (!StringHelper.isEmpty(frontImageUrl)) {
            photosUrls.add(0, frontImageUrl);
        }
        if (!StringHelper.isEmpty(mainImageUrl)) {
            photosUrls.add(0, mainImageUrl);
        }


        // The overlay is given the final list size so its indicator matches the pages, and the
        // status bar stays visible.
        imageViewer = new ImageViewer.Builder<>(mContext, photosUrls)
                .setOverlayView(initOverlayView(photosUrls.size()))
                .hideStatusBar(false)
                .setStartPosition(position)
                .setImageChangeListener(new ImageViewer.OnImageChangeListener() {
                    @Override
                    public void onImageChange(int i) {
                        overlayView.updatePosition(i);
                    }
                })
                .show();
    }

    private ImageOverlayView initOverlayView(int imageCount) {
        // By the time the close button can be tapped, show() has returned and imageViewer holds
        // this viewer, so onButtonClose dismisses it.
        overlayView = new ImageOverlayView(mContext, imageCount, new ImageOverlayViewListener() {
            @Override
            public void onButtonClose() {
                super.onButtonClose();
                imageViewer.onDismiss();
            }
        });
        return overlayView;
    }

    @SwipeOut
    private void onSwipedOut() {
        Log.d("EVENT", "onSwipedOut");
        // The default ProfileCardsApiListener handles the dislike response, and this card does
        // nothing more with it.
        App.getInstance().getApi().getSearchApi().dislikeUser(mProfile.getUserId(), new ProfileCardsApiListener());
    }

    @SwipeCancelState
    private void onSwipeCancelState() {
        // This callback, and the SwipeInState and SwipeOutState ones below, only log the event.
        Log.d("EVENT", "onSwipeCancelState");
    }

    @SwipeIn
    private void onSwipeIn() {
        App.getInstance().getApi().getSearchApi().likeUser(mProfile.getUserId(), new ProfileCardsApiListener(){
            @Override
            public void onUserLiked(Integer result, Chat chat) {
                super.onUserLiked(result, chat);
                 // Only a result of 1 that comes with a chat opens the mutual-like dialog; any
                 // other reply goes no further than the base listener.
                 if(result == 1 && chat != null){
                     new AlertDialogMutualLike(mContext, chat).show();
                 }
            }

            @Override
            public void onUserLiked(Integer result) {
                super.onUserLiked(result);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
        Log.d("EVENT", "onSwipedIn");
    }

    @SwipeInState
    private void onSwipeInState() {
        Log.d("EVENT", "onSwipeInState");
    }

    @SwipeOutState
    private void onSwipeOutState() {
        Log.d("EVENT", "onSwipeOutState");
    }

}
