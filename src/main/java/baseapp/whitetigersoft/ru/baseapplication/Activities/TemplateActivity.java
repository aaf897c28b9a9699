/*
 * Shows one screen picked by the "action_type" extra in the shared layout with an up arrow;
 * SplashActivity opens it for profile editing and for verification.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.EditProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.VerificationFragment.VerificationFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.R;

/**
 * Hosts one screen chosen by the "action_type" extra: "edit_profile" or "verification".
 */
public class TemplateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The constant is compared first, so a missing extra gives null and matches neither
        // branch, leaving the screen with no fragment.
        if ("edit_profile".equals(getIntent().getStringExtra("action_type"))) {
            loadFragment(new EditProfileFragment(), false);
        } else if ("verification".equals(getIntent().getStringExtra("action_type"))) {
            loadFragment(new VerificationFragment(), false);
        }
    }
}
