/*
 * Holds a phone number and a confirmation code, strips the phone down to '+' and digits, validates
 * both, and sends them to the auth or profile API through the App singleton. getAuthCode checks
 * only the phone, while submit and changePhone also require a non-empty code. On any failure the
 * message goes into the form's error list before the listener hears onFailure, so the caller can
 * read it with getFirstError.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.AuthApi.onAuthListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneAuthForm extends BaseForm {

    private String phone;
    private String code;

    /**
     * Minimum length after filtering. For example, "+79123456789" has 12 characters
     * and passes, while "9123456789" has 10 and fails.
     */
    public static final int MIN_PHONE_LENGTH = 11;

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        // The input must not be null. The number is rebuilt character by character, so "+7 (912)
        // 345-67-89" becomes "+79123456789"; a '+' is kept wherever it appears, not only at the
        // start.
        this.phone = "";
        // only '+' and digits are kept
        Character[] allowedSymbols = new Character[]{'+','0','1','2','3','4','5','6','7','8','9'};
        List<Character> allowedSymbolsList = Arrays.asList(allowedSymbols);
        ArrayList<Character> characters = new ArrayList<>(allowedSymbolsList);
        for (int i = 0; i < phone.length(); i++) {

            this.phone = this.phone + (characters.indexOf(phone.charAt(i)) != -1 ?  phone.charAt(i) : "");
        }
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Checks the phone alone, for requesting a code before the user has one; it clears earlier
     * errors just as validate does.
     */
    private Boolean validatePhone(){
        super.validate();
        if(this.phone.length() < MIN_PHONE_LENGTH){
            addError(App.getInstance().getString(R.string.string_wrong_phone_number));
            return false;
        }
        return true;
    }

    @Override
    public Boolean validate(){
        super.validate();
        // setPhone must have run first; a null phone throws NullPointerException here.
        if(this.phone.length() < MIN_PHONE_LENGTH){
            addError(App.getInstance().getString(R.string.string_wrong_phone_number));
            return false;
        }

        // setCode must have run first; a null code throws here, while an empty one is reported as
        // a wrong code.
        if(this.code.length() == 0){
            addError(App.getInstance().getString(R.string.string_wrong_code));
            return false;
        }

        return true;
    }

    public void getAuthCode(final OnSubmitListener listener){

        if(!validatePhone()){
            listener.onFailure();
            return;
        }

        // Gives the anonymous listener a handle on this form, so server errors land in this form's
        // error list.
        final PhoneAuthForm ref = this;

        App.getInstance().getApi().getAuthApi().getCode(phone, new BaseApiListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                ref.addError(error);
                listener.onFailure();
            }
        });
    }

    public void submit(final OnSubmitListener listener){

        if(!validate()){
            listener.onFailure();
            return;
        }

        final PhoneAuthForm ref = this;

        App.getInstance().getApi().getAuthApi().authByPhone(phone, code, new onAuthListener() {
            @Override
            public void onAuthSuccess(String accessToken) {
                // The token is stored before the caller is notified, so the caller already sees
                // the user as signed in.
                App.getInstance().getAppUser().setAccessToken(accessToken);
                listener.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                ref.addError(error);
                listener.onFailure();
            }
        });

    }

    public void changePhone(final OnProfileListener listener){
        if(!validate()){
            listener.onFailure();
            return;
        }

        final PhoneAuthForm ref = this;

        App.getInstance().getApi().getProfileApi().changePhone(phone, code, new OnProfileListener() {
            @Override
            public void onPhoneChange(boolean success) {
                if(success){
                    // The confirmation text also goes into the error list, so hasErrors is true
                    // even though onSuccess runs.
                    ref.addError(App.getInstance().getString(R.string.string_phone_number_successful_changed));
                    listener.onSuccess();
                    return;
                }

                ref.addError(App.getInstance().getString(R.string.string_couldnt_change_phone_number));
                listener.onFailure();
            }

            @Override
            public void onFailure() {
                // No server message is available here, so a generic failure text is stored
                // instead.
                ref.addError(App.getInstance().getString(R.string.string_couldnt_change_phone_number));
                listener.onFailure();
            }

            @Override
            public void onFailure(String error) {
                ref.addError(error);
                listener.onFailure();
            }
        });
    }



}
