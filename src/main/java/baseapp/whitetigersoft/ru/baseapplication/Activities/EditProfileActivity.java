/*
 * Shows the profile editing screen in the shared template layout, with an up arrow in the toolbar,
 * loading the fragment once in onCreate as TemplateActivity does for its "edit_profile" action.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.EditProfileFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.R;

/**
 * Hosts the edit-profile screen that the own profile opens while the profile is unfilled.
 */
public class EditProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar() returns the toolbar set on the line above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadFragment(new EditProfileFragment(), false);
    }
}
