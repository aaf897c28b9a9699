/*
 * Runs the two-step phone change screen: it sets the layout, shows ChangePhoneGetCodeFragment
 * first, then sets up the toolbar. The toolbar's navigation click and a back-stack listener work
 * together so that the up arrow tracks whether any fragment entry is on the back stack.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.ChangePhoneActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.R;

public class ChangePhoneActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initComponents();
    }

    private void initComponents() {
        setTitle("Смена номера");
        // This is loaded before initToolbar, so the back-stack listener is not registered yet when
        // the first fragment goes in; it passes false here, while the follow-up fragment passes
        // true.
        loadFragment(new ChangePhoneGetCodeFragment(), false);
        initToolbar();
    }

    private void initToolbar(){
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A navigation click pops one entry only when there is one; with an empty stack it
                // just hides the arrow.
                if (getSupportFragmentManager().getBackStackEntryCount()>0){
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportFragmentManager().popBackStack();
                }else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
        });
        initBackStackListener();
    }

    private void initBackStackListener(){
        // This runs after every back-stack change, whether caused by the toolbar, system back, or
        // a new fragment, so the arrow is shown exactly while the entry count is above zero.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount()>0){
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

}
