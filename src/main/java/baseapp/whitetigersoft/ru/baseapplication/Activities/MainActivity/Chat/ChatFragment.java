/*
 * Shows one conversation: it reads the chat, its interlocutor and ids from the fragment arguments,
 * installs a custom action-bar view, and shows messages in a reversed RecyclerView that pages
 * older parts through endless scrolling. Text typed in the send bar and files returned by the
 * media importer go to a MessageListDataProvider. The provider's listener pushes loaded, added and
 * removed messages into ChatAdapter and switches the progress bar and empty-state text.
 * Long-pressing a message opens a delete dialog whose options depend on whether the message is the
 * user's own, and tapping an image opens a full-screen viewer that can close or save it. onCreate
 * must fill chat before onCreateView reads it, the provider must be built before the first load,
 * and onDestroyView hides the toolbar view and unregisters the provider's event bus.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList.BaseReviewFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ImageHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProviderListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.Messages.MessageListDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Image.Image;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.EndlessScroll;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.ReviewStats;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.ImagePreview.ImageOverlayView;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.ImagePreview.ImageOverlayViewListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomEditText;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The options-menu actions hand off to inherited helpers such as openForeignProfile,
 * estimatePhoto, clearChat and complain, passing the interlocutor or chat id taken from the
 * current chat.
 */
public class ChatFragment extends BaseReviewFragment {

    /**
     * Items for another user's message: index 0 deletes it only for this user and index 1 cancels.
     * The strings are resolved once, when the class loads, through the App application context.
     */
    private static final String[] CHOOSE_DELETE_ITEM = {
            App.getInstance().getAppContext().getString(R.string.string_delete_from_myself),
            App.getInstance().getAppContext().getResources().getString(R.string.string_cancel)};

    /**
     * Items for the user's own message: index 0 deletes for self, 1 deletes everywhere and 2
     * cancels. showDeleteDialog tells this array from the two-item one by its length.
     */
    private static final String[] CHOOSE_DELETE_MY_ITEM = {
            App.getInstance().getAppContext().getString(R.string.string_delete_from_myself),
            App.getInstance().getAppContext().getResources().getString(R.string.string_delete_anywhere),
            App.getInstance().getAppContext().getResources().getString(R.string.string_cancel)};
    private RecyclerView messagesRecyclerView;
    /**
     * Created in prepareDataProvider. The send handlers, loadMessages, load, the delete dialog and
     * onDestroyView all dereference it, so it must exist before any of them run.
     */
    private MessageListDataProvider messageListDataProvider;
    private CustomTextView textViewEmptyMessages;
    private ChatAdapter chatAdapter;
    /**
     * Parceled from the "chat" argument and left null when that key is absent. onCreateView,
     * setupToolbar and the menu callbacks read it directly, so callers supply it.
     */
    private Chat chat;
    private ImageOverlayView overlayView;
    /**
     * Held so the overlay listener can dismiss the viewer and read its current URL.
     */
    private ImageViewer imageViewer;
    private SimpleDraweeView draweeView;
    private String chatTitle;
    /**
     * Read from the "chatId" argument. Bundle.getInt returns 0 when the key is missing, and that
     * value is what the provider is built with.
     */
    private int chatId;
    private User user;
    private AlertDialog alertDialog;
    /**
     * Kept as a field because it is installed on the activity's action bar, which outlives this
     * fragment's view, so onDestroyView can hide it.
     */
    private View toolbarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments returns null when no arguments were set, and then every field keeps its
        // default.
        if (bundle != null) {
            chatId = bundle.getInt("chatId");
            Object object = bundle.get("user");
            if (object != null) {
                // Checking the raw value's type first means user is only assigned when a User was
                // stored under "user"; otherwise it stays null and setupToolbar falls back to the
                // plain title.
                if (object instanceof User) {
                    user = bundle.getParcelable("user");
                }
            }
            chatTitle = bundle.getString("chatTitle");

            if (bundle.containsKey("chat")) {
                chat = bundle.getParcelable("chat");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // System chats get no options menu, so onPrepareOptionsMenu and onOptionsItemSelected only
        // run for ordinary chats.
        if (!chat.isSystem()) {
            setHasOptionsMenu(true);
        }
        Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_CHAT_SCREEN);
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // Runs after onCreate has filled chat, user and chatTitle, which the toolbar branches
        // read.
        setupToolbar();
        prepareViews(view);
        // The provider must exist before loadMessages and before any send button click. Both of
        // those dereference messageListDataProvider.
        prepareDataProvider();
        loadMessages();
        return view;
    }

