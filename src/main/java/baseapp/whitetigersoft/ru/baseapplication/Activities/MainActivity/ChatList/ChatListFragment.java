/*
 * Shows one of two chat lists, selected by the isBookmarksChatList argument: 0 for the chat list,
 * 1 for bookmarks. onCreate reads the flag, and onCreateView then wires the views, the adapter and
 * the data provider in that order before starting the first load. The provider's listener pushes
 * loaded lists into the adapter and switches between the progress bar, the empty placeholder and
 * an error snackbar. EventBus events, registered in onStart and unregistered in onDestroy, trigger
 * reloads or refreshes. A row tap, or a chatId passed in the arguments, opens a ChatFragment, and
 * context-menu actions from the adapter go to methods inherited from the base fragment.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.ChatFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi.ChatApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider.BaseDataProviderListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.ChatListsDataProvider.ChatListDataProvider;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ChatHistoryClearEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ChatListRefreshEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventMessageDeleted;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventNewMessage;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.EndlessScroll;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.ItemClickSupport;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.ItemDecoration;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Экран списка чатов. В нём отрисован RecyclerView с чатами
 */

public class ChatListFragment extends BaseReviewFragment {

    /**
     * Список чатов
     */
    private RecyclerView chatListRecyclerView;
    /**
     * Вьюшка с надписью заглушкой
     */
    private CustomTextView textViewCap;
    /**
     * Адаптер для инфлейта чатов в список
     */
    private ChatListAdapter chatListAdapter;
    /**
     * Является ли список списком закладок (1) или списком чатов (0)
     */
    private Integer isBookmarksChatList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key defaults to 0, the chat list; the event handlers below treat only the
            // value 1 as bookmarks.
            isBookmarksChatList = bundle.getInt("isBookmarksChatList", 0);
        } else {
            isBookmarksChatList = 0;
        }
    }

    /**
     * Инициализация вьюшек, RecyclerView и загрузка чатов
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);

        // The order matters: the adapter needs the flag from onCreate, and the provider's listener
        // touches textViewCap and the adapter, so both must exist before loadChats asks for data.
        initLayouts(rootView);
        prepareRecyclerView(rootView);
        prepareDataProvider();
        loadChats();

        // Runs after the list load starts, so an opened chat is placed on top of this screen.
        tryOpenChat();

        return rootView;
    }

    /**
     * Инициализируем вьюшки
     */
    private void initLayouts(View parent) {
        textViewCap = (CustomTextView) parent.findViewById(R.id.text_view_cap);
    }

    /**
     * Функция инициализации RecyclerView
     */
    private void prepareRecyclerView(View parent) {
        chatListRecyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view_chat_list);
        // Glide.with(this) ties the adapter's image loads to this fragment's lifecycle.
        chatListAdapter = new ChatListAdapter(getActivity(), isBookmarksChatList, prepareChatEditedListener(), Glide.with(this));
        chatListRecyclerView.setAdapter(chatListAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The scroll listener refers to the provider field, which is assigned later in
        // prepareDataProvider; this works only because scroll callbacks fire after onCreateView
        // returns. The page numbers passed in are not used.
        chatListRecyclerView.addOnScrollListener(new EndlessScroll(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                chatListDataProvider.loadNextDataPart();
            }
        });

        ItemClickSupport
                .addTo(chatListRecyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // A negative position, such as RecyclerView.NO_POSITION (-1) during a
                        // layout change, is ignored.
                        if (position < 0) {
                            return;
                        }
                        Chat chat = chatListAdapter.getItem(position);
                        if (chat != null) {
                            // The unread count is reset on the local object before it is
                            // parcelled, so the ChatFragment receives 0, and notifyItemChanged
                            // then hides the counter on this row.
                            chat.setUnreadMessageCount(0);
                            //При нажатии на итем открываем фрагмент, с ним связанный
                            Bundle bundle = new Bundle();
                            ChatFragment chatFragment = new ChatFragment();
                            // The chat id, the chat, its interlocutor and its title travel under
                            // the keys chatId, chat, user and chatTitle; tryOpenChat builds the
                            // same bundle.
                            bundle.putInt("chatId", chat.getChatId());
                            bundle.putParcelable("chat", chat);//Передаём чат в следующий фрагмент
                            bundle.putParcelable("user", chat.getInterlocutor());
                            bundle.putString("chatTitle", chat.getTitle());
                            chatFragment.setArguments(bundle);
                            loadFragment(chatFragment, true);
                            chatListAdapter.notifyItemChanged(position);
                        }
                    }
                });

        // The layout manager is set after the scroll listener that was built around it.
        chatListRecyclerView.setLayoutManager(linearLayoutManager);

        ItemDecoration itemDecoration = new ItemDecoration(parent.getContext(), R.drawable.divider_drawable);
        chatListRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Слушатель редактора чатов
     */
    private ChatEditedListener prepareChatEditedListener() {
        // Each override calls the super method first, then forwards the same argument to the
        // matching action inherited from the base fragment.
        return new ChatEditedListener() {
            @Override
            public void onOpenProfile(User user) {
                super.onOpenProfile(user);
                openForeignProfile(user);
            }

            @Override
            public void onChatDeleted(int chatId) {
                super.onChatDeleted(chatId);
                deleteChat(chatId);
            }

            @Override
            public void onChatClear(int chatId) {
                super.onChatClear(chatId);
                clearChat(chatId);
            }

            @Override
            public void onChatComplain(User user) {
                super.onChatComplain(user);
                complain(user);
            }

            @Override
            public void onChatAddedToBookmarks(Chat chat) {
                super.onChatAddedToBookmarks(chat);
                addToBookmarks(chat);
            }

            @Override
            public void onEstimatePhoto(User user) {
                super.onEstimatePhoto(user);
                estimatePhoto(user);
            }

            @Override
            public void onChatRemovedFromBookmarks(Chat chat) {
                super.onChatRemovedFromBookmarks(chat);
                removeFromBookmarks(chat);
            }

            @Override
            public void onEstimateAfterMeeting(User user) {
                super.onEstimateAfterMeeting(user);
                estimatePartnerAfterMeeting(user);
            }

            @Override
            public void onEstimatePartner(User user) {
                super.onEstimatePartner(user);
                estimatePartner(user);
            }
        };
    }

    /**
     * Перезагрузка списка чатов
     */
    @Override
    public void load() {
        // Unlike loadChats, this calls only reloadData and does not request the next part.
        super.load();
        showProgressBar();
        chatListDataProvider.reloadData();
    }

    /**
     * Отображение чатов на экране
     */
    private void loadChats() {
        // The progress bar stays up until the provider listener reports items, completion or an
        // error.
        showProgressBar();
        // Перезагружаем данные и грузим следующую партию
        chatListDataProvider.reloadData();
        chatListDataProvider.loadNextDataPart();
    }

    /**
     * Обновление списка чатов по запросу
     */
    @Subscribe
    public void onMessageEvent(ChatListRefreshEvent event) {
        // The bookmarks list is reloaded from the start and its first part is requested again; the
        // chat list only calls refreshData. The comparison unboxes the Integer flag set in
        // onCreate.
        if(isBookmarksChatList == 1) {
            chatListDataProvider.reloadData();
            // Перезагружаем данные и грузим следующую партию
            chatListDataProvider.loadNextDataPart();
        } else {
            chatListDataProvider.refreshData();
        }
    }

    @Subscribe
    public void onMessageEvent(ChatHistoryClearEvent event) {
        // Clearing a chat's history follows the same rule as a refresh request: a full reload for
        // bookmarks, refreshData for chats.
        if(isBookmarksChatList == 1) {
            chatListDataProvider.reloadData();
            // Перезагружаем данные и грузим следующую партию
            chatListDataProvider.loadNextDataPart();
        } else {
            chatListDataProvider.refreshData();
        }
    }

    /**
     * Обновляем список при новом сообщении
     */
    @Subscribe
    public void onMessageEvent(EventNewMessage event) {
        // Both new and deleted messages only call refreshData, whichever list this is.
        chatListDataProvider.refreshData();
    }

    @Subscribe
    public void onMessageEvent(EventMessageDeleted event) {
        chatListDataProvider.refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, but unregistering happens only in
        // onDestroy; the guard is needed because registering an already registered subscriber
        // makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Events keep arriving between onStop and onDestroy, so handlers may run while the
        // fragment is not visible.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Функция инициализации DataProvider
     */
    private void prepareDataProvider() {
        // The provider is built with the same flag, so it loads either chats or bookmarks.
        chatListDataProvider = new ChatListDataProvider(isBookmarksChatList);
        chatListDataProvider.addListener(new BaseDataProviderListener() {
            @Override
            public void onItemsLoaded(List<?> items) {
                super.onItemsLoaded(items);
                hideProgressBar();
                textViewCap.setVisibility(View.GONE);
                chatListRecyclerView.setVisibility(View.VISIBLE);
                // This unchecked cast assumes the provider delivers an ArrayList of Chat; an
                // element of another type would only fail later, in onBindViewHolder.
                chatListAdapter.setChatList((ArrayList<Chat>) items);
            }

            @Override
            public void onAllItemsLoaded() {
                super.onAllItemsLoaded();
                hideProgressBar();
                //Показываем заглушку, если список чатов пуст
                if (chatListAdapter.getItemCount() == 0) {
                    textViewCap.setVisibility(View.VISIBLE);
                    textViewCap.setText(getString(R.string.string_chats_preloader));
                    chatListRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                hideProgressBar();
                // On an error the current list is left as it was and the message is shown in a
                // snackbar.
                showSnackbar(message);
            }
        });
    }

    public void updateFragment() {
        // The null check covers calls made before onCreateView has created the adapter;
        // ChatsTabFragment calls this method from its pager.
        if (chatListAdapter != null) {
            chatListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Обновляем список при новом сообщении
     */
    @Subscribe
    public void onNewMessageEvent(EventNewMessage event) {
        chatListDataProvider.refreshData();
    }

    /**
     * Пытаемся открыть чат, айдишник которого передан фрагменту в аргументах
     */
    private void tryOpenChat() {
        Bundle bundle = getArguments();
        //Чтобы не вызвать переход дважды
        setArguments(null);
        if (bundle != null && bundle.containsKey("chatId")) {
            int chatId = bundle.getInt("chatId");
            // The chat is fetched by id before opening, so the ChatFragment gets the full chat and
            // interlocutor; onFailure is empty, so a failed fetch just leaves the list on screen.
            App.getInstance().getApi().getChatApi().loadChat(chatId, new ChatApiListener() {
                @Override
                public void onChatLoaded(Chat chat) {
                    //При открытии чата передаём айдишник чата, сам чат и собеседника
                    Bundle bundle = new Bundle();
                    ChatFragment chatFragment = new ChatFragment();
                    bundle.putInt("chatId", chat.getChatId());
                    bundle.putParcelable("chat", chat);//Передаём чат в следующий фрагмент
                    bundle.putParcelable("user", chat.getInterlocutor());
                    bundle.putString("chatTitle", chat.getTitle());
                    chatFragment.setArguments(bundle);
                    loadFragment(chatFragment, true);
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

}
