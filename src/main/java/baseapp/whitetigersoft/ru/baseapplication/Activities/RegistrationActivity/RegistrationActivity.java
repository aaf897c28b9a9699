/*
 * Shows the registration screen for a new user in the shared template layout; SplashActivity opens
 * it, after clearing the task, when the loaded user's status marks them new.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment.RegistrationFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.R;

/**
 * Hosts the registration of a new user.
 */
public class RegistrationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // No up arrow is enabled here, unlike the other template hosts.
        loadFragment(new RegistrationFragment(), false);
    }
}
