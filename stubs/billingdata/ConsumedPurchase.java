// Stand-in for the billing library (no store here): it answers unpaid, and no purchase completes.
package billingdata;

import billingtypes.BillingResult;

/**
 * The outcome of a request that did not complete, as the listener's onPurchaseConsumedResult gets it.
 */
public class ConsumedPurchase {

    private final BillingResult result;

    public ConsumedPurchase(BillingResult result) {
        this.result = result;
    }

    /**
     * The result of the request (the name the app reads it by).
     */
    public BillingResult getPurchaseToken() {
        return result;
    }
}
