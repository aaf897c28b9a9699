/*
 * Runs the second step of phone sign-in: it takes the phone number from its arguments, asks the
 * user for the code sent to it, and counts down 30 seconds before a new code may be requested.
 * Submitting sends the phone and code through a PhoneAuthForm; on success it loads the profile,
 * stores the user and routes them to registration, a template screen or the main screen. The
 * countdown runs on a java.util.Timer whose ticks are posted to the UI thread. The countdown and
 * the request callbacks share timerCount, the timer and the enabled state of both controls.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.AuthByPhoneFramgent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.TemplateActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Forms.PhoneAuthForm;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.Timer;
import java.util.TimerTask;

public class AuthByPhoneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Registration and verification status codes checked in manage(); the get-code fragment and
     * SplashActivity reuse them, so changing a value affects all three.
     */
    public static final int REGISTRATION_STATUS_NEW_USER = 0;
    public static final int REGISTRATION_STATUS_MODERATED_USER = 2;
    public static final int VERIFICATION_STATUS_NEED_VERIFICATION = 1;

    private EditText editTextAuthCode;
    private Button authByPhoneBtn;
    private TextView textViewSendAuthCodeAgain;
    /**
     * One form is reused for both the login submit and the resend request; each call sets the
     * phone on it again before sending, and each failure callback reads getFirstError from it.
     */
    private PhoneAuthForm phoneForm;
    private String phoneNumber;
    /**
     * Each runTimer call replaces this with a new Timer, so the cancel calls in the callbacks, at
     * the end of the countdown and in onDestroy act on the Timer created most recently.
     */
    private Timer timer;
    /**
     * Seconds left before a new code may be requested. A value of 30 also marks that no countdown
     * is running: login's submit failure checks for it, which is why the countdown resets it to 30
     * rather than leaving it at 0.
     */
    private int timerCount = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_auth_by_phone, container, false);
        phoneForm = new PhoneAuthForm();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments phoneNumber stays null and is sent to the form as null; without a
            // "phone" key it is "".
            phoneNumber = arguments.getString("phone", "");
        }
        initComponents(rootView);
        // The countdown starts as soon as the view is built, because the get-code fragment opens
        // this one only after a code request has succeeded.
        runTimer();
        return rootView;
    }

    private void initComponents(View view) {
        editTextAuthCode = (EditText) view.findViewById(R.id.edit_text_auth_code);
        // Focus is set here so that the showSoftInput call in onStart opens the keyboard on the
        // code field.
        editTextAuthCode.requestFocus();
        editTextAuthCode.setOnEditorActionListener(onEditorActionListener);

        textViewSendAuthCodeAgain = (TextView) view.findViewById(R.id.text_view_send_auth_code_again);
        textViewSendAuthCodeAgain.setOnClickListener(this);

        authByPhoneBtn = (Button) view.findViewById(R.id.button_auth_by_phone);
        authByPhoneBtn.setOnClickListener(this);
    }


    /**
     * Any editor action submits the code, whatever its actionId or key event. Returning false
     * leaves the action unconsumed, so the default handling still runs.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            login();
            return false;
        }
    };

    private void login() {
        Analytics.getInstance().logByEvent(Analytics.BUTTON_LOGIN_TOUCHED);
        // Both controls are disabled while the request runs. A failure gives the resend link back
        // once the countdown is over (timerCount is then back at 30); otherwise the timer does.
        authByPhoneBtn.setEnabled(false);
        textViewSendAuthCodeAgain.setEnabled(false);
        showProgressBar();
        phoneForm.setPhone(phoneNumber);
        // The code is passed to the form exactly as typed, with no trimming or length check here;
        // any validation comes from the form, and its first error is shown on failure.
        phoneForm.setCode(editTextAuthCode.getText().toString());
        // This is two requests in a row, the form submit and then, on success, a profile load. The
        // progress bar stays up until the profile callback returns.
        phoneForm.submit(new OnSubmitListener() {
                             @Override
                             public void onSuccess() {
                                 App.getInstance().getApi().getProfileApi().loadProfile(new OnProfileListener() {
                                     @Override
                                     public void onProfileLoad(User user) {
                                         // The countdown stops here on profile success and failure
                                         // alike; a failure enables the resend link.
                                         timer.cancel();
                                         authByPhoneBtn.setEnabled(true);
                                         hideProgressBar();
                                         hideKeyboard();
                                         // A null user hides the progress bar and leaves the user
                                         // on this screen with no message; only a non-null user is
                                         // stored and routed.
                                         if (user != null) {
                                             App.getInstance().getAppUser().setUser(user);
                                             manage(user);
                                         }
                                     }

                                     @Override
                                     public void onFailure(String msg) {
                                         timer.cancel();
                                         // With the countdown stopped, a new code can be asked for
                                         // at once.
                                         timerCount = 30;
                                         updateTextView(true, getString(R.string.string_send_code_again));
                                         authByPhoneBtn.setEnabled(true);
                                         hideProgressBar();
                                         hideKeyboard();
                                         showSnackbar(msg);
                                     }
                                 });
                             }

                             @Override
                             public void onFailure() {
                                 authByPhoneBtn.setEnabled(true);
                                 // Example: if the submit fails 12 seconds into the countdown,
                                 // timerCount is 18, so the link stays disabled. Later ticks keep
                                 // updating its text, and the tick after the count reaches 0
                                 // enables it.
                                 textViewSendAuthCodeAgain.setEnabled(timerCount == 30);
                                 hideProgressBar();
                                 showSnackbar(phoneForm.getFirstError());
                             }
                         }

        );
    }

    private Intent createIntent(Class<?> cls, Bundle args) {
        Intent intent = new Intent(getActivity(), cls);
        // Together these flags start the target in a new task with the existing back stack
        // cleared, so Back does not lead back to the sign-in screens. The args are added as
        // extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(args);
        return intent;
    }

    /**
     * The checks run in order and the first match wins. Registration status 0 always goes to
     * registration. Status 2 with an unfilled profile goes to profile editing, even if
     * verification is pending. Verification status 1 is checked only after those. Example: status
     * 2, a filled profile and verification 1 opens the verification screen; status 2, a filled
     * profile and verification 0 opens the main screen.
     */
    private void manage(User user) {
        if (user.getRegistrationStatus() == REGISTRATION_STATUS_NEW_USER) {
            loadRegistrationActivity();
        } else if (user.getRegistrationStatus() == REGISTRATION_STATUS_MODERATED_USER && !user.isUserProfileFilled()) {
            Bundle args = new Bundle();
            args.putString("action_type", "edit_profile");
            startActivity(createIntent(TemplateActivity.class, args));
        } else if (user.getVerificationStatus() == VERIFICATION_STATUS_NEED_VERIFICATION) {
            Bundle args = new Bundle();
            args.putString("action_type", "verification");
            startActivity(createIntent(TemplateActivity.class, args));
        } else {
            loadMainActivity();
        }
    }


    private void loadRegistrationActivity() {
        Intent intent = new Intent(getContext(), RegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void loadMainActivity() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void updateTextView(final Boolean textViewEnabled, final String value) {
        textViewSendAuthCodeAgain.setEnabled(textViewEnabled);
        textViewSendAuthCodeAgain.setText(value);
    }

    /**
     * A delay of 0 and a period of 1000 ms make the first tick run at once. The text shows 29
     * right away and reaches 0 about 29 seconds later; the next tick resets the count to 30,
     * enables the link and cancels the timer.
     */
    private void runTimer() {
        timer = new Timer();
        final UpdateTimer updateTimer = new UpdateTimer();
        timer.schedule(updateTimer, 0, 1000);
    }

    /**
     * The task runs on the Timer's own background thread, so every view change is posted to the UI
     * thread. isAdded is checked both before posting and inside the posted block, because the
     * fragment can be detached in between and getActivity and getString need it attached.
     */
    private class UpdateTimer extends TimerTask {
        public void run() {
            if (!isAdded()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("TAG", "run: ");
                    if (!isAdded()) {
                        return;
                    }
                    if (timerCount > 0) {
                        timerCount -= 1;
                        String text = getString(R.string.string_send_code_after) + " " + timerCount + " " + getString(R.string.string_seconds);
                        textViewSendAuthCodeAgain.setText(text);
                    } else {
                        // The reset comes before the cancel so that login's failure check and the
                        // next countdown both see the finished value of 30.
                        timerCount = 30;
                        updateTextView(true, getString(R.string.string_send_code_again));
                        timer.cancel();
                    }
                }
            });
        }
    }


    /**
     * The link is only enabled once timerCount is back at 30, so a resend always starts a fresh
     * 30-second count.
     */
    private void getAuthCode() {
        authByPhoneBtn.setEnabled(false);
        textViewSendAuthCodeAgain.setEnabled(false);
        showProgressBar();
        phoneForm.setPhone(phoneNumber);
        phoneForm.getAuthCode(new OnSubmitListener() {
                                  @Override
                                  public void onSuccess() {
                                      authByPhoneBtn.setEnabled(true);
                                      hideProgressBar();
                                      showSnackbar(getString(R.string.string_code_sent_again));
                                      // On success a new Timer is started and the fixed 30-second
                                      // text is set. The first tick, posted to the UI thread after
                                      // this callback, replaces that text with 29.
                                      runTimer();
                                      // Passing false keeps the link disabled for the whole new
                                      // countdown, after it was turned off before the request.
                                      updateTextView(false, getString(R.string.string_send_code_after_30_seconds));
                                  }

                                  @Override
                                  public void onFailure() {
                                      authByPhoneBtn.setEnabled(true);
                                      // The countdown is over, so the link can be tapped again.
                                      textViewSendAuthCodeAgain.setEnabled(true);
                                      hideProgressBar();
                                      showSnackbar(phoneForm.getFirstError());
                                  }
                              }

        );
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.button_auth_by_phone) {
            login();
        } else if (viewId == R.id.text_view_send_auth_code_again) {
            getAuthCode();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard is requested every time the fragment starts. SHOW_IMPLICIT is a hint that
        // the system may ignore.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextAuthCode, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks once the fragment is destroyed; a tick already posted
        // still checks isAdded before it touches any view.
        timer.cancel();
    }
}
