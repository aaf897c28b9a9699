package baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Purchase;

import android.content.Intent;
import android.os.Bundle;

import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ApiListener.BaseApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.ProfileApi.OnProfileListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseActivity.BaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Buys the in-app product given in "purchaseId" through Google Play's billing service, tells the
 * server about it, consumes it and returns RESULT_OK; RESULT_CANCELED when nothing was bought.
 */
public class PurchaseActivity extends BaseActivity implements BillingProcessor.IBillingHandler {
    private BillingProcessor billingProcessor;
    private String purchaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchaseId = getIntent().getStringExtra("purchaseId");
        // Every exit that does not reach a later setResult(RESULT_OK) returns RESULT_CANCELED,
        // including back presses, billing errors and server failures.
        setResult(RESULT_CANCELED);
        // This activity is its own billing handler, so the purchase starts only once
        // onBillingInitialized is called.
        billingProcessor = new BillingProcessor(this, null, this);
    }

    @Override
    public void onBillingInitialized() {
        // If the purchase flow cannot be started, the screen closes with the RESULT_CANCELED set
        // in onCreate.
        if (!billingProcessor.purchase(this, purchaseId)) {
            finish();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        App.getInstance().getApi().getPaymentApi().purchaseProVersion(productId, new BaseApiListener() {
            @Override
            public void onSuccess() {
                // Once the server has it, the product is used up at Play, so the next purchase is paid again.
                billingProcessor.consumePurchase(productId);
                // The screens read the subscription from the cached user, so it is reloaded first.
                App.getInstance().getApi().getProfileApi().loadProfile(new OnProfileListener() {
                    @Override
                    public void onProfileLoad(User user) {
                        App.getInstance().getAppUser().setUser(user);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        // The server already has the purchase, so it still counts as bought; only
                        // the cached user may be out of date.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // The product is not consumed here and the result stays RESULT_CANCELED.
                showToast(message);
                finish();
            }
        });
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the billing processor's purchase dialog are handled by it; all other results
        // go to the base activity.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the billing service is let go while the activity
        // still exists.
        billingProcessor.release();
        super.onDestroy();
    }
}
