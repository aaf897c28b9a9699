/*
 * Models one chat message, either text or an attached CustomFile, with its chat id, sender, status
 * and creation time. getText chooses what to display and substitutes a localized label for known
 * file types, while the date and time getters format createdAt. Equality and hashing use chatId
 * and messageId, and containsInList finds a message among mixed list items by messageId.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat;

import android.os.Parcel;
import android.os.Parcelable;

import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.BaseModel;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Message extends BaseModel {

    public static final int STATUS_SENDED = 10;
    public static final int STATUS_WATCHED = 20;
    public static final int STATUS_DELETED = 30;

    /**
     * id in client server
     */
    public int messageId;
    /**
     * Gson fills this field from either a "customFile" or a "file" JSON key.
     */
    @SerializedName(alternate = "file", value = "customFile")
    public CustomFile customFile;
    private int status;
    private String text;
    private int chatId;
    private int isIncoming;
    public int senderUserId;
    private Date createdAt;
    private User user;

    public int getStatus() {
        return status;
    }

    public User getUser() {
        return user;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Formats createdAt as a two-digit day, two-digit month and four-digit year separated by dots,
     * in the default time zone; a null createdAt throws.
     */
    public String getDateString() {
        return new SimpleDateFormat("dd.MM.yyyy").format(createdAt.getTime());
    }

    public String getTimeString() {
        // Gives, for example, "14:07". Throws if createdAt is null.
        return new SimpleDateFormat("HH:mm").format(createdAt.getTime());
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Any nonzero isIncoming, not just 1, makes the message count as incoming.
     */
    public boolean isOwn() {
        return isIncoming == 0;
    }

    public String getText() {
        // Labels come from string resources through the App singleton, so they follow the device
        // language; for a file of one of the four handled types the stored text is never returned.
        if (customFile != null) {
            // files of any other type fall back to the message text
            switch (customFile.getType()) {
                case CustomFile.FILE_TYPE_AUDIO:
                    return App.getInstance().getString(R.string.string_voice_message);
                case CustomFile.FILE_TYPE_PHOTO:
                    return App.getInstance().getString(R.string.string_image);
                case CustomFile.FILE_TYPE_DOCUMENT:
                    return App.getInstance().getString(R.string.string_document);
                case CustomFile.FILE_TYPE_UNDEFINED:
                    return App.getInstance().getString(R.string.string_unknown_file_format);
                default:
                    break;
            }
        }
        return text;
    }


    /**
     * Leaves customFile null, so getText returns this text unchanged.
     */
    public Message(String text) {
        this.text = text;
    }

    /**
     * Leaves text null, so getText returns null when the file's type is none of the four handled
     * ones.
     */
    public Message(CustomFile customFile) {
        this.customFile = customFile;
    }

    public Message(Parcel in) {
        super(in);
    }

    public void setDate(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setText(String text) {
        this.text = text;
    }


    public CustomFile getCustomFile() {
        return customFile;
    }

    public int getChatId() {
        return chatId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;
        // Both branches come down to equal messageIds, so two unsent messages with messageId 0 in
        // the same chat compare equal, while id 5 in chat 2 never equals id 5 in chat 3.
        return chatId == message.chatId && (messageId != 0 ? messageId == message.messageId : message.messageId == 0);
    }

    @Override
    public int hashCode() {
        // The hash uses messageId and chatId, as equality does, so equal messages hash alike.
        int result = messageId;
        // For messageId 5 and chatId 2 this gives 5 * 31 + 2 = 157.
        result = result * 31 + chatId;
        return result;
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Items other than messages (the chat's date headers) are skipped. Matching is by messageId
     * only, not chatId.
     */
    public boolean containsInList(List<Object> list) {
        // The list must not be null; a messageId of 0 matches any other message whose id is also
        // 0.
        for (Object item : list){
            if (item instanceof Message && ((Message) item).getMessageId() == this.messageId)
                return true;
        }
        return false;

    }
}
