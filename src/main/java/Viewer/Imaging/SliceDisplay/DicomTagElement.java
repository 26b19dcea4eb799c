/*
 * Produces the overlay text for one DICOM element. The constructor appends the formatted tag to
 * the display name only when the tag is positive. computeText reads the element through the series
 * header of the proper dataset for the proper image, turns it into a UI string, and wraps it in
 * the prefix, unit and suffix looked up for the tag. Numeric values are reformatted with the tag's
 * format when one is set.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class DicomTagElement extends OverlayAnnotation {
    private final int tag;

    DicomTagElement(String name, int tag) {
        super(
            name,
            OverlayElements.toDisplayName(name) + (tag > 0 ? " " + OverlayElements.formatTag(tag) : ""));
        this.tag = tag;
    }

    @Override
    public String computeText(Overlay overlay, ImageDataset dataset, ImageId image, ImageDataset properDataset, ImageId properImage) {
        // The lookup can return null for a tag with no display properties; prefix, unit and suffix
        // then all stay empty.
        OverlayTextProperties dicomElementProperties =  DicomOverlayElementDisplayProperties.lookup(tag);
        String prefix = "";
        String unit = "";
        String suffix = "";
        if (dicomElementProperties != null){
            prefix = dicomElementProperties.getPrefix();
            unit = dicomElementProperties.getUnit();
            suffix = dicomElementProperties.getSuffix();
        }
        SeriesHeader seriesHeader = properDataset.getSeriesHeader();
        String value = SeriesHeader.getElementUiString(tag, readValue(seriesHeader.getValueAccessor(properImage)));

        if (StringCheck.isStringBlank(prefix)) {
            prefix = "";
        }

        if (StringCheck.isStringBlank(value)) {
            if (overlay.isHidingEmptyValues()) {
                return "";
            }
            // A blank value becomes a dash inside its decorations, so prefix "HR " and unit " bpm"
            // give "HR - bpm", unless the overlay hides empty values.
            return prefix + "-" + unit + suffix;
        }

        if (dicomElementProperties != null && dicomElementProperties.getFormat() != null){
            try {
                // Double.valueOf throws on non-numeric text and the catch keeps the value as read;
                // a format of "%.2f" turns "3.14159" into "3.14".
                double valueDouble = Double.valueOf(value);
                value = new PrintfFormat(dicomElementProperties.getFormat()).sprintf(valueDouble);
            } catch(Exception e){
                //the value may not be numeric; it is then shown unformatted
            }
        }

        if (StringCheck.isStringBlank(unit)) {
            unit = "";
        }
        if (StringCheck.isStringBlank(suffix)) {
            suffix = "";
        }

        return prefix + value + unit + suffix;
    }


    protected int getTag() {
        return tag;
    }

    /**
     * Subclasses can override this to read the element differently; whatever it returns still goes
     * through SeriesHeader.getElementUiString.
     */
    protected Object readValue(ImageDicomValueAccessor valueAccessor) {
        return valueAccessor.getElementValue(tag);
    }
}
