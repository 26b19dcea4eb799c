/*
 * Walks a RoiChunkSource row by row and yields each column span as a RoiChunk whose y is the row.
 * The queue always holds spans of the current row only, and the next non-empty row is loaded
 * whenever the queue empties.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RoiIterator implements Iterator<RoiChunk> {

	private final ImageId image;
	private final RoiChunkSource source;
	private final List pendingSpans;
	private int currentRow;
	private int endRow;

	public RoiIterator(ImageId image, RoiChunkSource source) {
		this.source = source;
		this.image = image;

		IntRange spanRange = this.source.getSpanRange();
		// Starting one row early and stopping one row past getEnd lets the first increment in
		// advance land on the start row and still scans the end row: a range of 3 to 5 scans rows
		// 3, 4 and 5.
		currentRow = spanRange.getStart() - 1;
		endRow = spanRange.getEnd() + 1;
		pendingSpans = new LinkedList();
		advance();
	}

	@Override
	public boolean hasNext() {
		return !pendingSpans.isEmpty();
	}

	@Override
	public RoiChunk next() {
		// The chunk must be built before advance, which may move currentRow on; calling next when
		// hasNext is false makes remove(0) throw IndexOutOfBoundsException.
		RoiChunk chunk = toChunk((IntRange) pendingSpans.remove(0));
		advance();
		return chunk;
	}

	private void advance() {
		while (pendingSpans.isEmpty()) {
			currentRow++;
			if (currentRow >= endRow) {
				return;
			}
			pendingSpans.addAll(source.getSpansInRow(currentRow));
		}
	}

	private RoiChunk toChunk(IntRange range) {
		Point pos = new Point(range.getStart(), currentRow);
		return new RoiChunk(image, pos, range.getLength());
	}

	/** Not supported */
	@Override
	public void remove() {
		throw new UnsupportedOperationException("RoiIterator does not support remove()");
	}
}
