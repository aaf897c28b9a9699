package baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment;

/**
 * Default no-op listener; subclasses override only the events they need.
 */
public class BasePurchaseListener {

    public void purchaseSumLoad(String sum) {
        //nothing to do here
    }

    public void onSuccess(String sum) {
        //nothing to do here
    }

    public void onFailure() {
        //nothing to do here
    }

}
