/*
 * Models one chat: its id, the other user, title, image, unread count, last message and favourite
 * and system flags. Instances travel as Parcelables through CREATOR and the Parcel constructor.
 * Identity is by chatId only, so collections treat an updated copy of a chat as the same element.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat;

import android.os.Parcel;
import android.os.Parcelable;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;

public class Chat extends BaseModel {

    private int chatId;
    private User interlocutor;
    private String title;
    private User fakeUser;
    private int unreadMessageCount;
    private String image;
    private String updatedAt;
    private Message lastMessage;
    /**
     * Kept as nullable Integer flags; only the value 1 counts as true in isFavourite and isSystem,
     * so null, 0 or any other number reads as false.
     */
    private Integer isFavorite;
    private Integer isSystem;

    /**
     * Starts title and image as non-null strings, so their getters return a string even when
     * nothing else sets them.
     */
    public Chat() {
        title = "";
        image = "";
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getChatId() {
        return chatId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public String getImage() {
        return image;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public User getFakeUser() {
        return fakeUser;
    }

    public boolean isFavourite() {
        return isFavorite != null && isFavorite == 1;
    }

    /**
     * Passing 1 marks the chat favourite; any other int, such as 0, makes isFavourite return
     * false.
     */
    public void setFavorite(int favorite) {
        isFavorite = favorite;
    }

    public boolean isSystem() {
        return isSystem != null && isSystem == 1;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at chatId and an exact Chat class, so chats with the same id match
        // even when their other fields differ. hashCode follows it.
        return o != null && o.getClass() == Chat.class && ((Chat) o).getChatId() == chatId;
    }

    @Override
    public int hashCode() {
        return chatId;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor and newArray
     * only allocates.
     */
    public static final Parcelable.Creator<Chat> CREATOR = new Parcelable.Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel in) {
            return new Chat(in);
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };

    public User getInterlocutor() {
        return interlocutor;
    }

    /**
     * Parcel reading is done entirely by BaseModel, which also restores the fields declared here.
     */
    public Chat(Parcel in) {
        super(in);
    }
}
