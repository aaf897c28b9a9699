/*
 * Binds a list of Chat objects to RecyclerView rows. Each row shows the chat image, an unread
 * counter, the direction and text of the last message, the title, an optional fake-user block and
 * a context menu. setChatList replaces the whole list and redraws every row, and onBindViewHolder
 * reads the chat at a position and attaches click listeners that capture that chat. Menu choices
 * go to the ChatEditedListener given to the constructor. A tap on the fake-user block opens a
 * ProfileFragment through loadFragment, using the hosting activity's fragment manager. One Glide
 * RequestManager loads every image in the list.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.ProfileFragment.ProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.ReviewStats;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Адаптер для списка чатов в {@link ChatListFragment}.
 */
public class ChatListAdapter extends RecyclerView.Adapter {

    private static final String FILE_TYPE_PHOTO = "image";

    /**
     * Shared by all rows for avatars and message-type icons; the fragment in this package builds
     * it with Glide.with(fragment), so loads follow that fragment's lifecycle.
     */
    private RequestManager glideRequestManager;
    /**
     * Used to inflate rows and popup menus and, in loadFragment, as the owner of the support
     * fragment manager, which is why a FragmentActivity is required rather than a plain Context.
     */
    private FragmentActivity context;
    /**
     * Является ли список списком закладок (1) или списком чатов (0)
     */
    private Integer isBookmarksChatList;
    /**
     * Локальный список чатов
     */
    private List<Chat> chatList = new ArrayList<>();
    /**
     * Receives every context-menu action; it is dereferenced without a null check, so a menu click
     * needs it set.
     */
    private ChatEditedListener chatEditedListener;

    /**
     * Создание адаптера
     *
     * @param context         - текущий контекст
     * @param chatEditedListener - обработчик нажатий на кнопки контекстной менюшки для каждого чата в списке чатов
     * @param glideRequestManager            - объект для работы с картинками
     */
    public ChatListAdapter(FragmentActivity context, Integer isBookmarksChatList, ChatEditedListener chatEditedListener, RequestManager glideRequestManager) {
        // The constructor only stores references; the list starts empty until setChatList is
        // called.
        this.context = context;
        this.isBookmarksChatList = isBookmarksChatList;
        this.chatEditedListener = chatEditedListener;
        this.glideRequestManager = glideRequestManager;
    }

    /**
     * Метод для заполнения списка чатов превью чатов
     *
     * @param chatList - список Chat для отображения на экране
     */
    public void setChatList(List<Chat> chatList) {
        // Keeps the caller's list reference itself, so later changes the caller makes to that list
        // appear on the next bind; notifyDataSetChanged rebinds every visible row because no
        // per-item change is computed.
        this.chatList = chatList;
        notifyDataSetChanged();
    }

