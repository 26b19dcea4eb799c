/*
 * Holds constants only; the private constructor prevents instances.
 */
package MelvaVo;

/**
 * Identifies this product to the licensing commands.
 */
public final class ProductInfo {

    /** The application name in upper case, as command strings are written. */
    public static final String PRODUCT_CODE = "MELVAVO";

    private ProductInfo() {
    }
}
