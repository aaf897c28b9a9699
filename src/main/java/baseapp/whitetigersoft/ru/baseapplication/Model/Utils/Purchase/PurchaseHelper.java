/*
 * Each fetchSku call wraps one price lookup and its reply in a Runnable. The Runnable runs at once
 * when the billing processor is initialized or failed is set. Otherwise it waits in pending until
 * onBillingInitialized, or an error before initialization, runs the whole queue. Once failed is
 * set, lookups skip the billing call and report onFailure.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BasePurchaseListener;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the prices of the in-app products through Google Play's billing service. Requests made
 * before the service is bound wait for it; every answer arrives on the UI thread.
 */
public class PurchaseHelper implements BillingProcessor.IBillingHandler {
    /**
     * Created in the constructor; its connection result arrives through the callbacks below.
     */
    private final BillingProcessor billingProcessor;
    /**
     * Hands replies to the main looper, whichever thread ran the lookup.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Lookups requested before the connection settled; drained and cleared by runPending.
     */
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Set when the connection fails before initializing; after that, no lookup touches the billing
     * processor.
     */
    private boolean failed;

    public PurchaseHelper(Context context) {
        billingProcessor = new BillingProcessor(context, null, this);
    }

    public void fetchSku(final String googlePlayInAppId, final PurchaseHelperListener listener) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // Runs on the thread that runs the request: the caller's, or the one delivering
                // the billing callback. A failed connection skips the call and yields null.
                final SkuDetails details = failed ? null : billingProcessor.getPurchaseListingDetails(googlePlayInAppId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result, whether from a failed connection or from the lookup
                        // itself, is reported as onFailure.
                        if (details == null) {
                            listener.onFailure();
                        } else {
                            listener.onSumLoaded(details.priceText);
                        }
                    }
                });
            }
        };
        // Once the connection has settled either way, the lookup runs at once; otherwise it is
        // queued.
        if (billingProcessor.isInitialized() || failed) {
            request.run();
        } else {
            pending.add(request);
        }
    }

    /**
     * Runs queued lookups in request order, then empties the list so that none runs twice.
     */
    private void runPending() {
        for (Runnable request : pending) {
            request.run();
        }
        pending.clear();
    }

    @Override
    public void onBillingInitialized() {
        runPending();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // An error after a successful start neither sets failed nor drains the queue.
        if (!billingProcessor.isInitialized()) {
            failed = true;
            runPending();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * Adds the price callback to BasePurchaseListener. Its default does nothing, so callers
     * override it to receive the price text.
     */
    public static class PurchaseHelperListener extends BasePurchaseListener {
        public void onSumLoaded(String price) {
        }
    }
}