    private void setupToolbar() {
        // Inflated with a null parent because it is handed to the action bar as its custom view
        // instead of going into this layout.
        toolbarView = getActivity().getLayoutInflater().inflate(R.layout.toolbar_custom_view, null);


        ImageView imageView = (ImageView) toolbarView.findViewById(R.id.image_view);
        TextView textView = (TextView) toolbarView.findViewById(R.id.custom_toolbar_title);
        // Clears the default title. The first two branches show their text in the custom view, and
        // the last branch sets chatTitle as the plain title instead.
        setTitle("");
        // A system chat shows its own title and image. Otherwise a known user shows their name and
        // avatar. Otherwise only chatTitle is shown, and the inflated custom view is never
        // attached.
        if (chat.isSystem()) {
            textView.setText(chat.getTitle());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.image_empty_lesson_2x);
            requestOptions.circleCrop();

            Glide.with(this)
                    .load(chat.getImage())
                    .apply(requestOptions)
                    .into(imageView);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(toolbarView);

        } else if (user != null) {
            textView.setText(user.getName());

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_user_circle_placeholder);
            requestOptions.circleCrop();

            Glide.with(this)
                    .load(user.getImageUrl())
                    .apply(requestOptions)
                    .into(imageView);

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(toolbarView);

            // The toolbar becomes a link to ProfileFragment only when profile data exists. The
            // keyboard is hidden first, and the same User is passed as the "user" argument.
            if (user.getUserProfile() != null) {
                toolbarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard();
                        Bundle args = new Bundle();
                        args.putParcelable("user", user);
                        ProfileFragment profileFragment = new ProfileFragment();
                        profileFragment.setArguments(args);
                        loadFragment(profileFragment, true);
                    }
                });
            }
        } else {
            setTitle(chatTitle);
        }

    }

    private void prepareViews(View view) {
        prepareRecyclerView(view);

        ImageView btnAttachFile = (ImageView) view.findViewById(R.id.button_attach_file);
        textViewEmptyMessages = (CustomTextView) view.findViewById(R.id.text_view_empty_messages);
        // A local captured by the send listener below, which reads and clears it on every tap.
        CustomEditText editTextMessage = (CustomEditText) view.findViewById(R.id.edit_text_message);

        btnAttachFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImportFile();
            }
        });
        // Hooks the media importer so that picked image files and documents come back into
        // confirmAndSendFile.
        registerCallBack();
        ImageView btnSendMessage = (ImageView) view.findViewById(R.id.button_send_message);
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input such as "  hi  " sends "hi", while whitespace-only input
                // sends nothing and leaves the field untouched.
                String text = editTextMessage.getText().toString().trim();
                if (!StringHelper.isEmpty(text)) {
                    // The provider listener's onItemsLoaded, onAllItemsLoaded and onError
                    // callbacks are the ones that hide this progress bar.
                    showProgressBar();
                    messageListDataProvider.sendMessage(text);
                    editTextMessage.setText("");
                }
            }
        });
    }

    /**
     * Asks before uploading. Only the positive button sends the file through the provider, and the
     * negative button or a back press just closes the dialog.
     */
    private void confirmAndSendFile(File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.string_confirm_to_send)
                .setMessage(R.string.string_send_file_to_chat)
                .setCancelable(true)
                .setPositiveButton(R.string.string_send_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        messageListDataProvider.sendMessage(file);

                    }
                })
                .setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void registerCallBack() {
        // Only getImageFile and getDocument act, both routing to the confirmation dialog. Image
        // objects, file lists, selfies and cancellation are ignored.
        registerCallback(new BaseFragment.MediaImporterCallback() {
            @Override
            public void getImage(Image image) {

            }

            @Override
            public void getImageFile(File file) {
                confirmAndSendFile(file);
            }

            @Override
            public void getImageList(List<File> files) {

            }

            @Override
            public void getDocument(File file) {
                confirmAndSendFile(file);

            }

            @Override
            public void getSelfieFile(File file) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Wraps the single URL in a one-element list, so the viewer and its overlay both work with a
     * count of 1.
     */
    private void showFullScreenImage(String url) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        // Stored in a field so the overlay listener's close and save actions can reach the viewer
        // shown here.
        imageViewer = new ImageViewer.Builder<>(getActivity(), urls)
                .setOverlayView(initOverlayView(urls.size()))
                .hideStatusBar(false)
                .setImageChangeListener(new ImageViewer.OnImageChangeListener() {
                    @Override
                    public void onImageChange(int position) {
                        overlayView.updatePosition(position);
                    }
                })
                .show();
    }

    private ImageOverlayView initOverlayView(int imagesCount) {
        overlayView = new ImageOverlayView(getActivity(), imagesCount, prepareListener());
        return overlayView;
    }

    /**
     * Close dismisses the viewer and then empties the overlay. Save loads the viewer's current URL
     * through Glide into a Drawable and passes it to ImageHelper.saveImageToGallery once the
     * resource is ready.
     */
    private ImageOverlayViewListener prepareListener() {
        return new ImageOverlayViewListener() {

            @Override
            public void onButtonClose() {
                super.onButtonClose();
                imageViewer.onDismiss();
                overlayView.removeAllViews();
            }

            @Override
            public void onSavePhoto() {
                super.onSavePhoto();

                Glide.with(ChatFragment.this)
                        .load(imageViewer.getUrl())
                        .into(new SimpleTarget<Drawable>() {

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                ImageHelper.saveImageToGallery(getActivity(), resource);
                            }
                        });
            }
        };
    }

    private void prepareRecyclerView(View view) {
        messagesRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_chats);
        // Attaches the keyboard-hiding touch listener to the list, so touching the conversation
        // closes the keyboard.
        setupUI(messagesRecyclerView);
        // An image tap opens the full-screen viewer, and a long press picks the own or foreign
        // delete items by Message.isOwn. A plain item tap only hides the keyboard.
        chatAdapter = new ChatAdapter(Glide.with(this), new ChatClickListener() {

            @Override
            public void onImageClick(String imageUrl) {
                super.onImageClick(imageUrl);
                showFullScreenImage(imageUrl);
            }

            @Override
            public void onItemLongClicked(Message message) {
                super.onItemLongClicked(message);
                if (message.isOwn()) {
                    showDeleteDialog(message, CHOOSE_DELETE_MY_ITEM);
                } else {
                    showDeleteDialog(message, CHOOSE_DELETE_ITEM);
                }
            }

            @Override
            public void onItemClicked() {
                super.onItemClicked();
                hideKeyboard();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // With reverse layout, adapter position 0 is drawn at the bottom, so scrolling to position
        // 0 shows the bottom of the conversation and scrolling upward reaches higher positions.
        layoutManager.setReverseLayout(true);
        messagesRecyclerView.setLayoutManager(layoutManager);
        messagesRecyclerView.setAdapter(chatAdapter);
        messagesRecyclerView.addOnScrollListener(new EndlessScroll(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page and count arguments are unused, and the provider is just asked for its
                // next data part.
                messageListDataProvider.loadNextDataPart();
            }
        });

        // When the list shrinks (e.g. keyboard shown), keep the visible messages in view
        messagesRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Acts only when the bottom edge moved up, for example from 1800 to 1100 px when
                // the keyboard opens. The 100 ms delay lets the new layout settle before
                // scrolling.
                if (bottom < oldBottom) {
                    messagesRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With reverse layout, the "first" visible position is the one nearest
                            // the bottom edge, so this keeps the newest visible message in view.
                            int firstVisibleItemPosition = ((LinearLayoutManager) messagesRecyclerView.getLayoutManager())
                                    .findFirstVisibleItemPosition();
                            // findFirstVisibleItemPosition returns NO_POSITION (-1) when nothing
                            // is visible, so the value is clamped to 0 to keep the scroll target
                            // valid.
                            if (firstVisibleItemPosition < 0)
                                firstVisibleItemPosition = 0;
                            messagesRecyclerView.smoothScrollToPosition(
                                    firstVisibleItemPosition);
                        }
                    }, 100);
                }
            }
        });

    }

    /**
     * The clicked index is read against whichever array was passed. For the two-item array, 0
     * deletes locally and 1 is cancel. For the three-item array, 1 deletes everywhere and 2 is
     * cancel.
     */
    public void showDeleteDialog(Message item, String[] chooseItemArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.string_delete)
                .setItems(chooseItemArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                messageListDataProvider.deleteFromMyChat(item);

                                break;
                            case 1:
                                // The length tells the two arrays apart: with two items, index 1
                                // is cancel, so the dialog is only dismissed.
                                if (chooseItemArray.length == 2) {
                                    dialog.dismiss();
                                } else {
                                    messageListDataProvider.deleteEveryWhere(item);
                                }
                                break;
                            case 2:
                                dialog.dismiss();

                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.show();
    }

    @Override
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void load() {
        super.load();
        showProgressBar();
        messageListDataProvider.reloadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (toolbarView != null) {
            // The custom view stays attached to the activity's action bar after this view is gone,
            // so it is hidden here to keep it off the next screen.
            toolbarView.setVisibility(View.GONE);
        }
        // Stops the provider's event delivery so its listener no longer touches this fragment's
        // destroyed views.
        messageListDataProvider.unregisterEventBus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chat_context_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        hideKeyboard();
        MenuItem addToBookmarks = menu.findItem(R.id.action_chat_to_bookmarks);
        MenuItem removeFromBookmarks = menu.findItem(R.id.remove_from_bookmarks);
        if (chat.isFavourite()) {
            removeFromBookmarks.setVisible(true);
            addToBookmarks.setVisible(false);
        } else {
            removeFromBookmarks.setVisible(false);
            addToBookmarks.setVisible(true);
        }

        User interlocutor = chat.getInterlocutor();
        if (interlocutor != null) {
            ReviewStats reviewStats = interlocutor.getReviewStats();
            if (reviewStats != null) {
                if (reviewStats.isAbuseReported()) {
                    menu.findItem(R.id.action_chat_complain).setVisible(false);
                }
                if (reviewStats.isAssessedByPhotos()) {
                    menu.findItem(R.id.action_estimate).setVisible(false);
                }
                if (reviewStats.isReviewedByPartner()) {
                    menu.findItem(R.id.action_estimate_partner).setVisible(false);
                }
                if (reviewStats.isReviewedAfterMeeting()) {
                    menu.findItem(R.id.action_estimate_partner_after_meeting).setVisible(false);
                }
            }
        } else {
            menu.findItem(R.id.action_estimate).setVisible(false);
            menu.findItem(R.id.action_estimate_partner).setVisible(false);
            menu.findItem(R.id.action_estimate_partner_after_meeting).setVisible(false);
            menu.findItem(R.id.action_chat_complain).setVisible(false);
        }


        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Analytics.getInstance().logByEvent(Analytics.BUTTON_CONTEXT_MENU_TOUCHED);
        switch (item.getItemId()) {
            case R.id.action_open_profile:
                openForeignProfile(chat.getInterlocutor());
                break;
            case R.id.remove_from_bookmarks:
                removeFromBookmarks(chat);
                break;
            case R.id.action_chat_to_bookmarks:
                addToBookmarks(chat);
                break;
            case R.id.action_estimate:
                estimatePhoto(chat.getInterlocutor());
                break;
            case R.id.action_estimate_partner:
                estimatePartner(chat.getInterlocutor());
                break;
            case R.id.action_estimate_partner_after_meeting:
                estimatePartnerAfterMeeting(chat.getInterlocutor());
                break;
            case R.id.action_clear_chat:
                clearChat(chat.getChatId());
                break;
            case R.id.action_chat_delete:
                deleteChat(chat.getChatId());
                break;
            case R.id.action_chat_complain:
                complain(chat.getInterlocutor());
                break;
            default:

        }
        return true;
    }

    /**
     * Hides the empty-state text before reloading so an earlier empty state is not shown while
     * loading.
     */
    private void loadMessages() {
        showProgressBar();
        textViewEmptyMessages.setVisibility(View.GONE);
        messageListDataProvider.reloadData();
    }

    /**
     * Builds the provider for chatId. Its listener is the only path by which messages reach the
     * adapter and the empty-state text changes.
     */
    private void prepareDataProvider() {
        messageListDataProvider = new MessageListDataProvider(chatId);
        messageListDataProvider.addListener(new BaseDataProviderListener() {
            @Override
            public void onItemsLoaded(List<?> list) {
                super.onItemsLoaded(list);
                hideProgressBar();
                messagesRecyclerView.setVisibility(View.VISIBLE);
                textViewEmptyMessages.setVisibility(View.GONE);

                // Emptiness is checked before the list is replaced. The jump to position 0 then
                // happens only on the first fill: going from 0 to 20 items scrolls, while going
                // from 20 to 40 on a later part does not move the user.
                final boolean wasEmpty = chatAdapter.getItemCount() == 0;
                // The cast requires the provider to deliver an ArrayList of Message.
                chatAdapter.setMessageList((ArrayList<Message>) list);
                if (wasEmpty) {
                    messagesRecyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onAllItemsLoaded() {
                super.onAllItemsLoaded();
                hideProgressBar();
                // Once every part is loaded, an adapter with 0 items shows the empty-state text
                // and any other count hides it.
                if (chatAdapter.getItemCount() == 0) {
                    textViewEmptyMessages.setVisibility(View.VISIBLE);
                } else {
                    textViewEmptyMessages.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemRemoved(Object object) {
                super.onItemRemoved(object);
                // The removed callback carries the whole remaining list rather than the removed
                // item, so the adapter list is replaced outright. The empty text is shown at zero
                // items but is never hidden here.
                chatAdapter.setMessageList((List<Message>) object);

                if (chatAdapter.getItemCount() == 0) {
                    textViewEmptyMessages.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // Hides the progress bar started by a send or reload and shows the provider's
                // message in a snackbar.
                hideProgressBar();
                showSnackbar(message);
            }

            @Override
            public void onMessageAdded(Message message) {
                super.onMessageAdded(message);
                // A single new message is handed to the adapter without reloading the list.
                chatAdapter.addMessage(message);
            }
        });
    }
}
