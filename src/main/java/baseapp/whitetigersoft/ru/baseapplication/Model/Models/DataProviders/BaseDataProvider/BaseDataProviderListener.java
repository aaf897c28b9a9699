/*
 * Base callback class whose methods all have empty bodies, so a subclass overrides only the events
 * it needs. Providers call the load, end, removal, error and message-added events.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.DataProviders.BaseDataProvider;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;

import java.util.List;

public class BaseDataProviderListener {

    public void onAllItemsLoaded() {
    }

    public void onItemsLoaded(List<?> items) {
    }

    public void onItemRemoved(Object items) {
    }

    public void countToLoad(int allCount, int receivedCount) {
    }

    public void countToLoad(int allCount) {
    }

    public void onError(String error) {
    }

    public void onMessageAdded(Message message) {
    }

}
