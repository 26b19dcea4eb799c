package Viewer.Imaging.MeasurementTools;

import java.util.List;

/**
 * Row range to scan, and the IntRange2 column spans inside one row.
 */
public interface RoiChunkSource {
	IntRange2 getSpanRange();

	List getSpansInRow(int rowIndex);
}
