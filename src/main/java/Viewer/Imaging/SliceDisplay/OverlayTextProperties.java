/*
 * Immutable set of four strings for one element's overlay text.
 */
package Viewer.Imaging.SliceDisplay;

/**
 * How the overlay shows the value of one DICOM element: text before and after it, its unit, and an
 * optional printf-style format for numbers.
 */
public class OverlayTextProperties {
    private final String prefix;
    private final String unit;
    private final String suffix;
    /**
     * The format is held as given; this class never applies it, it only returns it.
     */
    private final String format;

    public OverlayTextProperties(String prefix, String unit, String suffix, String format) {
        this.prefix = prefix;
        this.unit = unit;
        this.suffix = suffix;
        this.format = format;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getUnit() {
        return unit;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getFormat() {
        return format;
    }

    /**
     * The text shown for an element without a value: "-" between the prefix and the unit and
     * suffix.
     */
    public String getDefaultText() {
        // Example: prefix "W: ", unit "mm" and suffix ")" give "W: -mm)". The format plays no
        // part, and a null part shows as the text null.
        return prefix + "-" + unit + suffix;
    }
}