    /**
     * Инициализируем шаблон для превью диалога
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_holder_chat, parent, false);
        return new ViewHolderChat(view);
    }

    /**
     * Метод для заполнения отдельного итема списка чатов
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderChat instances.
        final ViewHolderChat viewHolderChat = (ViewHolderChat) holder;

        final Chat chat = chatList.get(position);

        // A null entry returns early, so the recycled row keeps whatever a previous bind put into
        // it.
        if (chat == null) {
            return;
        }

        // The same options serve the chat image and the fake-user avatar: the user placeholder
        // shows while loading and when a load fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_user_placeholder);
        options.error(R.drawable.ic_user_placeholder);

        // Visibility is set on every bind because rows are recycled and may carry state from
        // another chat.
        viewHolderChat.getImageViewChat().setVisibility(View.VISIBLE);
        glideRequestManager
                .load(chat.getImage())
                .apply(options)
                .into(viewHolderChat.getImageViewChat());

        // Both branches set visibility explicitly for recycled rows; the text is always set, so a
        // count of 0 writes "0" into a hidden view.
        if(chat.getUnreadMessageCount() > 0) {
            viewHolderChat.getTextViewUnreadMessages().setVisibility(View.VISIBLE);
        } else {
            viewHolderChat.getTextViewUnreadMessages().setVisibility(View.GONE);
        }
        viewHolderChat.getTextViewUnreadMessages().setText(String.valueOf(chat.getUnreadMessageCount()));

        //Устанавливаем тип и текст последнего сообщения
        Message lastMessage = chat.getLastMessage();
        // The icon is picked first from isOwn. The text then falls through three cases: non-empty
        // text, an attached file, or neither. In the last case the outgoing icon is loaded again
        // into the same view, so a received message with empty text and no file ends up with the
        // outgoing icon and the no-messages text.
        if(lastMessage != null) {
            if(lastMessage.isOwn()) {
                glideRequestManager
                        .load(R.drawable.ic_outgoing_message)
                        .into(viewHolderChat.getImageViewMessageType());
            } else {
                glideRequestManager
                        .load(R.drawable.ic_incoming_message)
                        .into(viewHolderChat.getImageViewMessageType());
            }
            //Если пришел текст
            if(!StringHelper.isEmpty(lastMessage.getText())) {
                viewHolderChat.getTextViewLastMessage().setText(lastMessage.getText());
            }
            //Если пришел файл
            else if(lastMessage.getCustomFile() != null) {
                // Any attached file is labelled with the image string; the file's type is not
                // checked here.
                viewHolderChat.getTextViewLastMessage().setText(R.string.string_image);
            }
            //Если ничего не пришло и нет текста
            else {
                glideRequestManager
                        .load(R.drawable.ic_outgoing_message)
                        .into(viewHolderChat.getImageViewMessageType());
                // Glide cancels the earlier request for the same target view, so this load
                // replaces the incoming icon requested just above.
                viewHolderChat.getTextViewLastMessage().setText(R.string.string_no_messages);
            }
        } else {
            glideRequestManager
                    .load(R.drawable.ic_outgoing_message)
                    .into(viewHolderChat.getImageViewMessageType());
            // A chat with no last message at all looks the same as one whose last message is
            // empty.
            viewHolderChat.getTextViewLastMessage().setText(R.string.string_no_messages);
        }

        viewHolderChat.getTextViewChatTitle().setText(chat.getTitle());

        // The fake-user block is shown only when the chat carries a fake user, and its click
        // listener captures that user.
        if (chat.getFakeUser() != null) {
            final User fakeUser = chat.getFakeUser();
            viewHolderChat.getLayoutFakeUser().setVisibility(View.VISIBLE);
            glideRequestManager
                    .load(fakeUser.getImageUrl())
                    .apply(options)
                    .into(viewHolderChat.getImageViewFakeUser());
            viewHolderChat.getTextViewFakeUserName().setText(fakeUser.getName());

            //При открытии профайла подставного пользователя
            viewHolderChat.getLayoutFakeUser().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    ProfileFragment profileFragment = new ProfileFragment();
                    // The user goes to the profile screen as a parcelable under the key "user".
                    bundle.putParcelable("user", fakeUser);
                    profileFragment.setArguments(bundle);
                    // The profile is added to the back stack, so Back returns to the chat list.
                    loadFragment(profileFragment, true);
                }
            });
        } else {
            // GONE removes the block from the layout, so the listener from an earlier bind cannot
            // receive clicks.
            viewHolderChat.getLayoutFakeUser().setVisibility(View.GONE);
        }

        // System chats get INVISIBLE rather than GONE, so the menu icon keeps its space and the
        // row keeps the same layout as other chats.
        if (chat.isSystem()) {
            viewHolderChat.getImageViewChatContextMenu().setVisibility(View.INVISIBLE);
        } else {
            viewHolderChat.getImageViewChatContextMenu().setVisibility(View.VISIBLE);

            //При открытии меню редактирования диалога
            viewHolderChat.getImageViewChatContextMenu().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Открываем настройки при нажатии
                    PopupMenu popup = new PopupMenu(context, v);
                    //Инфлейтим меню
                    popup.inflate(R.menu.chat_context_menu);
                    MenuItem addToBookmarks =  popup.getMenu().findItem(R.id.action_chat_to_bookmarks);
                    MenuItem removeFromBookmarks =  popup.getMenu().findItem(R.id.remove_from_bookmarks);

                    // Exactly one of the two bookmark items is visible, chosen by isFavourite.
                    if(chat.isFavourite()) {
                        removeFromBookmarks.setVisible(true);
                        addToBookmarks.setVisible(false);
                    } else {
                        removeFromBookmarks.setVisible(false);
                        addToBookmarks.setVisible(true);
                    }

                    //Скрываем пункты оценки и жалобы, которые для собеседника уже недоступны
                    User user = chat.getInterlocutor();
                    if(user != null) {
                        ReviewStats reviewStats = user.getReviewStats();
                        if (reviewStats != null) {
                            if (reviewStats.isAbuseReported()) {
                                popup.getMenu().findItem(R.id.action_chat_complain).setVisible(false);
                            }
                            if (reviewStats.isAssessedByPhotos()) {
                                popup.getMenu().findItem(R.id.action_estimate).setVisible(false);
                            }
                            if (reviewStats.isReviewedByPartner()) {
                                popup.getMenu().findItem(R.id.action_estimate_partner).setVisible(false);
                            }
                            if (reviewStats.isReviewedAfterMeeting()) {
                                popup.getMenu().findItem(R.id.action_estimate_partner_after_meeting).setVisible(false);
                            }
                        }
                    } else {
                        popup.getMenu().findItem(R.id.action_estimate).setVisible(false);
                        popup.getMenu().findItem(R.id.action_estimate_partner).setVisible(false);
                        popup.getMenu().findItem(R.id.action_estimate_partner_after_meeting).setVisible(false);
                        popup.getMenu().findItem(R.id.action_chat_complain).setVisible(false);
                    }
                    // The item listener is attached after show; this still takes effect because a
                    // menu click can only arrive on a later turn of the UI thread.
                    popup.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The analytics event is logged for every item click, before the
                            // switch picks the action.
                            Analytics.getInstance().logByEvent(Analytics.BUTTON_CONTEXT_MENU_TOUCHED);

                            // The open-profile item is never hidden, so onOpenProfile can receive
                            // a null interlocutor; the complaint and rating actions can only be
                            // picked when an interlocutor exists.
                            switch (item.getItemId()){
                                //Открываем профиль собеседника
                                case R.id.action_open_profile:
                                    chatEditedListener.onOpenProfile(chat.getInterlocutor());
                                    break;
                                //Пишем жалобу на чат
                                case R.id.action_chat_complain:
                                    chatEditedListener.onChatComplain(chat.getInterlocutor());
                                    break;
                                //Добавляем чат в закладки
                                case R.id.action_chat_to_bookmarks:
                                    chatEditedListener.onChatAddedToBookmarks(chat);
                                    break;
                                //Убираем чат из закладок
                                case R.id.remove_from_bookmarks:
                                    chatEditedListener.onChatRemovedFromBookmarks(chat);
                                    break;
                                //Удаляем чат
                                case R.id.action_chat_delete:
                                    // Delete and clear pass only the chat id, while the bookmark
                                    // actions pass the whole Chat object.
                                    chatEditedListener.onChatDeleted(chat.getChatId());
                                    break;
                                //Удаляем историю чата
                                case R.id.action_clear_chat:
                                    chatEditedListener.onChatClear(chat.getChatId());
                                    break;
                                //Оцениваем анкету
                                case R.id.action_estimate:
                                    chatEditedListener.onEstimatePhoto(chat.getInterlocutor());
                                    break;
                                //Оцениваем партнёра
                                case R.id.action_estimate_partner:
                                    chatEditedListener.onEstimatePartner(chat.getInterlocutor());
                                    break;
                                //Оцениваем встречу с партнёром
                                case R.id.action_estimate_partner_after_meeting:
                                    chatEditedListener.onEstimateAfterMeeting(chat.getInterlocutor());
                                    break;
                            }
                            // Returns false for every item, whether or not the switch handled it.
                            return false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Метод для перемещения на другой фрагмент
     * @param fragment - фрагмент, на котрый переходим
     * @param needAddToStack - нужно ли добавлять в бэкстэк транзакции
     */
    public void loadFragment(Fragment fragment, boolean needAddToStack) {
        // Replaces whatever fragment is in the activity's fragment_wrapper container.
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_wrapper, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (needAddToStack) {
            // A null name adds an unnamed back-stack entry, so one Back press undoes this replace.
            transaction.addToBackStack(null);
        }
        // commit is asynchronous and throws IllegalStateException if called after the activity has
        // saved its state.
        transaction.commit();
    }

    /**
     * Устанавливаем количество итемов в списке для создания ячеек
     * @return - количество ячеек
     */
    @Override
    public int getItemCount() {
        // Reports the size of the current list, which setChatList may have replaced.
        return chatList.size();
    }

    /**
     * Берем чат по его позиции в списке
     * @param position - позиция в массиве
     * @return - модель данных
     */
    public Chat getItem(int position) {
        // An empty list returns null instead of throwing; an out-of-range position on a non-empty
        // list still throws IndexOutOfBoundsException from List.get.
        if (chatList.size() == 0) {
            return null;
        }
        return chatList.get(position);
    }

}
