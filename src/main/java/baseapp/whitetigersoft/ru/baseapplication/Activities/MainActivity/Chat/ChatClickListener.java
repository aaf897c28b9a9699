/*
 * Callback base whose three methods do nothing, so callers override only the events they need.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;

public class ChatClickListener {
    public void onItemLongClicked(Message message) {}

    public void onItemClicked() {}
    public void onImageClick(String imageUrl) {}
}
