/*
 * Collects an email for password recovery, checks only that it is non-empty, and asks the auth API
 * to start recovery. The server's boolean answer decides whether the listener gets onSuccess or
 * onFailure, and transport errors are stored in the error list first.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.AuthApi.OnRecoveryPasswordListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.OnSubmitListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;

public class RecoveryPasswordForm  extends BaseForm {

    private String email;

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public Boolean validate(){
        super.validate();
        // setEmail must have run first; a null email throws NullPointerException here.
        if(this.email.length() == 0){
            // A hard-coded literal is used here, unlike the string resources used by
            // PhoneAuthForm.
            addError("Неверный email");
            return false;
        }

        return true;
    }

    public void submit(final OnSubmitListener listener){

        if(!validate()){
            listener.onFailure();
            return;
        }

        final RecoveryPasswordForm ref = this;

        App.getInstance().getApi().getAuthApi().recoveryPassword(email,new OnRecoveryPasswordListener() {
            @Override
            public void onRecoveryPasswordSuccess(Boolean ok) {
                if(ok){
                    listener.onSuccess();
                } else {
                    // A false answer adds no error, so getFirstError returns an empty string for
                    // this failure.
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(String error) {
                ref.addError(error);
                listener.onFailure();
            }
        });
    }
}
