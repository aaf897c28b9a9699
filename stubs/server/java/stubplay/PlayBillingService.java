// Stand-in for Google Play's in-app billing service (com.android.vending, IInAppBillingService v3),
// which can't be had here: knows the prices of the app config's products, lists what was bought
// until it is consumed, and answers every purchase unpaid unless a test has let one through.
// Signs nothing: no key.
package stubplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayBillingService extends Service {
    private static final String[][] PRODUCTS = {
            {"premium_1m", "Премиум на 1 месяц", "299000000"}, {"premium_3m", "Премиум на 3 месяца", "699000000"}};
    private static PlayBillingService current;
    private final Map<String, String> owned = new LinkedHashMap<>();
    private int allowed;

    /** Lets the next purchase on this device go through, as if the user had paid. */
    public static synchronized void letOnePurchaseThrough() {
        current.allowed++;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (PlayBillingService.class) {
            current = this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static Bundle answer(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    private static String[] product(String sku) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(sku)) return p;
        }
        return null;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only "inapp" is supported here; real Play Billing also answers 0 for "subs" at API 3
            // where the device supports subscriptions.
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                String[] p = product(sku);
                if (p == null || !"inapp".equals(type)) continue;
                long micros = Long.parseLong(p[2]);
                try {
                    details.add(new JSONObject().put("productId", p[0]).put("type", type).put("title", p[1])
                            .put("description", p[1]).put("price", micros / 1000000 + " ₽")
                            .put("price_amount_micros", micros).put("price_currency_code", "RUB").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            Bundle b = answer(0);
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            if (product(sku) == null || !"inapp".equals(type)) return answer(4);
            synchronized (PlayBillingService.class) {
                if (owned.containsKey(sku)) return answer(7);
            }
            Intent buy = new Intent(PlayBillingService.this, BuyActivity.class).putExtra("packageName", packageName)
                    .putExtra("productId", sku).putExtra("developerPayload", developerPayload);
            Bundle b = answer(0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayBillingService.this, sku.hashCode(), buy,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // continuationToken is ignored and every purchase comes back in one page with no
            // INAPP_CONTINUATION_TOKEN, unlike Play, which can page the list.
            ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
            synchronized (PlayBillingService.class) {
                for (Map.Entry<String, String> e : owned.entrySet()) {
                    if (!"inapp".equals(type)) break;
                    skus.add(e.getKey());
                    data.add(e.getValue());
                    signatures.add("");
                }
            }
            Bundle b = answer(0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (PlayBillingService.class) {
                for (Iterator<String> it = owned.values().iterator(); it.hasNext(); ) {
                    try {
                        if (new JSONObject(it.next()).getString("purchaseToken").equals(purchaseToken)) {
                            it.remove();
                            return 0;
                        }
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return 8;
        }

        @Override
        public int stub(int apiVersion, String packageName, String type) {
            return 3;
        }

        // This call and the three after it always answer 3 (billing unavailable) here, while Play
        // serves them, subscription replacement and purchase history among them, on newer API
        // versions.
        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
            return answer(3);
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
            return answer(3);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
            return answer(3);
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
            return 3;
        }
    };

    /** Play's purchase screen: the user doesn't pay (cancelled) unless a test let this purchase through. */
    public static class BuyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent in = getIntent();
            synchronized (PlayBillingService.class) {
                if (current.allowed == 0) {
                    setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
                } else {
                    current.allowed--;
                    String sku = in.getStringExtra("productId");
                    String data;
                    try {
                        data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                                .put("packageName", in.getStringExtra("packageName")).put("productId", sku)
                                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                                .put("developerPayload", in.getStringExtra("developerPayload"))
                                .put("purchaseToken", UUID.randomUUID().toString()).toString();
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    current.owned.put(sku, data);
                    setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                            .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", ""));
                }
            }
            finish();
        }
    }
}
