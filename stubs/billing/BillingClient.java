// Stand-in for the billing library (no store here): it answers unpaid, and no purchase completes.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import billingdata.ConsumedPurchase;
import billingdata.Product;
import billingdata.Purchase;
import billingtypes.BillingResult;
import billingtypes.OwnershipStatus;

/**
 * Reports on the main looper, so the listener may be set after connect(). Nothing is owned but
 * what a test has recorded with setPurchasedForTest.
 */
public class BillingClient {

    private static final Set<String> purchasedForTest = new HashSet<>();

    private final List<String> subscriptionIds = new ArrayList<>();
    private BillingListener listener;
    private boolean restoreOnStart;
    private boolean connected;

    /**
     * The key would verify a store's signatures; with no store, nothing here is signed.
     */
    public BillingClient(Context context, String base64Key) {
    }

    /**
     * Test hook: records (or, with owned false, drops) a purchase of the product. Only this makes a
     * product owned.
     */
    public static void setPurchasedForTest(String productId, boolean owned) {
        if (owned) {
            purchasedForTest.add(productId);
        } else {
            purchasedForTest.remove(productId);
        }
    }

    public BillingClient setSubscriptionIds(List<String> ids) {
        subscriptionIds.addAll(ids);
        return this;
    }

    public BillingClient enableDebug() {
        return this;
    }

    /**
     * No purchase completes here, so there is never one to acknowledge.
     */
    public BillingClient enableAutoAcknowledge() {
        return this;
    }

    public BillingClient enableRestoreOnStart() {
        restoreOnStart = true;
        return this;
    }

    public void setBillingListener(BillingListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the products of the subscription ids and, with restore on start, the owned ones.
     */
    public BillingClient connect() {
        connected = true;
        report(() -> {
            List<Product> products = new ArrayList<>();
            List<Purchase> purchases = new ArrayList<>();
            for (String id : subscriptionIds) {
                Product product = new Product(id);
                products.add(product);
                if (getOwnershipStatus(product) == OwnershipStatus.YES) {
                    purchases.add(new Purchase(product));
                }
            }
            listener.onProductsFetched(products);
            if (restoreOnStart) {
                listener.onPurchasedProductsFetched(BillingResult.OK, purchases);
            }
        });
        return this;
    }

    /**
     * There is no store to pay in: the flow completes no purchase and reports BILLING_UNAVAILABLE.
     */
    public void launchPurchaseFlow(Activity activity, String productId) {
        report(() -> {
            listener.onPurchaseConsumedResult(this, new ConsumedPurchase(BillingResult.BILLING_UNAVAILABLE));
        });
    }

    public OwnershipStatus getOwnershipStatus(Product product) {
        return purchasedForTest.contains(product.getProductId()) ? OwnershipStatus.YES : OwnershipStatus.NO;
    }

    public void endConnection() {
        connected = false;
    }

    private void report(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected && listener != null) {
                event.run();
            }
        });
    }
}
