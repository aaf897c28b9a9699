/*
 * Shows a chat conversation in a RecyclerView, mixing message rows with date-header rows.
 * setMessageList rebuilds a single Object list in which SectionDate entries are placed between
 * runs of messages from different calendar days. getItemViewType picks one of five layouts from
 * each entry's class, its own flag and whether it carries a custom file. onCreateViewHolder
 * inflates the holder for that type, and onBindViewHolder fills it, loading avatars and previews
 * through the shared Glide RequestManager. Clicks and long clicks are passed to the
 * ChatClickListener given at construction.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.MessageViewHolder.ViewHolderImage;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.MessageViewHolder.ViewHolderSectionDate;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.MessageViewHolder.ViewHolderText;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Message;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.SectionDate;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.DateHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Holds Message and SectionDate objects in display order; starts empty so the count is zero
     * before any list is set.
     */
    private List<Object> messageList;

    private RequestManager requestManagerGlide;

    private Context context;

    /**
     * View-type codes that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder switch on; they must stay distinct.
     */
    private static final int IN_MESSAGE_TEXT = 0;
    private static final int IN_MESSAGE_IMAGE = 1;
    private static final int OUT_MESSAGE_TEXT = 2;
    private static final int OUT_MESSAGE_IMAGE = 3;
    private static final int SECTION_DATE = 4;
    private ChatClickListener chatClickListener;

    public ChatAdapter(RequestManager requestManagerGlide, ChatClickListener chatClickListener) {
        this.requestManagerGlide = requestManagerGlide;
        this.chatClickListener = chatClickListener;
        messageList = new ArrayList<>();
    }

    /**
     * Replaces the whole list, including its date headers, and redraws every row.
     */
    public void setMessageList(List<Message> messageList) {
        this.messageList = prepareMessageList(messageList);
        notifyDataSetChanged();
    }

    /**
     * Puts a new message at position 0 and animates only that row. It is skipped when
     * containsInList finds it already in the list, and no date header is added for it.
     */
    public void addMessage(Message message) {
        if (!message.containsInList(messageList)) {
            messageList.add(0, message);
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry whose class is not exactly SectionDate is cast to Message, so only these two
        // classes may be stored in messageList.
        Object item = messageList.get(position);

        if (item.getClass() == SectionDate.class) {
            return SECTION_DATE;
        }

        Message m = (Message) item;
        // The own flag picks the layout family, and a non-null custom file picks the image layout
        // over the text layout; onBindViewHolder relies on image types always having a custom
        // file.
        if (m.isOwn()) {
            if (m.getCustomFile() == null)
                return IN_MESSAGE_TEXT;
            else
                return IN_MESSAGE_IMAGE;
        } else {
            if (m.getCustomFile() == null)
                return OUT_MESSAGE_TEXT;
            else
                return OUT_MESSAGE_IMAGE;
        }
    }

    /**
     * Walks the messages in input order and closes each same-day run with a SectionDate that
     * carries the date of that run's first message. For example, messages dated 5 Mar, 5 Mar, 4
     * Mar become m1, m2, header(5 Mar), m3, header(4 Mar). An empty input gives an empty list.
     */
    private List<Object> prepareMessageList(List<Message> messageList) {
        List<Object> messageObjectList = new ArrayList<>();

        if (messageList.size() > 0) {
            Date previousDate = messageList.get(0).getCreatedAt();

            for (int i = 0; i < messageList.size(); i++) {
                Integer currentMessageDay = convertDateToDay(messageList.get(i).getCreatedAt());
                Integer currentMessageMonth = convertDateToMonth(messageList.get(i).getCreatedAt());

                Integer previousMessageDay = convertDateToDay(previousDate);
                Integer previousMessageMonth = convertDateToMonth(previousDate);

                // Only day of month and month are compared, so the year plays no part in starting
                // a new run.
                if (!currentMessageDay.equals(previousMessageDay) || !currentMessageMonth.equals(previousMessageMonth)) {
                    messageObjectList.add(new SectionDate(previousDate));
                    // The next header will carry the first date of the run that starts here.
                    previousDate = messageList.get(i).getCreatedAt();
                }
                messageObjectList.add(messageList.get(i));
            }
            // The last run is never closed inside the loop, so its header is added after it.
            messageObjectList.add(new SectionDate(previousDate));
        }

        return messageObjectList;
    }

    /**
     * Uses the device's default calendar and time zone, so a day boundary depends on the local
     * zone.
     */
    private Integer convertDateToDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    private Integer convertDateToMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.MONTH);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for a view type outside the five known codes.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case IN_MESSAGE_TEXT:
                View viewInMessageText = inflater.inflate(R.layout.view_holder_in_message_text, parent, false);
                viewHolder = new ViewHolderText(viewInMessageText);
                break;
            case IN_MESSAGE_IMAGE:
                View viewInImage = inflater.inflate(R.layout.view_holder_in_message_image, parent, false);
                viewHolder = new ViewHolderImage(viewInImage);
                break;
            case OUT_MESSAGE_TEXT:
                View viewOutMessageText = inflater.inflate(R.layout.view_holder_out_message_text, parent, false);
                viewHolder = new ViewHolderText(viewOutMessageText);
                break;
            case OUT_MESSAGE_IMAGE:
                View viewOutImage = inflater.inflate(R.layout.view_holder_out_message_image, parent, false);
                viewHolder = new ViewHolderImage(viewOutImage);
                break;
            case SECTION_DATE:
                View viewSectionDate = inflater.inflate(R.layout.section_date_message_view, parent, false);
                viewHolder = new ViewHolderSectionDate(viewSectionDate);
        }
        return viewHolder;
    }

    public Object getItem(int position) {
        return messageList.get(position);
    }

    public List<Object> getMessageList() {
        return messageList;
    }

    /**
     * Removes the first entry equal to the message; the date headers around it are left in place
     * and every row is redrawn.
     */
    public void deleteMessage(Message message) {
        messageList.remove(message);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case IN_MESSAGE_TEXT:
            case OUT_MESSAGE_TEXT:
                // The holder's own view type picks the binder, and the list entry at the same
                // position is cast to match.
                configureViewHolderText((ViewHolderText) holder, (Message) messageList.get(position));
                break;
            case IN_MESSAGE_IMAGE:
            case OUT_MESSAGE_IMAGE:
                configureViewImage((ViewHolderImage) holder, (Message) messageList.get(position));
                break;
            case SECTION_DATE:
                configureViewHolderSectionDate((ViewHolderSectionDate) holder, position);
        }
    }

    private void configureViewHolderSectionDate(ViewHolderSectionDate holder, int position) {
        // A null or empty date string hides the whole header content instead of showing a blank
        // header.
        String dateString = DateHelper.getDateStringFromCalendarWithoutYear(((SectionDate) messageList.get(position)).getDate());

        if (dateString != null && dateString.length() > 0) {
            holder.getLayoutContent().setVisibility(View.VISIBLE);
            holder.getTextViewDate().setText(dateString);
        } else {
            holder.getLayoutContent().setVisibility(View.GONE);
        }
    }

    private void configureViewImage(ViewHolderImage holder, final Message message) {
        // Avatars are loaded only for messages whose own flag is false, with the same drawable as
        // placeholder and on error.
        if (message == null) return;

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.image_empty_lesson_2x);
        requestOptions.error(R.drawable.image_empty_lesson_2x);

        if (!message.isOwn()) {
            requestManagerGlide
                    .load(message.getUser().getImageUrl())
                    .apply(requestOptions)
                    .into(holder.getImageViewUser());
        }

        // The row shows the preview URL, while a click passes the full file URL to the listener.
        setImageView(message.getCustomFile().getPreviewUrl(), holder.getImageView());

        if (message.getCreatedAt() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(message.getCreatedAt());
            holder.getTextViewDate().setText(DateHelper.getDateTimeStringFromCalendarWithoutYear(calendar));
        }

        // Listeners are set again on every bind because holders are reused, and each one captures
        // the message bound at this moment.
        holder.getViewMessageContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getCustomFile() != null) {
                    chatClickListener.onImageClick(message.getCustomFile().getUrl());
                }
            }
        });

        holder.getViewMessageContent().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chatClickListener.onItemLongClicked(message);
                return false;
            }
        });
    }

    private void setImageView(String url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        // The transformations run in order: fit-center, then center-crop, then corners rounded
        // with radius 32 and margin 0 on all four corners.
        requestOptions.transform(
                new MultiTransformation<>(new FitCenter(),
                        new CenterCrop(),
                        new RoundedCornersTransformation(32, 0, RoundedCornersTransformation.CornerType.ALL))
        );

        requestManagerGlide
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    @Override
    public int getItemCount() {
        return messageList.size();
    }


    private void configureViewHolderText(ViewHolderText holder, final Message message) {
        // A null message gets fixed placeholder text and no listeners.
        if (message == null) {
            holder.getMessageText().setText("пусто");
            holder.getMessageTime().setText("хз");
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.image_empty_lesson_2x);
        requestOptions.error(R.drawable.image_empty_lesson_2x);

        if (!message.isOwn()) {
            requestManagerGlide
                    .load(message.getUser().getImageUrl())
                    .apply(requestOptions)
                    .into(holder.getImageViewUser());
        }

        holder.getMessageText().setText(message.getText());

        if (message.getCreatedAt() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(message.getCreatedAt());
            holder.getMessageTime().setText(DateHelper.getDateTimeStringFromCalendarWithoutYear(calendar));
        }

        holder.getViewMessageContent().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chatClickListener.onItemLongClicked(message);
                return false;
            }
        });

        holder.getViewMessageContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatClickListener.onItemClicked();
            }
        });
    }

}
