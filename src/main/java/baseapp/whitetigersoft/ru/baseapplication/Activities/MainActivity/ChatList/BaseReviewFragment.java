/*
 * Base fragment that gathers the chat-list actions a subclass can trigger: opening a profile,
 * clearing or deleting a chat after a yes/no dialog, adding or removing a bookmark, filing a
 * complaint, rating a partner, and opening VoteFragment to rate photos or a meeting. Each network
 * action calls the chat API with an anonymous ChatApiListener. The listener shows a snackbar with
 * the result and, for list changes, posts an EventBus event so other screens refresh. Reviews go
 * through the private sendReview, which shares the alertDialog field with complain and
 * estimatePartner. Those two must therefore create and store their dialog before any review reply
 * comes back.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.VoteFragment.VoteFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi.ChatApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.ChatListsDataProvider.ChatListDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ChatHistoryClearEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ChatListRefreshEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.ReviewStats;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.UserReview;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseReviewFragment extends BaseFragment {

  protected ChatListDataProvider chatListDataProvider;
  /**
   * Set by complain and estimatePartner to the dialog they show, and dismissed by sendReview when
   * a review succeeds. Opening a second dialog overwrites it, so a later success dismisses only
   * the newest one.
   */
  public AlertDialog alertDialog;

  /**
   * Hands the user to ProfileFragment under the "user" key and adds it to the back stack.
   */
  public void openForeignProfile(User user) {
    Bundle args = new Bundle();
    args.putParcelable("user", user);
    ProfileFragment profileFragment = new ProfileFragment();
    profileFragment.setArguments(args);
    loadFragment(profileFragment, true);
  }

  public void clearChat(final int chatId) {
    // Skips the dialog when the fragment is detached, because both the builder and getString need
    // a live activity.
    if (isAdded() && getActivity() != null) {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
      alertDialogBuilder.setTitle(getString(R.string.string_chat_action_clear))
          .setMessage(getString(R.string.string_do_you_really_want_to_clear_history))
          .setCancelable(false)
          .setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              // Only onMyMessagesClear and onFailure are overridden here, so the clear event and
              // the success snackbar follow whichever of those the chat API invokes.
              App.getInstance().getApi().getChatApi().clearChat(chatId, new ChatApiListener() {
                @Override
                public void onMyMessagesClear() {
                  // Posts ChatHistoryClearEvent rather than a list refresh, so screens showing
                  // this chat's messages can empty themselves.
                  EventBus.getDefault().post(new ChatHistoryClearEvent());
                  showSnackbar(getString(R.string.string_title_history_cleared));
                }

                @Override
                public void onFailure(String errorReason) {
                  showSnackbar(errorReason);
                }
              });
            }
          })
          .setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });

      final AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
    }
  }

  public void removeFromBookmarks(final Chat chat) {
    App.getInstance().getApi().getChatApi().removeChatFromBookmarks(chat.getChatId(), new ChatApiListener() {
      @Override
      public void onSuccess() {
        super.onSuccess();

        // The local Chat is marked not favourite only after the server confirms, and then
        // ChatListRefreshEvent redraws the lists.
        chat.setFavorite(0);
        EventBus.getDefault().post(new ChatListRefreshEvent());
        showSnackbar(getString(R.string.string_chat_removed_from_bookmarks));
      }

      @Override
      public void onFailure(String errorReason) {
        showSnackbar(errorReason);
      }
    });
  }

  /**
   * Same flow as clearChat, but after confirmation it deletes the chat and posts
   * ChatListRefreshEvent so the chat list reloads.
   */
  public void deleteChat(final int chatId) {
    if (isAdded() && getActivity() != null) {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
      alertDialogBuilder.setTitle(getString(R.string.string_chat_action_delete))
          .setMessage(getString(R.string.string_do_you_really_want_to_delete_chat))
          .setCancelable(false)
          .setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              App.getInstance().getApi().getChatApi().deleteChat(chatId, new ChatApiListener() {
                @Override
                public void onMyMessagesClear() {
                  EventBus.getDefault().post(new ChatListRefreshEvent());
                  showSnackbar(getString(R.string.string_chat_deleted));
                }

                @Override
                public void onFailure(String errorReason) {
                  showSnackbar(errorReason);
                }
              });
            }
          })
          .setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });

      final AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
    }
  }

  /**
   * Needs an attached activity, because getActivity() is dereferenced at once with no check.
   */
  protected void complain(final User user) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View dialogView = inflater.inflate(R.layout.dialog_complain, null);

    final ListView listViewReasons = (ListView) dialogView.findViewById(R.id.list_view_failure_reasons);
    listViewReasons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    final EditText editTextComplaint = (EditText) dialogView.findViewById(R.id.edit_text_complaint);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // Each pair holds a reason code and its label. Only the labels go into the list, in the same
    // order, so a list position is also an index into reasons.
    final ArrayList<Pair<Integer, String>> reasons = UserReview.getComplainReasons(getContext());
    final List<String> failureReasons = new ArrayList<>();
    for (Pair<Integer, String> reason : reasons) {
      failureReasons.add(reason.second);
    }

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, failureReasons);
    listViewReasons.setAdapter(adapter);

    builder.setTitle(getString(R.string.string_choose_reason));

    builder.setView(dialogView);
    // A null listener here still creates the button. Its real handler is attached in onShow, which
    // keeps the dialog open when validation fails instead of closing on every click.
    builder.setPositiveButton(getString(R.string.string_accept), null);
    builder.setNegativeButton(getString(R.string.string_cancel), null);

    alertDialog = builder.create();
    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(DialogInterface dialog) {

        // getButton returns the button only once the dialog is shown, which is why this is done in
        // the show listener.
        Button buttonComplain =
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonComplain
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                String comment = editTextComplaint.getText().toString();

                // Needs one selected reason; the comment text may be empty.
                if (listViewReasons.getCheckedItemCount() != 0) {
                  // Maps the checked row back to its pair. If the third row is checked, position 2
                  // is used, and reasons.get(2).first is sent as the rating value.
                  Pair<Integer, String> selectedReason = reasons.get(listViewReasons.getCheckedItemPosition());

                  // A complaint marks abuse as reported and copies the other three flags unchanged.
                  ReviewStats reviewStats = new ReviewStats(
                      true,
                      user.getReviewStats().isAssessedByPhotos(),
                      user.getReviewStats().isReviewedByPartner(),
                      user.getReviewStats().isReviewedAfterMeeting()
                  );

                  sendReview(user, UserReview.TYPE_COMPLAINT, selectedReason.first, comment, reviewStats);
                } else {
                  showSnackbar(getString(R.string.string_fill_all_data));
                }
              }
            });
      }
    });

    alertDialog.show();
  }

  /**
   * ratingValue carries the star count, the partner-description code or the complaint-reason code,
   * depending on reviewType.
   */
  private void sendReview(final User user, int reviewType, int ratingValue, @Nullable String comment, final ReviewStats reviewStats) {
    App.getInstance().getApi().getChatApi().sendUserReview(user.getUserId(), reviewType, ratingValue, comment, new ChatApiListener() {
      @Override
      public void onSuccess() {
        super.onSuccess();

        if (isAdded()) {
          showSnackbar(getString(R.string.string_review_sent_success));
        }

        // Closes the dialog stored by complain or estimatePartner. The complaint dialog stays open
        // until this point, so a failed send keeps the user's input.
        alertDialog.dismiss();

        // Stores the new flags on the shared User only after the server accepts the review.
        user.setReviewStats(reviewStats);
      }

      @Override
      public void onFailure(String errorReason) {
        super.onFailure(errorReason);
        if (isAdded()) {
          showSnackbar(errorReason);
        }
      }
    });
  }

  public void addToBookmarks(final Chat chat) {
    App.getInstance().getApi().getChatApi().addChatToBookmarks(chat.getChatId(), new ChatApiListener() {
      @Override
      public void onSuccess() {
        super.onSuccess();

        // The local Chat is marked favourite with 1, the counterpart of the 0 set in
        // removeFromBookmarks, then the lists are refreshed.
        chat.setFavorite(1);
        EventBus.getDefault().post(new ChatListRefreshEvent());
        showSnackbar(getString(R.string.string_chat_added_to_bookmarks));
      }

      @Override
      public void onFailure(String errorReason) {
        showSnackbar(errorReason);
      }
    });
  }

  /**
   * Opens VoteFragment in meeting mode, so its review is sent as an assessment at meeting.
   */
  public void estimatePartnerAfterMeeting(User user) {
    VoteFragment voteFragment = new VoteFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("user", user);
    bundle.putBoolean("isRatingAfterMeeting", true);
    voteFragment.setArguments(bundle);

    loadFragment(voteFragment, true);
  }

  /**
   * Opens VoteFragment in photo mode, so its review is sent as a photo rating.
   */
  public void estimatePhoto(User user) {
    VoteFragment voteFragment = new VoteFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("user", user);
    bundle.putBoolean("isRatingAfterMeeting", false);
    voteFragment.setArguments(bundle);

    loadFragment(voteFragment, true);
  }

  /**
   * Shows the partner descriptions as a plain list. Tapping a row sends that description's code at
   * once as a partner rating, with no confirm button.
   */
  public void estimatePartner(final User user) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    final ArrayList<Pair<Integer, String>> reviewCriterions = UserReview.getUserDescriptions(getContext());

    List<String> items = new ArrayList<>();
    for (Pair<Integer, String> reviewCriterion : reviewCriterions) {
      items.add(reviewCriterion.second);
    }

    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // Keeps the other three flags and sets reviewed-by-partner to true.
        ReviewStats reviewStats = new ReviewStats(
            user.getReviewStats().isAbuseReported(),
            user.getReviewStats().isAssessedByPhotos(),
            true,
            user.getReviewStats().isReviewedAfterMeeting()
        );
        // The label list was built in the same order as reviewCriterions, so which indexes the
        // tapped pair; for row 0, reviewCriterions.get(0).first is sent.
        sendReview(user, UserReview.TYPE_PARTNER_RATING, reviewCriterions.get(which).first, null, reviewStats);
      }
    });

    alertDialog = builder.create();

    alertDialog.show();
  }
}
