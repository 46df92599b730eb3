// Stand-in for the billing library (no store here): it answers unpaid, and no purchase completes.
package billingtypes;

public enum OwnershipStatus {
    YES,
    NO
}
