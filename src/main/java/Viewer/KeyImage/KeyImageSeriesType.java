package Viewer.KeyImage;

/**
 * Type-safe series label constants. The private constructor allows only these two instances, and
 * the assertion keeps each value at most 16 characters.
 */
public final class KeyImageSeriesType {

    public static final KeyImageSeriesType KEY_IMAGES = new KeyImageSeriesType("IMS KEY IMAGES");
    public static final KeyImageSeriesType TF_IMAGES = new KeyImageSeriesType("IMS TF IMAGES");

    private String value;
    private KeyImageSeriesType(String value) {
        this.value = value;
        assert (this.value.length() <= 16);
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
