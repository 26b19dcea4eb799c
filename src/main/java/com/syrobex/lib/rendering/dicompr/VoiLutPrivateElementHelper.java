/*
 * Writes and reads the private elements that tie a Softcopy VOI LUT item to one of the image's
 * tabular VOI LUTs. addPrivateImsVoiLutElements stores each range as two doubles, the minimum at
 * value index 0 and the maximum at index 1, plus the table index at index 0. The getters read the
 * same entries at the same positions through a PrivateElement built with the same arguments.
 * Writer and readers must therefore keep these entries and indices in step.
 */
package com.syrobex.lib.rendering.dicompr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.tools.lib.math.DoubleRange;

/**
 * The private elements a Softcopy VOI LUT item carries when it holds one of the image's tabular
 * VOI LUTs: the index of that table, the window (as a range of real values) and the real pixel
 * value range it was made for.
 */
public final class VoiLutPrivateElementHelper {

    private VoiLutPrivateElementHelper() {
    }

    /** The table index, or Integer.MAX_VALUE when the item has none. */
    public static int getVoiLutIndex(DicomObject voiLutItem, int transferSyntax) throws DicomException {
        // Reads value index 0 of the index entry, the position addPrivateImsVoiLutElements writes
        // it to.
        return new PrivateElement(transferSyntax, 1).getPrivateSignedInteger(voiLutItem,
            PrivateElement.IMS_VOI_LUT_INDEX, 0);
    }

    /** @throws DicomException when the range is missing */
    public static DoubleRange getRealPixelValueRange(DicomObject voiLutItem, int transferSyntax) throws DicomException {
        return getRange(voiLutItem, transferSyntax, PrivateElement.IMS_VOI_LUT_REAL_PIXEL_VALUE_RANGE);
    }

    /** @throws DicomException when the range is missing */
    public static DoubleRange getRealWindowLevelRange(DicomObject voiLutItem, int transferSyntax) throws DicomException {
        return getRange(voiLutItem, transferSyntax, PrivateElement.IMS_VOI_LUT_WINDOW_LEVEL_VALUE_RANGE);
    }

    public static void addPrivateImsVoiLutElements(DicomObject voiLutItem, DoubleRange windowLevelRange,
            DoubleRange realPixelValueRange, int lutIndex, int transferSyntax) throws DicomException {
        // One PrivateElement serves all five writes. Each range's minimum goes to value index 0
        // and its maximum to index 1, matching getRange.
        PrivateElement element = new PrivateElement(transferSyntax, 1);
        element.setPrivateDouble(voiLutItem, PrivateElement.IMS_VOI_LUT_WINDOW_LEVEL_VALUE_RANGE,
            windowLevelRange.getMinimum(), 0);
        element.setPrivateDouble(voiLutItem, PrivateElement.IMS_VOI_LUT_WINDOW_LEVEL_VALUE_RANGE,
            windowLevelRange.getMaximum(), 1);
        element.setPrivateDouble(voiLutItem, PrivateElement.IMS_VOI_LUT_REAL_PIXEL_VALUE_RANGE,
            realPixelValueRange.getMinimum(), 0);
        element.setPrivateDouble(voiLutItem, PrivateElement.IMS_VOI_LUT_REAL_PIXEL_VALUE_RANGE,
            realPixelValueRange.getMaximum(), 1);
        element.setPrivateSignedInteger(voiLutItem, PrivateElement.IMS_VOI_LUT_INDEX, lutIndex, 0);
    }

    private static DoubleRange getRange(DicomObject item, int transferSyntax,
            com.syrobex.lib.dicomtools.PrivateElementEntry entry) throws DicomException {
        PrivateElement element = new PrivateElement(transferSyntax, 1);
        double minimum = element.getPrivateDouble(item, entry, 0);
        double maximum = element.getPrivateDouble(item, entry, 1);
        // A bound equal to Double.MAX_VALUE is taken as absent, so the whole read fails rather
        // than returning a range with only one real bound. A stored Double.MAX_VALUE is rejected
        // the same way.
        if (minimum == Double.MAX_VALUE || maximum == Double.MAX_VALUE) {
            throw new DicomException("Missing private " + entry + " in VOI LUT item");
        }
        return new DoubleRange(minimum, maximum);
    }
}
