/*
 * Runs the first step of sign-in: it reads a phone number from a masked field, asks the server for
 * a code through a PhoneAuthForm and, on success, opens AuthByPhoneFragment with that phone. It
 * also offers Facebook login. The Facebook token and user id go to the auth API, the returned
 * access token is stored, and then the profile is loaded and routed with the same rules and status
 * constants as AuthByPhoneFragment. A VK login can also be started from here, but this fragment
 * only forwards activity results to the Facebook callback manager.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.AuthByPhoneFramgent;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.TemplateActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.AuthApi.onAuthListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Forms.PhoneAuthForm;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.vk.sdk.VKSdk;

public class AuthByPhoneGetCodeFragment extends BaseFragment {
    private static final String TAG = "FACEBOOK_TESTING_AUTH";
    private EditText phoneEditText;
    private Button getCodeBtn;
    private PhoneAuthForm phoneForm;
    private View rootView;
    private LoginButton loginButtonFacebook;
    private LinearLayout linearLayoutFacebookButton;
    private LinearLayout linearLayoutVKButton;
    /**
     * This is created in onCreateView before initComponents, because registerCallback needs it.
     * onActivityResult passes it the result of the login screen, which makes the registered
     * callback fire.
     */
    private CallbackManager callbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_auth_by_phone_get_code, container, false);
        phoneForm = new PhoneAuthForm();
        callbackManager = CallbackManager.Factory.create();
        initComponents(rootView);
        return rootView;
    }

    private void initComponents(View view) {
        // The field is held as an EditText, but getAuthCode casts it to MaskedEditText, so the
        // layout view must be of that type.
        phoneEditText = (EditText) view.findViewById(R.id.masked_edit_text_phone_number);
        phoneEditText.setOnEditorActionListener(onEditorActionListener);
        // The formatting watcher is subclassed only to cap the length. After each change the text
        // is normalized, and if the result is longer than 11 characters the field's last character
        // is removed. setTextKeepState triggers this watcher again, so the check repeats on the
        // shorter text.
        phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public synchronized void afterTextChanged(Editable s) {
                String normalizedPhoneNumber = StringHelper.normalizePhoneNumber(s.toString());
                if (normalizedPhoneNumber.length() > 11) {
                    try {
                        phoneEditText.setTextKeepState(s.subSequence(0, s.length() - 1));
                    } catch (Exception e) {
                    }
                }
            }
        });
        getCodeBtn = (Button) view.findViewById(R.id.button_get_code_by_phone);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAuthCode();
            }
        });

        loginButtonFacebook = (LoginButton) view.findViewById(R.id.button_auth_through_fb);

        // setFragment(this) makes the SDK deliver the login result to this fragment's
        // onActivityResult rather than to the activity's.
        loginButtonFacebook.setReadPermissions("email");
        loginButtonFacebook.setFragment(this);
        loginButtonFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "FacebookCallback onSuccess: ");
                // The progress bar appears only after the Facebook step succeeds. Cancel and error
                // still hide it, which has no visible effect when it is not showing.
                showProgressBar();
                String authToken = loginResult.getAccessToken().getToken();
                String userFbId = loginResult.getAccessToken().getUserId();
                App.getInstance().getApi().getAuthApi().authByFacebook(authToken, userFbId, new onAuthListener() {
                    @Override
                    public void onAuthSuccess(String accessToken) {
                        Log.d(TAG, "authByFacebook onAuthSuccess: ");
                        super.onAuthSuccess(accessToken);
                        // The access token is stored before the profile request is made.
                        App.getInstance().getAppUser().setAccessToken(accessToken);
                        showProgressBar();
                        App.getInstance().getApi().getProfileApi().loadProfile(new OnProfileListener() {
                            @Override
                            public void onProfileLoad(User user) {
                                Log.d(TAG, " loadProfileonProfileLoad: ");
                                hideProgressBar();
                                hideKeyboard();
                                // As in AuthByPhoneFragment, a null user only hides the progress
                                // and keyboard; nothing is stored and no screen is opened.
                                if (user != null) {
                                    App.getInstance().getAppUser().setUser(user);
                                    manage(user);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                Log.d(TAG, "loadProfile onFailure: ");
                                hideProgressBar();
                                hideKeyboard();
                                showSnackbar(msg);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.d(TAG, "authByFacebook onFailure: ");
                        super.onFailure(msg);
                        // On a failed Facebook auth the app user is logged out before the message
                        // is shown.
                        App.getInstance().getAppUser().logout();
                        hideProgressBar();
                        showSnackbar(msg);
                    }
                });
            }

            @Override
            public void onCancel() {
                hideProgressBar();
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(TAG, "FacebookCallback onError: ");
                hideProgressBar();
            }
        });

        loginButtonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        linearLayoutFacebookButton = (LinearLayout) view.findViewById(R.id.button_auth_through_fb_wrapper);
        linearLayoutFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "loginButtonFacebook onClick: ");
                // The wrapper layout passes taps to the Facebook button via performClick, which
                // starts the SDK login flow.
                loginButtonFacebook.performClick();
            }
        });

        linearLayoutVKButton = (LinearLayout) view.findViewById(R.id.button_auth_through_vk_wrapper);
        linearLayoutVKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VK login is started with the activity and the "email" scope, so its result goes
                // to the activity, not to this fragment.
                VKSdk.login(getActivity(), "email");
            }
        });
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action hides the keyboard and requests a code; returning false leaves the
            // action unconsumed.
            hideKeyboard();
            getAuthCode();
            return false;
        }
    };

    private void getAuthCode() {
        Analytics.getInstance().logByEvent(Analytics.BUTTON_AUTHORIZED_TOUCHED);
        getCodeBtn.setEnabled(false);
        showProgressBar();
        // getRawText gives the input without its mask characters. That value stays in the form and
        // is what loadAuthByPhoneFragment passes on.
        phoneForm.setPhone(((MaskedEditText) phoneEditText).getRawText());
        phoneForm.getAuthCode(new OnSubmitListener() {
                                  @Override
                                  public void onSuccess() {
                                      // The button is re-enabled on success as well, because this
                                      // fragment can be returned to after loadFragment.
                                      getCodeBtn.setEnabled(true);
                                      hideProgressBar();
                                      loadAuthByPhoneFragment();
                                  }

                                  @Override
                                  public void onFailure() {
                                      getCodeBtn.setEnabled(true);
                                      hideProgressBar();
                                      showSnackbar(phoneForm.getFirstError());
                                  }
                              }

        );
    }

    private Intent createIntent(Class<?> cls, Bundle args) {
        Intent intent = new Intent(getActivity(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(args);
        return intent;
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

    /**
     * This uses the same order and the same constants as AuthByPhoneFragment.manage, so the two
     * must be changed together to keep phone and Facebook sign-in routing the same.
     */
    private void manage(User user) {
        if (user.getRegistrationStatus() == AuthByPhoneFragment.REGISTRATION_STATUS_NEW_USER) {
            loadRegistrationActivity();
        } else if (user.getRegistrationStatus() == AuthByPhoneFragment.REGISTRATION_STATUS_MODERATED_USER && !user.isUserProfileFilled()) {
            Bundle args = new Bundle();
            args.putString("action_type", "edit_profile");
            startActivity(createIntent(TemplateActivity.class, args));
        } else if (user.getVerificationStatus() == AuthByPhoneFragment.VERIFICATION_STATUS_NEED_VERIFICATION) {
            Bundle args = new Bundle();
            args.putString("action_type", "verification");
            startActivity(createIntent(TemplateActivity.class, args));
        } else {
            loadMainActivity();
        }
    }

    private void loadAuthByPhoneFragment() {
        AuthByPhoneFragment authByPhoneFragment = new AuthByPhoneFragment();
        Bundle args = new Bundle();
        // The phone goes under the "phone" key that AuthByPhoneFragment.onCreateView reads; it is
        // the raw value set on the form in getAuthCode.
        args.putCharSequence("phone", phoneForm.getPhone());
        authByPhoneFragment.setArguments(args);
        loadFragment(authByPhoneFragment, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what delivers the Facebook login result. Without it, none of the
        // registered Facebook callbacks would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
