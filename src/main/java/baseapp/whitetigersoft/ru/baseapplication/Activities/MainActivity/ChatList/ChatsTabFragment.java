/*
 * Hosts two tabs over a ViewPager: the chat list at index 0 and bookmarks at index 1, each a
 * ChatListFragment built with flag 0 or 1. The root view is inflated once and reused across
 * onCreateView calls, and onDestroyView detaches it from its old parent so it can be attached
 * again. A "chat" argument holding a JSON string with a chatId is parsed and passed only to the
 * chat-list tab, which then opens that chat. Each tab selection logs an analytics event and tells
 * the selected list fragment to redraw its adapter.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Класс {@link ChatsTabFragment} представляет собой класс двух вкладок {@link TabLayout}, в
 * которых отображаются диалоги и закладки, каждая из которых является фрагментом {@link
 * ChatListFragment}
 */
public class ChatsTabFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getString(R.string.string_chat_title));
        // The view is inflated only the first time; when the fragment returns from the back stack,
        // the same view, tabs and pager are reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chats_tab, container, false);

            //Инициализация и настройка табов
            initComponents(rootView);
        }
        // Runs on every onCreateView, after the pager has its adapter, so the visible tab is
        // redrawn when the screen reappears.
        updateTabContent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A View can have only one parent, so it must be removed from the old container, or adding
        // it to a new one later throws IllegalStateException.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Инициализация компонентов для {@link TabLayout}
     */
    private void initComponents(View parent) {
        // Leftover tabs are cleared before setupWithViewPager creates the tabs from the adapter's
        // page titles.
        tabLayout = (TabLayout) parent.findViewById(R.id.tab_layout_chats);
        //Очищаем табы
        tabLayout.removeAllTabs();
        viewPager = (ViewPager) parent.findViewById(R.id.view_pager_chats);
        //Добавляем табы
        setupViewPager(viewPager);
        //Присваиваем цвета одного таба неактивному и активному состоянию
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_dialogs_inactive),
                getResources().getColor(R.color.color_dialogs_active));
        //Добавляем пейджер вью
        tabLayout.setupWithViewPager(viewPager);
        // The listener is added after setupWithViewPager, so it does not receive the tab that is
        // selected during setup.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the chat list and 1 is bookmarks, matching the order of
                // addFragment in setupViewPager.
                if(tab.getPosition() == 0) {
                    Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_CHAT_LIST_SCREEN);
                } else if(tab.getPosition() == 1) {
                    Analytics.getInstance().logByEvent(Analytics.ACTION_GO_TO_FAVOURITE_CHAT_LIST_SCREEN);
                }
                updateTabContent();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        updateTab();
    }

    /**
     * Добавляем табы, которые и будем запихивать в ViewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Both pages are created up front and registered with the activity's fragment manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        adapter.addFragment(prepareChatListFragment(0), getString(R.string.string_chats_dialogs));
        adapter.addFragment(prepareChatListFragment(1), getString(R.string.string_chats_bookmarks));
        viewPager.setAdapter(adapter);
    }

    /**
     * Подготовка фрагмента списка чатов
     *
     * @param isBookmarksChatList - является ли список списком закладок
     * @return - готовый фрагмент
     */
    private ChatListFragment prepareChatListFragment(Integer isBookmarksChatList) {
        ChatListFragment chatListFragment = new ChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("isBookmarksChatList", isBookmarksChatList);
        //Если нам передали необходимость открыть чат с таким-то id
        if (isBookmarksChatList == 0) {
            Bundle argumentsBundle = getArguments();
            if (argumentsBundle != null) {
                Object chatString = argumentsBundle.get("chat");
                if (chatString != null) {
                    try {
                        int chatId = new JSONObject((String) chatString).getInt("chatId");
                        bundle.putInt("chatId", chatId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        chatListFragment.setArguments(bundle);
        return chatListFragment;
    }

    /**
     * Обновляем контент для вкладки
     */
    private void updateTabContent() {
        // The cast assumes each page the adapter returns is a ChatListFragment; the selected tab
        // position picks the page.
        ChatListFragment currentFragment = (ChatListFragment) ((ViewPagerAdapter) viewPager.getAdapter())
                .getItem(tabLayout.getSelectedTabPosition());
        currentFragment.updateFragment();
    }

    /**
     * Обновляем таб
     */
    private void updateTab() {
        ((ViewPagerAdapter) viewPager.getAdapter()).notifyDataSetChanged();
    }

}
