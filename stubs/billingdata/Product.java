// Stand-in for the billing library (no store here): it answers unpaid, and no purchase completes.
package billingdata;

public class Product {

    private final String productId;

    public Product(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
