/*
 * Callback base whose methods are all empty, so subclasses override only the outcomes they handle.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener;

public class BaseApiListener {
    public void onSuccess() {}
    public void purchaseSumLoad(String purchaseSum) {}
    public void onFailure() {}
    public void onFailure(int messageRes) {}
    public void onFailure(String message) {}
}
