/*
 * Holds an immutable copy of a set of order ids and the study list built from a list of series.
 * The cells of a viewing grid are looked up in that list to find the lowest and highest study
 * positions they show. The cells of a frame can also be counted when they match the frame's
 * current order under these ids.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.StudyMatcher;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;

import com.google.common.collect.ImmutableList;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Set;

class StudySelection {
	private final ImmutableList<OrderId> orderIds;
	private final ImmutableList<SeriesKey> studies;

	StudySelection(Set<OrderId> orderIds, List<Series> datasets) {

		this.studies = ImageNavigator.buildStudyList(datasets);
		this.orderIds = ImmutableList.copyOf(orderIds);

	}

	public ImmutableList<OrderId> getOrderIds() {
		return orderIds;
	}

	@Override
	public String toString() {
		// The study count is reported under the word datasets.
		return super.toString() + " has " + getStudyCount() + " datasets";
	}

	/**
	 * Returns the smallest study index among the cells, or -1 when no cell's study is in the list;
	 * for example, cells at indices 3, absent and 1 give 1.
	 */
	private int findFirstIndex(ViewingGridElementState[] cells) {

		int index = -1;

		for (ViewingGridElementState cell : cells) {

			int studyIndex = studies.indexOf(cell.getStudy());

			if (studyIndex == -1) {
				continue;
			} else if (index == -1 || index > studyIndex) {
				index = studyIndex;
			}
		}

		return index;
	}

	private int countImagesForOrder(ViewingFrame frame) {
		OrderId orderId = frame.getLayoutManager().getCurrentOrderId();
		int count = 0;
		for (ViewingGridElementState es : frame.getViewingArea().getCellArray()) {
			if (StudyMatcher.collectionMatchesOrder(orderId, orderIds, es.getOrderId())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Works like findFirstIndex but keeps the largest index; cells at indices 3, absent and 1 give
	 * 3, and -1 means no cell matched.
	 */
	final int findLastIndex(ViewingGridElementState[] cells) {

		int index = -1;

		for (ViewingGridElementState cell : cells) {

			int studyIndex = studies.indexOf(cell.getStudy());

			if (studyIndex == -1) {
				continue;
			}
			else if (index == -1 || index < studyIndex) {
				index = studyIndex;
			}
		}
		return index;
	}

	final int getStudyCount() {
		return studies.size();
	}

	private SeriesKey getStudy(int index) {
		return studies.get(index);
	}

	public int indexOfStudy(SeriesKey study) {
		return studies.indexOf(study);
	}

	public ImmutableList<SeriesKey> getStudies() {
		return studies;
	}
}
