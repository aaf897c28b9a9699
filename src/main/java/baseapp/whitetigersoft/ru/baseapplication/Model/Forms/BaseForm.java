/*
 * Base for forms that gather validation messages in one list. A subclass's validate first calls
 * super.validate to clear old messages, then calls addError for each failure. Callers then read
 * hasErrors, getErrors or getFirstError.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Forms;

import java.util.ArrayList;

abstract public class BaseForm {

    private ArrayList<String> errors = new ArrayList<>();

    public Boolean validate(){
        errors.clear();
        // Returns false, so a subclass must override validate to report success.
        return false;
    }

    public void addError(String error){
        if(errors != null){
            errors.add(error);
        }
    }

    public Boolean hasErrors(){
        return (errors != null && !errors.isEmpty());
    }

    public ArrayList<String> getErrors(){
        return errors;
    }

    public String getFirstError(){
        if(errors.size()>0){
            return errors.get(0);
        }
        // An empty string means no errors are stored.
        return "";
    }
}
