// Stand-in for the billing library (no store here): it answers unpaid, and no purchase completes.
package billingtypes;

/**
 * The result of a billing request.
 */
public enum BillingResult {
    OK,
    BILLING_UNAVAILABLE
}
