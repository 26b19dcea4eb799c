package Viewer.Imaging.SliceDisplay;

import java.util.List;

/**
 * Represents something that can create a row of text item widgets out of a measurement entry.
 *
 */
interface RowFactory {
    /**
     * Called once per line, with lineIndex from 0 to lines.size() - 1 and lines being the entry's
     * own lines.
     */
    OverlayItem createRow(MeasurementState entry, List lines, int lineIndex);
}
