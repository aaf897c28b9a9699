/*
 * Takes the code sent to the new number, passed in the "phone" argument, and submits phone and
 * code through PhoneAuthForm.changePhone. On view creation a java.util.Timer starts ticking once a
 * second; each tick moves to the UI thread and counts timerCount down, showing the seconds left.
 * When the count runs out, a one-shot UpdateUI task enables the resend text and cancels the timer.
 * Tapping resend asks the form for a new code; on either answer the countdown restarts from 30 and
 * the resend text is disabled. The timer field is shared by both tasks and the callbacks, and it
 * is cancelled in onDestroy.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.ChangePhoneActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Forms.PhoneAuthForm;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneFragment extends BaseFragment implements View.OnClickListener{

    private EditText codeEditText;
    private Timer timer;
    private TextView sendCodeAuthAgainTextView;
    private Button authByPhoneBtn;
    private PhoneAuthForm phoneForm;
    private String phoneNumber;

    /**
     * Seconds left before a resend is offered. It is reset to 30 when it runs out and after each
     * resend answer.
     */
    private int timerCount = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_change_phone, container, false);
        // A new form is made each time the view is built, so no earlier errors or values carry
        // over.
        phoneForm = new PhoneAuthForm();
        Bundle bundle = getArguments();
        // Without arguments, phoneNumber stays null, and that null is what later goes to the form.
        if (bundle != null){
            phoneNumber = bundle.getString("phone");
        }
        initComponents(view);
        initSendButton(view);
        initAuthButton(view);
        // This is started last because the first tick fires at once and its UI work writes to
        // sendCodeAuthAgainTextView, which is assigned above.
        runTimer();
        return view;
    }

    private void initComponents(View view){
        codeEditText = (EditText) view.findViewById(R.id.edit_text_auth_code);
        ((TextView)view.findViewById(R.id.text_view_phone_number)).setText(phoneNumber);
    }

    private void initSendButton(View view){
        sendCodeAuthAgainTextView = (TextView) view.findViewById(R.id.text_view_send_auth_code_again);
        sendCodeAuthAgainTextView.setOnClickListener(this);
    }

    private void initAuthButton(View view){
        authByPhoneBtn = (Button) view.findViewById(R.id.button_auth_by_phone);
        authByPhoneBtn.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future ticks; ticks already posted are skipped by the isAdded checks in the tasks.
        timer.cancel();
    }

    private void updateTextView(Boolean enabled,String text){
        sendCodeAuthAgainTextView.setEnabled(enabled);
        sendCodeAuthAgainTextView.setText(text);
    }

    private void runTimer(){
        // A cancelled Timer cannot schedule new tasks, so a fresh one is needed
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        UpdateTimer myTimerTask = new UpdateTimer();
        // The first run comes with no delay, then one every 1000 ms, on the timer's background
        // thread.
        timer.schedule(myTimerTask, 0, 1000);
    }

    private  class UpdateTimer extends TimerTask {
        public void run() {
            // TimerTask runs on the timer's own thread, so view updates are posted to the UI
            // thread. After the fragment is detached, getActivity() may be null, so the tick is
            // skipped.
            if (!isAdded()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again on the UI thread: the fragment can be destroyed, and the timer
                    // cancelled, between posting and running.
                    if (!isAdded()) {
                        return;
                    }
                    // Example: starting at 30, the first tick shows 29 and the thirtieth shows 0.
                    // The thirty-first tick, about 30 s in, takes the else branch.
                    if (timerCount>0){
                        timerCount--;
                        String text = getString(R.string.string_send_code_after) + " " + timerCount + " " + getString(R.string.string_seconds);
                        sendCodeAuthAgainTextView.setText(text);
                    }else {
                        // The count is reset here so a later runTimer starts from 30. Enabling the
                        // resend text is handed to a one-shot task on the same timer.
                        timerCount = 30;
                        UpdateUI myTimerTask = new UpdateUI();
                        timer.schedule(myTimerTask, 0);
                    }
                }
            });
        }
    }

    /**
     * A one-shot task that re-enables the resend text with its label and cancels the timer, which
     * also stops the repeating UpdateTimer.
     */
    private class UpdateUI extends TimerTask {
        public void run() {
            if (!isAdded()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    updateTextView(true, getString(R.string.string_send_code_again));
                    timer.cancel();
                }
            });
        }
    }

    /**
     * Requests a new code for the phone set on the form in onClick. Success shows a confirmation,
     * and failure shows the form's first error; both then restart the countdown.
     */
    private void getAuthCode(){
        phoneForm.getAuthCode(new OnSubmitListener() {
            @Override
            public void onSuccess() {
                onCodeRequestAnswered(getString(R.string.string_code_sent_again));
            }

            @Override
            public void onFailure() {
                onCodeRequestAnswered(phoneForm.getFirstError());
            }
        });
    }

    /**
     * The button stays disabled and the progress bar shown until the form answers. Success also
     * cancels the countdown; failure shows the form's first error.
     */
    private void changePhone(){
        authByPhoneBtn.setEnabled(false);
        showProgressBar();
        phoneForm.setPhone(phoneNumber);
        phoneForm.setCode(codeEditText.getText().toString());
        phoneForm.changePhone(new OnProfileListener() {
            @Override
            public void onSuccess() {
                timer.cancel();
                authByPhoneBtn.setEnabled(true);
                hideProgressBar();
                showSnackbar(getString(R.string.string_phone_number_successfully_changed));
            }

            @Override
            public void onFailure() {
                authByPhoneBtn.setEnabled(true);
                hideProgressBar();
                showSnackbar(phoneForm.getFirstError());
            }
        });
    }

    /**
     * Hides the progress bar shown in onClick. runTimer cancels the running timer and makes a new
     * one, so at most one countdown runs.
     */
    private void onCodeRequestAnswered(String message){
        hideProgressBar();
        showSnackbar(message);
        // A resend made while the countdown runs starts it again from 30.
        timerCount = 30;
        runTimer();
        updateTextView(false, getString(R.string.string_send_code_after_30_seconds));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The phone is set on the form again before each request, because changePhone also
            // writes to the same form.
            case R.id.text_view_send_auth_code_again:
                phoneForm.setPhone(phoneNumber);
                showProgressBar();
                getAuthCode();
                break;
            case R.id.button_auth_by_phone:
                changePhone();
                break;
        }
    }
}
