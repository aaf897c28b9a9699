/*
 * Callback base class whose nine methods all do nothing, so a caller can subclass it and override
 * only the profile, review, delete, clear or bookmark events it needs to handle.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.ChatList;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;

public class ChatEditedListener {
  public void onOpenProfile(User user) {
  }

  public void onEstimatePartner(User user) {
  }

  public void onEstimatePhoto(User user) {
  }

  public void onEstimateAfterMeeting(User user) {
  }

  public void onChatComplain(User user) {
  }

  public void onChatDeleted(int chatId) {
  }

  public void onChatClear(int chatId) {
  }

  public void onChatRemovedFromBookmarks(Chat chat) {
  }

  public void onChatAddedToBookmarks(Chat chat) {
  }
}
