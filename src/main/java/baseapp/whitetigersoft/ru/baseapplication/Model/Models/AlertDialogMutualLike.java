/*
 * Shows a dialog announcing a mutual interest for a given chat and lets the user either close it
 * or jump into that chat. The constructor stores the chat and the host activity, and onCreate
 * inflates the layout, fills the title from the chat's interlocutor and wires both buttons.
 * Opening the chat builds a ChatFragment with the chat data as arguments, swaps it into the
 * activity's fragment container through loadFragment, then closes the dialog.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Chat.ChatFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Chat.Chat;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomTextView;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class AlertDialogMutualLike extends AlertDialog {

    /**
     * Bound in onCreate, so they stay null until the dialog is first created.
     */
    public CustomTextView textViewCancel, textViewOpenChat, textViewTitle;

    private Chat chat;
    /**
     * Kept as a FragmentActivity rather than a plain Context because loadFragment needs its
     * support fragment manager.
     */
    private FragmentActivity activity;

    public AlertDialogMutualLike(FragmentActivity context, Chat chat) {
        super(context);
        this.chat = chat;
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_mutual_like);

        textViewCancel = (CustomTextView) findViewById(R.id.text_view_cancel);
        textViewOpenChat = (CustomTextView) findViewById(R.id.text_view_open_chat);
        textViewTitle = (CustomTextView) findViewById(R.id.text_view_title);

        // The name is appended directly after the base text only when the chat, its interlocutor
        // and a non-empty name all exist; every other case shows the base text alone.
        if(chat != null){
            if (chat.getInterlocutor() != null && !StringHelper.isEmpty(chat.getInterlocutor().getName())){
                textViewTitle.setText(activity.getString(R.string.string_mutual_interest) + chat.getInterlocutor().getName());
            } else {
                textViewTitle.setText(activity.getString(R.string.string_mutual_interest));
            }
        } else {
            textViewTitle.setText(activity.getString(R.string.string_mutual_interest));
        }

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        textViewOpenChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no chat there is nothing to open, so the button then only closes the
                // dialog.
                if(chat != null){
                    // The fragment is created without constructor arguments and gets the chat, its
                    // id, interlocutor and title only through this Bundle, set before the
                    // transaction.
                    Bundle args = new Bundle();
                    ChatFragment fragment = new ChatFragment();
                    args.putParcelable("chat", chat);
                    args.putInt("chatId", chat.getChatId());
                    args.putParcelable("user", chat.getInterlocutor());
                    args.putString("chatTitle", chat.getTitle());
                    fragment.setArguments(args);
                    loadFragment(fragment, true);
                }
                // Runs after the transaction is committed, so the dialog closes whether or not a
                // chat was opened.
                dismiss();
            }
        });

    }

    /**
     * Replaces whatever fragment sits in fragment_wrapper with the given one using a fade; when
     * addToStack is true the replacement is recorded on the back stack so Back restores the
     * previous fragment. commit schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment, boolean addToStack) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_wrapper, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
