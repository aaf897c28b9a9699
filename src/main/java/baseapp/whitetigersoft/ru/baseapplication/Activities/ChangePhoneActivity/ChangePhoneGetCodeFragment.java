/*
 * First step of the phone change: it reads a number from a masked field and asks PhoneAuthForm for
 * a code. On success it opens ChangePhoneFragment with the form's phone as the "phone" argument.
 * The button is disabled and a progress bar shown while the request runs; either answer re-enables
 * the button, and a failure shows the form's first error.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.ChangePhoneActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Forms.PhoneAuthForm;
import baseapp.whitetigersoft.ru.baseapplication.R;

import br.com.sapereaude.maskedEditText.MaskedEditText;

public class ChangePhoneGetCodeFragment extends BaseFragment{

    private EditText phoneEditText;
    private Button getCodeBtn;
    private PhoneAuthForm phoneForm;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and returned again when onCreateView reruns on the same
        // instance, such as on return from the back stack, so the typed number and the form
        // survive.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_get_code_by_phone, container, false);
            phoneForm = new PhoneAuthForm();
            initComponents(view);
        }
        return view;
    }

    private void initComponents(View view) {
        phoneEditText = (EditText) view.findViewById(R.id.masked_edit_text_phone_number);
        getCodeBtn = (Button) view.findViewById(R.id.button_get_code_by_phone);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAuthCode();
            }
        });
    }

    private void getAuthCode() {
        getCodeBtn.setEnabled(false);
        showProgressBar();
        // The number is the first two displayed characters followed by the field's raw unmasked
        // text; the field needs at least two displayed characters.
        String phone = phoneEditText.getText().toString().substring(0,2) + ((MaskedEditText)phoneEditText).getRawText();
        phoneForm.setPhone(phone);
        phoneForm.getAuthCode(new OnSubmitListener() {
            @Override
            public void onSuccess() {
                getCodeBtn.setEnabled(true);
                hideProgressBar();
                loadChangePhoneFragment();
            }

            @Override
            public void onFailure() {
                getCodeBtn.setEnabled(true);
                hideProgressBar();
                showSnackbar(phoneForm.getFirstError());
            }
        });
    }

    private void loadChangePhoneFragment(){
        Bundle bundle = new Bundle();
        // Stored under "phone", the key that ChangePhoneFragment reads back with getString.
        bundle.putCharSequence("phone", phoneForm.getPhone());
        ChangePhoneFragment changePhoneFragment = new ChangePhoneFragment();
        changePhoneFragment.setArguments(bundle);
        // Passes true, unlike the first fragment in ChangePhoneActivity, so popping the back stack
        // there leads back to this screen.
        loadFragment(changePhoneFragment, true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard opened for the phone field once this fragment is gone.
        hideKeyboard();
    }
}
