package com.syrobex.viewer.dicomstorage;

import org.apache.commons.lang.math.IntRange;

/**
 * Data structure describing a run of consecutive pixels on a given image row that were accepted
 * by a pixel predicate.
 *
 * Sub-regions of the image are computed from these runs of pixels.
 *
 */
public class PixelRun {
 	final int row;
	private final IntRange columns;
	private final IntRange expandedColumns;
	/**
	 * 0 means not yet labelled. Real ids start at 1.
	 */
	private int componentId = 0;

	public PixelRun(int start, int end, int row) {
		columns = new IntRange(start, end);
		// Widened by one column so runs that only touch diagonally link, e.g. [5,9] and [10,12] on
		// adjacent rows.
		expandedColumns = new IntRange(start - 1, end + 1);
		this.row = row;
	}

	/**
	 * Construct a new run that is the merger of this the current run with another.
	 *
	 * @param run The other run to merge with this
	 * @return a new PixelRun spanning from the left of this run to the right of the given one
	 */
	public PixelRun mergeWith(PixelRun run) {
		// Assumes the given run lies to the right of this one. It keeps this run's component id.
		PixelRun newRun = new PixelRun(getStart(), run.getEnd(), row);
		newRun.setComponentId(getComponentId());
		return newRun;
	}

	public int getStart() {
		return columns.getMinimumInteger();
	}

	public int getEnd() {
		return columns.getMaximumInteger();
	}

	public IntRange getColumns() {
		return columns;
	}

	public int getLength() {
		return getEnd() - getStart() + 1;
	}

	/**
	 * The component(sub-region) which current run belongs to.
	 * @return the component Id of current run.
	 */
	public int getComponentId() {
		return componentId;
	}

	/**
	 * SetCompenent id for current run.
	 * @param componentId component id.
	 */
	void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	/**
	 * Rows are not compared. Callers pass only runs from adjacent sampled rows.
	 */
	final boolean overlaps(PixelRun run) {
		return run.columns.overlapsRange(columns) || run.expandedColumns.overlapsRange(columns)
				|| run.columns.overlapsRange(expandedColumns);
	}
}
