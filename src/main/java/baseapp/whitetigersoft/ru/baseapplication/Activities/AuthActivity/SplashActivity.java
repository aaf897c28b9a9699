/*
 * Starts the app. It registers on the event bus, loads the app config into App, then either shows
 * the phone code screen to a guest or loads the profile and sends the user on to registration,
 * profile editing, verification or the main screen. Every failed step shows a lasting snackbar
 * whose action restarts the whole chain from the config load. A VK sign-in result arriving through
 * onActivityResult is traded for a server token and re-enters the same start step.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.AuthByPhoneFramgent.AuthByPhoneFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.AuthByPhoneFramgent.AuthByPhoneGetCodeFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.TemplateActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.AuthApi.onAuthListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.Settings.SettingsApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AppConfig.AppConfig;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import org.greenrobot.eventbus.EventBus;

/**
 * The launcher and the restart target: loads the app config, then shows the phone sign-in to a
 * guest, or loads the signed-in user's profile and routes them like the sign-in does. A
 * notification's extras are handed on to the screen they open.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getString(R.string.app_name));
        // A stored token that the server no longer knows ends the session here too.
        EventBus.getDefault().register(this);
        loadAppConfig();
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register in onCreate; without it the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadAppConfig() {
        App.getInstance().getApi().getUserSettingsApi().loadAppConfig(new SettingsApiListener() {
            @Override
            public void onAppConfigLoaded(AppConfig appConfig) {
                // The config is stored before start() because later screens read it from App, for
                // example the profile form's preference rows.
                App.getInstance().setAppConfig(appConfig);
                start();
            }

            @Override
            public void onFailure(String message) {
                showError(message);
            }
        });
    }

    private void start() {
        // A blocked user's session ends here.
        if (getIntent().hasExtra("shouldBlock")) {
            // Ending the session before the isAuthNeeded check means that check is made on the
            // signed-out state.
            App.getInstance().getAppUser().logout();
        }
        if (App.getInstance().getAppUser().isAuthNeeded()) {
            // A guest gets the code-request screen and the start ends here, with no profile load.
            loadFragment(new AuthByPhoneGetCodeFragment(), false);
            return;
        }
        App.getInstance().getApi().getProfileApi().loadProfile(new OnProfileListener() {
            @Override
            public void onProfileLoad(User user) {
                // The user is stored in App before routing so the next screen finds it there.
                App.getInstance().getAppUser().setUser(user);
                manage(user);
            }

            @Override
            public void onFailure(String message) {
                showError(message);
            }
        });
    }

    /**
     * Picks the next screen from the loaded user. The checks run in order and the first match
     * wins, so a new user who also needs verification goes to registration, and a moderated user
     * with an unfilled profile goes to profile editing before verification.
     */
    private void manage(User user) {
        Intent intent;
        if (user.getRegistrationStatus() == AuthByPhoneFragment.REGISTRATION_STATUS_NEW_USER) {
            intent = new Intent(this, RegistrationActivity.class);
        } else if (user.getRegistrationStatus() == AuthByPhoneFragment.REGISTRATION_STATUS_MODERATED_USER && !user.isUserProfileFilled()) {
            intent = new Intent(this, TemplateActivity.class).putExtra("action_type", "edit_profile");
        } else if (user.getVerificationStatus() == AuthByPhoneFragment.VERIFICATION_STATUS_NEED_VERIFICATION
                || getIntent().hasExtra("shouldVerify")) {
            // The shouldVerify extra forces verification even when the server's status does not
            // ask for it, unless an earlier branch matched.
            intent = new Intent(this, TemplateActivity.class).putExtra("action_type", "verification");
        } else {
            intent = new Intent(this, MainActivity.class);
            // Only the main screen gets the launch extras, such as a notification's; getExtras()
            // is null when the launch had none.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        }
        // Clearing the task leaves the chosen screen as the only one, so back does not return to
        // the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * VK's sign-in result comes back to this activity; its token signs in through the server and
     * the start continues as after the phone sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isVkResult = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                App.getInstance().getApi().getAuthApi().authByVK(token.accessToken, token.userId, token.email, new onAuthListener() {
                    @Override
                    public void onAuthSuccess(String accessToken) {
                        App.getInstance().getAppUser().setAccessToken(accessToken);
                        // start() runs again with the new token, so the profile load and routing
                        // follow as they do for a stored session.
                        start();
                    }

                    @Override
                    public void onFailure(String message) {
                        showError(message);
                    }
                });
            }

            @Override
            public void onError(VKError error) {
            }
        });
        // VKSdk reports whether the result was its own; any other result goes to the default
        // handling.
        if (!isVkResult) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showError(String message) {
        // The snackbar stays until its action is tapped, and the retry reloads the config and
        // reruns the whole chain, whichever step failed.
        Snackbar.make(findViewById(R.id.fragment_wrapper), message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Повторить", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAppConfig();
                    }
                }).show();
    }
}
