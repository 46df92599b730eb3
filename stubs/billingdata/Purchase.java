// Stand-in for the billing library (no store here): it answers unpaid, and no purchase completes.
package billingdata;

/**
 * An owned product.
 */
public class Purchase {

    private final Product product;

    public Purchase(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public String getProductId() {
        return product.getProductId();
    }
}
