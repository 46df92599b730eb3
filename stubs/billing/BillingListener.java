// Stand-in for the billing library (no store here): it answers unpaid, and no purchase completes.
package billing;

import java.util.List;

import billingdata.ConsumedPurchase;
import billingdata.Product;
import billingdata.Purchase;
import billingtypes.BillingResult;

public interface BillingListener {
    void onProductsFetched(List<Product> products);

    void onPurchasedProductsFetched(BillingResult billingResult, List<Purchase> purchases);

    void onProductsPurchased(List<Purchase> purchases);

    void onPurchaseAcknowledged(Purchase purchase);

    void onPurchaseConsumed(Purchase purchase);

    void onPurchaseConsumedResult(BillingClient client, ConsumedPurchase consumedPurchase);
}
