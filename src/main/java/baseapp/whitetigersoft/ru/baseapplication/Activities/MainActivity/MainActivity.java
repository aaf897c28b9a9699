package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ChatApi.ChatApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.MyFirebaseInstanceIDService;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventNewMessage;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.UpdateProfileEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuConfigurator;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuItems.MainMenuItem;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.MenuItems.NavHeaderItem;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.RecyclerView.ItemClickSupport;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.WebSocket.WebSocket;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The signed-in app: a drawer menu of the main screens, shown in fragment_wrapper, with the live
 * chat connection and the push token of the signed-in user.
 */
public class MainActivity extends BaseActivity {

    private WebSocket webSocket;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private int displayOptions;
    private ArrayList<Object> menuItems;
    private MainMenuAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar();
        initMenu();
        // After a recreation the fragment manager restores the shown screen, so none is loaded
        // here. Otherwise notification extras pick the first screen, and without them the default
        // one opens.
        if (savedInstanceState == null && !handlePushExtras(getIntent())) {
            openMenuItem(MainMenuAdapter.DEFAULT_FRAGMENT_INDEX);
        }
        // This is registered after initMenu, because both handlers use menuItems and menuAdapter.
        EventBus.getDefault().register(this);
        loadUnreadMessagesCount();
        MyFirebaseInstanceIDService.sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.commonTopic));
        // Live chat events for the signed-in user, while this activity lives.
        webSocket = new WebSocket();
        webSocket.startConnect();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These options are saved before any fragment changes them. The lifecycle callback below
        // restores them.
        displayOptions = getSupportActionBar().getDisplayOptions();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Screens such as the profile and the chat put their own view into the toolbar; the
        // toolbar and its toggle come back when such a screen leaves.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                // The callback is not recursive, so only this activity's own fragments trigger it.
                // Child fragments do not.
                getSupportActionBar().setDisplayOptions(displayOptions);
                drawerToggle.syncState();
            }
        }, false);
    }

    private void initMenu() {
        menuItems = MenuConfigurator.prepareMainMenu(this);
        updateHeader();
        menuAdapter = new MainMenuAdapter(menuItems, this);
        menuAdapter.setSelectedItem(MainMenuAdapter.DEFAULT_FRAGMENT_INDEX);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(menuAdapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The header row opens the item its index names. Every other row opens its own
                // position.
                Object item = menuItems.get(position);
                openMenuItem(item instanceof NavHeaderItem ? ((NavHeaderItem) item).getIndex() : position);
            }
        });
    }

    private void updateHeader() {
        User user = App.getInstance().getAppUser().getUser();
        // The menu always starts with the header. A null user leaves the header unchanged.
        NavHeaderItem header = (NavHeaderItem) menuItems.get(0);
        if (user != null) {
            header.setUserName(user.getName());
            header.setImage(user.getAvatar());
            // A user without a profile gets a null gender.
            header.setGender(user.getUserProfile() == null ? null : user.getUserProfile().getGender());
        }
    }

    private void openMenuItem(int position) {
        // position must name a MainMenuItem. The default, chat and messages indexes, and the
        // header's index, all depend on this.
        MainMenuItem item = (MainMenuItem) menuItems.get(position);
        drawerLayout.closeDrawers();
        // The exit item logs out and leaves the selection unchanged.
        if ("exit".equals(item.getAction())) {
            logout(null);
            return;
        }
        menuAdapter.setSelectedItem(position);
        loadFragment(item.getFragment(), false);
    }

    /**
     * A notification opened through Splash: a chat opens the messages screen on that chat, a user
     * opens the search screen on that user.
     */
    private boolean handlePushExtras(Intent intent) {
        // When both extras are present, "chat" wins.
        String key = intent.hasExtra("chat") ? "chat" : intent.hasExtra("user") ? "user" : null;
        if (key == null) {
            return false;
        }
        // A user notification opens the default screen.
        int position = key.equals("chat") ? MenuConfigurator.CHAT_MENU_INDEX : MainMenuAdapter.DEFAULT_FRAGMENT_INDEX;
        Bundle args = new Bundle();
        // The id is passed on as a string, under the same key the notification used.
        args.putString(key, intent.getStringExtra(key));
        ((MainMenuItem) menuItems.get(position)).getFragment().setArguments(args);
        // The arguments are set before this call loads the fragment.
        openMenuItem(position);
        return true;
    }

    /**
     * Runs at start and after each new message. The count replaces the shown one rather than
     * adding to it.
     */
    private void loadUnreadMessagesCount() {
        App.getInstance().getApi().getChatApi().getAllUnreadMessages(new ChatApiListener() {
            @Override
            public void onUnreadMessagesCountLoaded(int count) {
                ((MainMenuItem) menuItems.get(MainMenuAdapter.MESSAGES_FRAGMENT_INDEX)).setMessagesCount(count);
                menuAdapter.notifyItemChanged(MainMenuAdapter.MESSAGES_FRAGMENT_INDEX);
            }
        });
    }

    /**
     * Delivered on the main thread because the handler touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventNewMessage event) {
        loadUnreadMessagesCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateProfileEvent event) {
        updateHeader();
        // Row 0 is the header.
        menuAdapter.notifyItemChanged(0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // This stops the connection started in onCreate.
        webSocket.stop();
        super.onDestroy();
    }
}
