package Viewer.Imaging.MeasurementTools;

import java.util.List;

/**
 * Row range to scan, and the IntRange column spans inside one row.
 */
public interface RoiChunkSource {
	IntRange getSpanRange();

	List getSpansInRow(int rowIndex);
}
