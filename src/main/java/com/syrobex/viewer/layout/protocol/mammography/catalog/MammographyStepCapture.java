/*
 * Captures the mammography images currently laid out in the viewing area as a reusable step
 * definition. capture reads the grid through DefaultViewingAreaGridInspector and reports problems
 * through DefaultUserMessageDisplay. It passes a successful capture to an editor and stores the
 * edited step in a repository. captureSimpleStep requires a grid that collapses to an even column
 * count, then reads and checks the view in each viewport. It orders the views row by row across
 * all monitors and, for dorsal orientation, swaps left/right pairs. Every failed check shows one
 * message and ends the capture with null.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.DatasetInspectors;
import MelvaVo.SeriesImageList;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JOptionPane;

public class MammographyStepCapture {

	private static final String TITLE_NON_UNIFORM_GRID_WARNING = "Chose Symmetrical Layout";
	static final String NON_UNIFORM_GRID_WARNING = "You must have the same amount of series viewports on each monitor."
			+ "\nPlease select a symmetrical layout, such as 1x1, 1x2, 4x4, etc.";

	static final String UNIQUE_VIEWS_WARNING = "Cannot capture steps with duplicate views.";

	private static final String TITLE_MAMMOGRAPHY_VIEW_CODE_ERROR = "Undetected Views";
	static final String MAMMOGRAPHY_VIEW_CODE_ERROR = "System is unable to detect the view type (e.g.,MLO, CC).";

	private static final String TITLE_IMAGE_LATERALITY_ERROR = "Unable to detect the Image Laterality";
	static final String IMAGE_LATERALITY_ERROR = "System is unable to detect the Image Laterality.";

	private static final String TITLE_CANNOT_CAPTURE_VIEW_WARNING = "Missing Privilege";
	static final String CANNOT_CAPTURE_VIEW_WARNING
		= "The privilege for tomosynthesis allows you this functionality.\n"
		+ "Please see your PACS administrator for more information.";

	private static final String TITLE_ALL_DATASET_MUST_BE_OF_MODALITY_MG_WARNING= "Layout Capture Warning";
	static final String ALL_DATASET_MUST_BE_OF_MODALITY_MG_WARNING
			= "Viewports cannot be empty and must contain images of \nmodality - type MG only. ";

	/**
	 * Title of the warning below, shown when a dorsal user captures a layout that reads as
	 * ventral.
	 */
	private static final String UNEXPECTED_DORSAL_ORIENTATION = "Unexpected Dorsal Orientations";
	private static final String UNEXPECTED_DORSAL_ORIENTATION_WARNING
			= "Cannot capture a Ventral Viewing layout while using\na Dorsal Viewing user preference. ";

	public static void capture(ViewingFrame viewingFrame, Predicate<MammographyViewCode> privilegeFilter) {
		DefaultUserMessageDisplay userMessageDisplay = new DefaultUserMessageDisplay(viewingFrame);
		SimpleMammographyStepDefinition capturedStep = captureSimpleStep(new DefaultViewingAreaGridInspector(
				viewingFrame), userMessageDisplay, viewingFrame.getSession().getOrientation(), privilegeFilter);
		// A null step means a check failed and its message has already been shown, so nothing is
		// edited or stored.
		if (capturedStep == null) {
			return;
		}

		StepDefinition editedStep = MammographyStepCaptureEditor.edit(viewingFrame, capturedStep);
		// A null from the editor likewise ends the capture without adding a step to the
		// repository.
		if (editedStep == null) {
			return;
		}

		MammographyStepCaptureRepository.addCapturedStep(editedStep);
	}

	static SimpleMammographyStepDefinition captureSimpleStep(
		ViewingAreaGridInspector viewingAreaGridInspector,
		UserMessageDisplay userMessageDisplay,
		AnatomicalOrientation anatomicalOrientation,
		Predicate<MammographyViewCode> privilegeFilter) {
		GridSize gridLayout;
		Grid grid = viewingAreaGridInspector.getViewingAreaGrid();

		Grid collapsedGrid = CellLayoutUtils.collapseUniformColumns(grid);

		// Either a null from collapseUniformColumns or an odd column count, such as 3, aborts with
		// the symmetrical-layout warning.
		if (collapsedGrid == null || collapsedGrid.getGridSize().getColumns() % 2 != 0) {
			userMessageDisplay.showWarningMessage(TITLE_NON_UNIFORM_GRID_WARNING, NON_UNIFORM_GRID_WARNING);
			return null;
		}

		// The uncollapsed grid's column count is taken as the number of monitors, and the
		// collapsed columns are split evenly among them; for example, 2 monitors and a collapsed
		// 2x4 grid give colsPerMonitor 2 and cellsPerMonitor 4.
		int monitors = grid.getColumns();
		int colsPerMonitor = collapsedGrid.getColumns() / monitors;
		int cellsPerMonitor = collapsedGrid.getRows() * colsPerMonitor;
		gridLayout = collapsedGrid.getGridSize();

		List<MammographyViewDefinition> orderedCapturedViews = Lists.newArrayList();

		MammographyViewDefinition[][] captureViews = new MammographyViewDefinition[collapsedGrid.getRows()]
			[collapsedGrid.getColumns()];

		for (int monitor = 0; monitor < monitors; monitor++) {
			for (int row = 0; row < collapsedGrid.getGridSize().getRows(); row++) {
				for (int col = 0; col < colsPerMonitor; col++) {
					// Viewports are numbered monitor by monitor, then row by row within a monitor
					int index = (monitor * cellsPerMonitor) + (row * colsPerMonitor) + col;
					MammographyView mammographyView = extractMammographyView(index, viewingAreaGridInspector,
							userMessageDisplay, privilegeFilter);
					// extractMammographyView has already shown a message when it returns null, so
					// the capture stops at the first unusable viewport.
					if (mammographyView == null) {
						return null;
					}

					// Monitors are placed side by side; in the 2x4 example, monitor 1, row 0, col
					// 1 reads viewport 5 and lands in column 3.
					int newCol = col + colsPerMonitor * monitor;
					MammographyViewDefinition mammographyViewDefinition
							= buildMammographyViewDefinition(
									mammographyView, viewingAreaGridInspector.isPriorAt(index));

					captureViews[row][newCol] = mammographyViewDefinition;
				}
			}
		}

		// Reading row by row across all monitors gives viewports 0,1,4,5 for row 0 and 2,3,6,7 for
		// row 1 in the 2x4 example.
		for (int row = 0; row < collapsedGrid.getGridSize().getRows(); row++) {
			for (int col = 0; col < collapsedGrid.getGridSize().getColumns(); col++) {
				orderedCapturedViews.add(captureViews[row][col]);
			}
		}

		// Under dorsal orientation, a list in which each right view is matched by a mirrored left
		// view reads as a ventral layout, so it is refused rather than swapped.
		if (anatomicalOrientation == AnatomicalOrientation.DORSAL
				&& isTransposableAsVentral(orderedCapturedViews)) {
			userMessageDisplay.showWarningMessage(UNEXPECTED_DORSAL_ORIENTATION, UNEXPECTED_DORSAL_ORIENTATION_WARNING);
			return null;
		}

		return buildStepDefinition(gridLayout, anatomicalOrientation == AnatomicalOrientation.DORSAL
				? transposeFromDorsal(orderedCapturedViews) : orderedCapturedViews);
	}

	private static SimpleMammographyStepDefinition buildStepDefinition(GridSize gridLayout,
			List<MammographyViewDefinition> orderedCapturedViews) {
		return SimpleMammographyStepDefinition.create(gridLayout, orderedCapturedViews, Sets.newHashSet());
	}

	private static MammographyViewDefinition buildMammographyViewDefinition(MammographyView mammographyView,
			boolean isPriorAt) {
		// Any viewport whose study differs from the current one is tagged FIRST_PRIOR, whichever
		// prior it comes from.
		ChronologyTag chronologyTag = isPriorAt ? ChronologyTags.FIRST_PRIOR : ChronologyTags.CURRENT;
		return new MammographyViewDefinition(mammographyView, chronologyTag);
	}

	private static MammographyView extractMammographyView(int index,
		ViewingAreaGridInspector viewingAreaGridInspector,
		UserMessageDisplay userMessageDisplay,
		Predicate<MammographyViewCode> privilegeFilter) {
		// Checks run in this order and only the first failure is reported: modality MG, then
		// privileges, then laterality, then view code.
		if (!viewingAreaGridInspector.isMammographyModality(index)) {
			userMessageDisplay.showWarningMessage(
					TITLE_ALL_DATASET_MUST_BE_OF_MODALITY_MG_WARNING, ALL_DATASET_MUST_BE_OF_MODALITY_MG_WARNING);
			return null;
		}

		MammographyView mammographyView = viewingAreaGridInspector.getMammographyView(index);

		// Counts the modifiers the privilege filter rejects; a single rejected modifier refuses
		// the viewport.
		long moadifiers = mammographyView.getModifiers().stream().filter(privilegeFilter.negate()).count();

		if (0 < moadifiers) {
			userMessageDisplay.showWarningMessage(TITLE_CANNOT_CAPTURE_VIEW_WARNING, CANNOT_CAPTURE_VIEW_WARNING);
			return null;
		}
		if (mammographyView.getLaterality() == ImageLaterality.Unpaired) {
			userMessageDisplay.showErrorMessage(TITLE_IMAGE_LATERALITY_ERROR, IMAGE_LATERALITY_ERROR);
			return null;
		}
		if (mammographyView.getView() == MammographyViewCode.UNKNOWN) {
			userMessageDisplay.showErrorMessage(TITLE_MAMMOGRAPHY_VIEW_CODE_ERROR, MAMMOGRAPHY_VIEW_CODE_ERROR);
			return null;
		}

		return mammographyView;
	}

	private static List<MammographyViewDefinition> transposeFromDorsal(List<MammographyViewDefinition> views) {
		// A list whose left views are not matched by mirrored right views is returned unchanged.
		if (!isTransposableFromDorsal(views)) {
			return views;
		}
		List<MammographyViewDefinition> transposedViews = Lists.newArrayList();
		// A passing check leaves only left and right views in equal numbers, so the size is even
		// and each neighbouring pair is swapped; left CC, right CC, left MLO, right MLO becomes
		// right CC, left CC, right MLO, left MLO.
		for (int i = 0; i < views.size() / 2; i++) {
			transposedViews.add(views.get(i * 2 + 1));
			transposedViews.add(views.get(i * 2));
		}
		return transposedViews;
	}

	private static boolean isTransposableFromDorsal(List<MammographyViewDefinition> views) {
		return isTransposable(views, ImageLaterality.Left, ImageLaterality.Right);
	}

	private static boolean isTransposableAsVentral(List<MammographyViewDefinition> views) {
		return isTransposable(views, ImageLaterality.Right, ImageLaterality.Left);
	}

	// Every view of toLaterality must mirror the most recent unmatched view of fromLaterality
	private static boolean isTransposable(List<MammographyViewDefinition> views,
			ImageLaterality fromLaterality, ImageLaterality toLaterality) {
		// Views of fromLaterality wait on the stack until a toLaterality view, relabelled to
		// fromLaterality, equals the top one; with from Right and to Left, right CC is pushed,
		// left CC relabelled to right equals it and pops it, and the empty stack gives true.
		Deque<MammographyViewDefinition> stack = new LinkedList<>();
		for (MammographyViewDefinition view : views) {
			ImageLaterality laterality = view.getMammographyView().getLaterality();
			if (laterality == fromLaterality) {
				stack.push(view);
			}
			else if (laterality == toLaterality) {
				if (stack.isEmpty()) {
					return false;
				}
				MammographyViewDefinition pushed = stack.peek();
				MammographyViewDefinition transposed = MammographyViewDefinitions.setLaterality(view, fromLaterality);
				if (!pushed.equals(transposed)) {
					return false;
				}
				stack.pop();
			}
			else {
				// A view with any other laterality makes the list not transposable.
				return false;
			}
		}
		// Unmatched fromLaterality views still on the stack also fail the check, so both sides
		// must have equal counts.
		return stack.isEmpty();
	}

	/**
	 * Shows each message as an option dialog parented to the viewing frame, using the warning or
	 * error message type.
	 */
	static class DefaultUserMessageDisplay implements UserMessageDisplay {

		private final ViewingFrame mViewingFrame;

		DefaultUserMessageDisplay(ViewingFrame viewingFrame) {
			mViewingFrame = viewingFrame;
		}

		@Override
		public void showWarningMessage(String title, String message) {
			MultiMonitorOptionDialog.showMessageDialog(mViewingFrame, message, title,
					JOptionPane.WARNING_MESSAGE);
		}

		@Override
		public void showErrorMessage(String title, String message) {
			MultiMonitorOptionDialog.showMessageDialog(mViewingFrame, message, title,
					JOptionPane.ERROR_MESSAGE);
		}

	}

	static class DefaultViewingAreaGridInspector implements ViewingAreaGridInspector {

		private final ViewingFrame mViewingFrame;

		DefaultViewingAreaGridInspector(ViewingFrame viewingFrame) {
			mViewingFrame = viewingFrame;
		}

		@Override
		public Grid getViewingAreaGrid() {
			return mViewingFrame.getViewingArea().getLayout().getGrid();
		}

		@Override
		public boolean isPriorAt(int index) {
			// Study objects are compared by reference: a viewport counts as prior whenever its
			// study is not the same instance as the layout manager's current study.
			return mViewingFrame.getLayoutManager().getCurrentStudy() != getDataset(index).getStudySeries().getStudy();
		}

		@Override
		public boolean isMammographyModality(int index) {
			ImageDataset dataset = getDataset(index);
			return dataset.getModality() == Modality.MG;
		}

		@Override
		public MammographyView getMammographyView(int index) {
			ImageDataset dataset = getDataset(index);
			// View code, laterality and modifiers are derived from the dataset's images through
			// DatasetInspectors.
			return DatasetInspectors.getMammographyView(new SeriesImageList(dataset));
		}

		private ImageDataset getDataset(int index) {
			return mViewingFrame.getViewingArea().getSeriesView(index).getDataset();
		}
	}

	public interface UserMessageDisplay {

		void showWarningMessage(String title, String message);

		void showErrorMessage(String title, String message);
	}

	/**
	 * Source of the grid and of per-viewport facts for captureSimpleStep; indices follow the
	 * viewing area's series view numbering.
	 */
	public interface ViewingAreaGridInspector {

		Grid getViewingAreaGrid();

		MammographyView getMammographyView(int index);

		boolean isMammographyModality(int index);

		boolean isPriorAt(int index);
	}
}
