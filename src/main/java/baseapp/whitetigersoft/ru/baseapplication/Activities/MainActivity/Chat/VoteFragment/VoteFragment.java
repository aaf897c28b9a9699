/*
 * Lets the user give another user a star rating, either for their photos or after a meeting,
 * chosen by the "isRatingAfterMeeting" argument. onCreate reads the user and the mode from the
 * arguments. onCreateView then builds the avatar, rating bar and send button. Sending posts the
 * review through the chat API. On success, a copy of the user's review flags with the matching
 * flag set to true is stored on the user, and the fragment pops itself off the back stack.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.VoteFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi.ChatApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.ReviewStats;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.UserReview;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class VoteFragment extends BaseFragment {

  /**
   * Copied from the "user" argument in onCreate and used as the target id when the review is sent.
   */
  private int userId;
  private User user;
  private AppCompatRatingBar ratingBar;
  private int selectedStars;
  /**
   * True means a meeting assessment and sets the after-meeting flag; false means a photo rating
   * and sets the assessed-by-photos flag.
   */
  private boolean isRatingAfterMeeting;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Reads the user set in onCreate, so the fragment must be created with a "user" argument;
    // onCreate always runs before onCreateView.
    setTitle(user.getName());

    View view = inflater.inflate(R.layout.fragment_vote, container, false);

    initComponent(view);

    return view;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = this.getArguments();
    if (args != null) {
      // A missing key falls back to a photo rating.
      if (args.containsKey("isRatingAfterMeeting")) {
        isRatingAfterMeeting = args.getBoolean("isRatingAfterMeeting");
      } else {
        isRatingAfterMeeting = false;
      }

      if (args.containsKey("user")) {
        // userId is taken from the parcelled user, so a "user" entry holding null would fail here.
        user = args.getParcelable("user");
        userId = user.getUserId();
      }
    }
  }

  private void initComponent(View view) {
    ImageView imageViewAvatar = (ImageView) view.findViewById(R.id.image_view_avatar);
    TextView buttonVotePhoto = (TextView) view.findViewById(R.id.button_vote_photo);
    buttonVotePhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A rating of 0 means no star was chosen, so a hint is shown instead. Any other value is
        // truncated to int before sending, for example 4.0 becomes 4.
        if (ratingBar.getRating() != 0) {
          sendReview((int) ratingBar.getRating());
        } else {
          showSnackbar(getString(R.string.string_enter_data));
        }
      }
    });

    // The same drawable serves as placeholder while loading and as fallback when the image URL
    // fails to load.
    RequestOptions avatarOptions = new RequestOptions();
    avatarOptions.placeholder(R.drawable.image_empty_lesson_2x);
    avatarOptions.error(R.drawable.image_empty_lesson_2x);

    Glide.with(getContext())
        .load(user.getImageUrl())
        .apply(avatarOptions)
        .into(imageViewAvatar);

    ratingBar = (AppCompatRatingBar) view.findViewById(R.id.rating_bar);
    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Keeps the latest rating truncated to int, so 3.5 becomes 3. The send button reads
        // ratingBar directly.
        selectedStars = (int) rating;
      }
    });
  }

  /**
   * The parameter shadows the field of the same name, so the value from the click handler is the
   * one sent.
   */
  private void sendReview(final int selectedStars) {
    showProgressBar();

    int ratingType;
    final ReviewStats reviewStats;
    // ReviewStats takes four flags in this order: abuse reported, assessed by photos, reviewed by
    // partner, reviewed after meeting. Each branch copies three of them from the user and sets the
    // one for this review type to true.
    if (isRatingAfterMeeting) {
      ratingType = UserReview.TYPE_ASSESSMENT_AT_MEETING;
      reviewStats = new ReviewStats(user.getReviewStats().isAbuseReported(), user.getReviewStats().isAssessedByPhotos(), user.getReviewStats().isReviewedByPartner(), true);
    } else {
      ratingType = UserReview.TYPE_PHOTO_RATING;
      reviewStats = new ReviewStats(user.getReviewStats().isAbuseReported(), true, user.getReviewStats().isReviewedByPartner(), user.getReviewStats().isReviewedAfterMeeting());
    }

    // The null argument sends no text comment with a star rating.
    App.getInstance().getApi().getChatApi().sendUserReview(userId, ratingType, selectedStars, null, new ChatApiListener() {
      @Override
      public void onSuccess() {
        super.onSuccess();

        hideProgressBar();

        // The new flags are applied to the shared User object only after the server accepts the
        // review; on failure the user is left unchanged.
        user.setReviewStats(reviewStats);

        // The reply can arrive after the fragment is detached, and getString needs an attached
        // fragment.
        if (isAdded()) {
          showSnackbar(getString(R.string.string_photo_successfully_rated));
        }

        FragmentActivity activity = getActivity();
        // Pops back only when there is a back-stack entry, so that a fragment added without one is
        // not closed out of the activity.
        if (activity != null && activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
          activity.getSupportFragmentManager().popBackStack();
        }
      }

      @Override
      public void onFailure(String message) {
        super.onFailure(message);

        hideProgressBar();
        showToast(message);
      }
    });
  }
}
