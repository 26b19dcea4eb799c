/*
 * Turns a two-monitor mammography step definition into a protocol step. It orders the defined
 * views, decides for each view whether its rows are flipped, derives the expected patient
 * orientation, splits the views across two monitor grids and attaches backup views to each cell.
 * build reads the patient orientation and the CHEST_WALL option once into three flags. The same
 * flags must go to every createViewDescriptions call so that primary and backup views agree. For a
 * dorsal patient, left and right views are swapped only when canTransposeToDorsal finds them in
 * nested right/left pairs; otherwise their rows are flipped in place. The backups for a cell
 * combine a GEN-toggled twin of the view with alternates from the definition, and each alternate
 * is computed in the context of the full view list.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTag;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * All state comes from the definition and the call arguments; the builder holds no fields.
 */
public class BasicMammographyStepBuilder implements StepBuilder<BasicMammographyStepDefinition> {

	/**
	 * Probes support by doing a full throwaway build with a ventral orientation and index 0. Only
	 * UnknownValueException is turned into false, so a grid whose columns do not divide among the
	 * monitors still throws IllegalArgumentException out of this method.
	 */
	@Override
	public boolean isSupported(BasicMammographyStepDefinition stepDefinition) {
		try {
			buildStep(stepDefinition, AnatomicalOrientation.VENTRAL, 0);
			return true;
		} catch (StepDefinitionConverter.UnknownValueException e) {
			return false;
		}
	}

	@Override
	public ProtocolStep buildStep(BasicMammographyStepDefinition stepDefinition, AnatomicalOrientation orientation,
			int index) {
		return build(stepDefinition, orientation, index);
	}

	private static ProtocolStep build(BasicMammographyStepDefinition definition, AnatomicalOrientation patientOrientation,
			int index) {
		// Columns are split evenly between monitors, and the definition reports two monitors, so a
		// 1x3 grid is rejected while a 1x4 grid becomes two 1x2 monitor grids below.
		if (definition.getGridSize().getColumns() % definition.getNumberOfMonitors() != 0) {
			throw new IllegalArgumentException("Step definition must have an even number of columns: " + definition);
		}

		boolean dorsal = isFlipToDorsal(patientOrientation);
		// Transposition refines the dorsal case only: it needs a dorsal patient and views that
		// canTransposeToDorsal accepts. A dorsal list that fails that check falls back to row
		// flips alone.
		boolean useDorsalView = isTransposeToDorsal(definition, patientOrientation);
		boolean chestWall = isFlipToChestWall(definition);

		Set<MammographyViewDefinition> requiredViews = definition.getRequiredViews();
		// Required status is looked up against the definition's own views, before any
		// transposition, so it follows list position.
		List<ViewDescription> views = createViewDescriptions(definition.getViews(), d-> requiredViews.contains(d), dorsal, useDorsalView, chestWall);
		Map<ViewDescription, List<ViewDescription>> backupMap = createBackupViewMap(definition, views, dorsal, useDorsalView, chestWall);

		// Per-monitor grid: the same rows and half of the defined columns, matching the two
		// monitors created in createStep.
		GridSize gridSize = new GridSize(definition.getGridSize().getRows(), definition.getGridSize().getColumns() / 2);
		return createStep(definition.getUniqueId(), views, backupMap, gridSize, definition.getOptions(), index,
				definition.getNumberOfMonitors());
	}

	/**
	 * Gives the same ordered descriptions as a full build, without backups or the monitor split.
	 */
	public static List<ViewDescription> createViewDescriptions(BasicMammographyStepDefinition definition,
			AnatomicalOrientation patientOrientation) {
		boolean dorsal = isFlipToDorsal(patientOrientation);
		boolean useDorsalView = isTransposeToDorsal(definition, patientOrientation);
		boolean chestWall = isFlipToChestWall(definition);
		return createViewDescriptions(definition.getViews(), d-> definition.getRequiredViews().contains(d), dorsal, useDorsalView, chestWall);
	}

	private static boolean isFlipToChestWall(BasicMammographyStepDefinition definition) {
		return definition.getOptions().contains(StepOption.CHEST_WALL);
	}

	private static boolean isTransposeToDorsal(BasicMammographyStepDefinition definition, AnatomicalOrientation patientOrientation) {
		return isFlipToDorsal(patientOrientation) && canTransposeToDorsal(definition.getViews());
	}

	public static boolean isFlipToDorsal(AnatomicalOrientation patientOrientation) {
		return patientOrientation == AnatomicalOrientation.DORSAL;
	}

	private static BasicProtocolStep createStep(UUID uniqueId, List<ViewDescription> views,
			Map<ViewDescription, List<ViewDescription>> backupViewMap, GridSize gridSize, Set<StepOption> options,
			int index, int numberOfMonitors) {
		// Monitor 0 and monitor 1 each pick their cells out of the shared row-major view list
		// through getMonitorViews.
		List<MonitorLayout> monitors = CollectionUtilities.finalList(
				createMonitor(0, gridSize, views, numberOfMonitors),
				createMonitor(1, gridSize, views, numberOfMonitors));

		return new BasicProtocolStep(uniqueId, monitors, options, backupViewMap, index);
	}

	private static MonitorLayout createMonitor(int monitorIndex, GridSize gridSize, List<ViewDescription> views, int numberOfMonitors) {
		List<ViewDescription> monitorViews = getMonitorViews(numberOfMonitors, monitorIndex, gridSize.getRows(), gridSize.getColumns(), views);
		return new DefaultMonitorLayout(gridSize, monitorViews);
	}

	/**
	 * Builds an ordered fallback list for each primary cell. Index i in views matches index i in
	 * the definition because transposition maps views one to one.
	 */
	private static Map<ViewDescription, List<ViewDescription>> createBackupViewMap(BasicMammographyStepDefinition definition,
			List<ViewDescription> views, boolean dorsalFlip, boolean dorsalView, boolean chestWall) {
		Map<ViewDescription, List<ViewDescription>> result = new HashMap<>();
		List<MammographyViewDefinition> originalViews = definition.getViews();
		Set<MammographyViewDefinition> requiredViews = definition.getRequiredViews();
		for (int i = 0; i < views.size(); ++i) {
			ViewDescription primaryView = views.get(i);
			MammographyViewDatasetType datasetType = (MammographyViewDatasetType) primaryView.getDatasetType();

			List<ViewDescription> backupViews = Lists.newArrayList();

			// First fallback is the same view with the GEN modifier toggled, keeping the primary's
			// tag, required flag, grid and orientation. It is skipped for UNKNOWN or BLANK view
			// codes.
			if (isValidViewCode(datasetType.getMammographyView().getView())) {
				MammographyView voiLutView = createComplementaryGen2DView(datasetType.getMammographyView());
				backupViews.add(createViewDescription(new MammographyViewDatasetType(voiLutView), primaryView));
			}

			int viewIndex = i;
			MammographyViewDefinition originalView = originalViews.get(viewIndex);
			List<MammographyViewDefinition> backups = definition.getBackupViews(originalView);
			boolean isRequired = requiredViews.contains(originalView);
			backupViews.addAll(backups.stream()
					.map(b -> {
						// Each alternate is put into a copy of the whole list and the whole list
						// is recomputed, because a chest-wall flip depends on neighbouring views
						// and transposition applies to the full list. The alternate is then read
						// back at the same index.
						List<MammographyViewDefinition> views2 = Lists.newArrayList(originalViews);
						views2.set(viewIndex, b);
						// Every cell in this recomputation gets the primary's required status;
						// that is enough because only index viewIndex is kept.
						ViewDescription alternateView = createViewDescriptions(views2, d -> isRequired, dorsalFlip, dorsalView, chestWall)
								.get(viewIndex);
						List<ViewDescription> result2 = Lists.newArrayList(alternateView);
						// Each alternate is followed by its own GEN-toggled twin. The final order
						// is the primary's twin, then alternate, alternate twin, and so on.
						if (isValidViewCode(b.getMammographyView().getView())) {
							MammographyView voiLutView = createComplementaryGen2DView(((MammographyViewDatasetType) alternateView.getDatasetType()).getMammographyView());
							result2.add(createViewDescription(new MammographyViewDatasetType(voiLutView), alternateView));
						}
						return result2;
					})
					.flatMap(Collection::stream)
					.collect(Collectors.toList()));
			result.put(primaryView, backupViews);
		}
		return result;

	}

	/**
	 * Replaces only the dataset type. Tag, required flag, grid and orientation are carried over,
	 * so a backup fills the same cell with the same expected orientation.
	 */
	public static ViewDescription createViewDescription(DatasetType datasetType, ViewDescription previousView) {
		return DefaultViewDescription.create(datasetType, previousView.getChronologyTag(), LogicalModality.MAMMOGRAPHY,
				previousView.isRequired(), previousView.getImageGrid(), previousView.getPatientOrientation());
	}

	/**
	 * Works on a copy of the modifiers, so the input view is unchanged. For example, {GEN} becomes
	 * {} and {} becomes {GEN}, with laterality and view code kept.
	 */
	public static MammographyView createComplementaryGen2DView(MammographyView mammographyView) {
		Set<MammographyViewCode> modifiers = Sets.newHashSet(mammographyView.getModifiers());
		if (modifiers.contains(MammographyViewCode.GEN)) {
			modifiers.remove(MammographyViewCode.GEN);
		} else {
			modifiers.add(MammographyViewCode.GEN);
		}
		return MammographyView.create(mammographyView.getLaterality(), mammographyView.getView(), modifiers);
	}

	/**
	 * UNKNOWN and BLANK codes get no transposition, no complementary GEN backup and a null patient
	 * orientation.
	 */
	public static boolean isValidViewCode(MammographyViewCode view) {
		return !MammographyViewCode.UNKNOWN.equals(view) && !MammographyViewCode.BLANK.equals(view);
	}

	private static List<ViewDescription> createViewDescriptions(List<MammographyViewDefinition> views,
			Predicate<MammographyViewDefinition> isRequired,
			boolean dorsalFlip, boolean transpose, boolean chestWall) {
		// Flips are computed on the transposed order, so neighbour checks see the swapped
		// lateralities.
		List<MammographyViewDefinition> finalList = new ArrayList<>(views);
		if (transpose) {
			 finalList = transposeToDorsal(finalList);
		}
		List<Boolean> flipList = computeFlips(finalList, dorsalFlip, chestWall);
		assert finalList.size() == flipList.size();

		List<ViewDescription> result = new ArrayList<>();
		for (int i = 0; i < finalList.size(); ++i) {
			// isRequired is tested against the untransposed view at the same index, while the
			// description is built from the transposed one.
			result.add(createViewDescription(finalList.get(i), isRequired.test(views.get(i)), flipList.get(i)));
		}
		return result;
	}

	@VisibleForTesting
	public static ViewDescription createViewDescription(MammographyViewDefinition viewDefinition, boolean isRequired, boolean flipRows) {
		return createViewDescription(viewDefinition.getMammographyView(), viewDefinition.getChronologyTag(), isRequired, flipRows);
	}

	/**
	 * Invalid view codes leave the orientation null; each description occupies a single 1x1 image
	 * grid.
	 */
	private static ViewDescription createViewDescription(MammographyView mammographyView, ChronologyTag tag, boolean isRequired, boolean flipRows) {
		PatientViewOrientation orientation = null;
		if (isValidViewCode(mammographyView.getView())) {
			orientation = new PatientViewOrientation(expectedRowDirection(mammographyView, flipRows), expectedColumnDirection(mammographyView));
		}
		DatasetType datasetType = new MammographyViewDatasetType(mammographyView);
		return DefaultViewDescription.create(datasetType, tag, LogicalModality.MAMMOGRAPHY, isRequired, new Grid(1,1), orientation);
	}

	/**
	 * Returns one flag per view. With chest wall on, a left view flips when the next view equals
	 * it ignoring modifiers, and a right view flips when the previous one does, so two consecutive
	 * L CC views flip only the first; other lateralities never flip. Chest wall takes precedence
	 * over dorsal, and in the dorsal case every left or right view flips.
	 */
	private static List<Boolean> computeFlips(List<MammographyViewDefinition> views, boolean dorsal, boolean chestWall) {
		List<Boolean> flips = new ArrayList<>(views.size());
		for (int i = 0; i < views.size(); ++i) {
			MammographyView previous = i <= 0 ? null : views.get(i-1).getMammographyView();
			MammographyView next = i + 1 >= views.size() ? null : views.get(i+1).getMammographyView();
			MammographyView current = views.get(i).getMammographyView();
			boolean flip = false;
			if (chestWall) {
				switch(current.getLaterality()) {
					case Left:
						flip = next != null && MammographyViewUtils.equalsIgnoreModifiers(current, next);
						break;
					case Right:
						flip = previous != null && MammographyViewUtils.equalsIgnoreModifiers(previous, current);
						break;
				}
			} else if (dorsal) {
				flip = current.getLaterality()  == ImageLaterality.Left || current.getLaterality() == ImageLaterality.Right;
			}
			flips.add(flip);
		}
		return flips;
	}

	/**
	 * Accepts only right and left views in which each left view closes the most recent unmatched
	 * right view, like nested brackets; the left view is compared after its laterality is set to
	 * Right. For example, [R CC, R MLO, L MLO, L CC] and [R CC, L CC] pass. [L CC, R CC] fails at
	 * the first left view, and any unmatched right view or other laterality also fails.
	 */
	private static boolean canTransposeToDorsal(List<MammographyViewDefinition> views) {
		Deque<MammographyViewDefinition> deque = new LinkedList<>();
		for (MammographyViewDefinition view : views) {
			switch (view.getMammographyView().getLaterality()) {
				case Right:
					deque.push(view);
					break;
				case Left:
					if (deque.isEmpty()) {
						return false;
					}
					if (!deque.peek().equals(MammographyViewDefinitions.setLaterality(view, ImageLaterality.Right))) {
						return false;
					}
					deque.pop();
					break;
				default:
					return false;
			}
		}
		return deque.isEmpty();
	}

	private static List<MammographyViewDefinition> transposeToDorsal(List<MammographyViewDefinition> views) {
		return views.stream()
				.map((view) -> new MammographyViewDefinition(transposeToDorsal(view.getMammographyView()), view.getChronologyTag()))
				.collect(Collectors.toList());
	}

	/**
	 * Swaps Left and Right, keeping view code and modifiers. Other lateralities and invalid codes
	 * are returned as is.
	 */
	private static MammographyView transposeToDorsal(MammographyView view) {
		if (!isValidViewCode(view.getView())) {
			return view;
		}

		if (ImageLaterality.Left.equals(view.getLaterality())) {
			return MammographyView.create(ImageLaterality.Right, view.getView(), view.getModifiers());
		}

		if (ImageLaterality.Right.equals(view.getLaterality())) {
			return MammographyView.create(ImageLaterality.Left, view.getView(), view.getModifiers());
		}

		return view;
	}

	/**
	 * Rows point Anterior for left or both-sided views and Posterior for right ones, and isDorsal
	 * inverts that through XOR. Trace: Right with isDorsal false fails the first test and passes
	 * the second, giving Posterior. Right with isDorsal true passes the first test, giving
	 * Anterior. The warning is reached only for another laterality with isDorsal false.
	 */
	public static ImageDirection expectedRowDirection(MammographyView view, boolean isDorsal)
	{
		if (!isValidViewCode(view.getView())) {
			return ImageDirection.Anterior;
		}

		if ((view.getLaterality() == ImageLaterality.Left || view.getLaterality() == ImageLaterality.Both) ^ isDorsal) {
			return ImageDirection.Anterior;
		} else if (view.getLaterality() == ImageLaterality.Right ^ isDorsal) {
			return ImageDirection.Posterior;
		} else {
			DebugManager.getDefault().printWarning("Cannot determine row direction for view " + view + ", assuming Anterior");
			return ImageDirection.Anterior;
		}
	}

	/**
	 * MLO, ML, LM and SIO point columns to Foot. CC, FB, XCC, XCCL and XCCM point Right for left
	 * or both-sided views and Left for right ones. Any other code, or a code from the second set
	 * with another laterality, falls through to the warning and Foot.
	 */
	public static ImageDirection expectedColumnDirection(MammographyView view)
	{
		if (!isValidViewCode(view.getView())) {
			return ImageDirection.Foot;
		}

		if (CollectionUtilities.finalSet(MammographyViewCode.MLO, MammographyViewCode.ML, MammographyViewCode.LM, MammographyViewCode.SIO).contains(view.getView())) {
			return ImageDirection.Foot;
		} else if (CollectionUtilities.finalSet(MammographyViewCode.CC, MammographyViewCode.FB, MammographyViewCode.XCC, MammographyViewCode.XCCL, MammographyViewCode.XCCM).contains(view.getView())) {
			if (view.getLaterality() == ImageLaterality.Left || view.getLaterality() == ImageLaterality.Both) {
				return ImageDirection.Right;
			} else if (view.getLaterality() == ImageLaterality.Right) {
				return ImageDirection.Left;
			}
		}

		DebugUtilities.printWarning("Cannot determine column direction for view " + view + ", assuming Foot");
		return ImageDirection.Foot;
	}

	/** Return the list of views for the given monitor. */
	public static List<ViewDescription> getMonitorViews(int numberOfMonitors, int monitorIndex, int rows, int columns,
			List<ViewDescription> viewDescriptions) {
		// Walks this monitor's cells in row-major order. viewDescriptions must hold rows * columns
		// * numberOfMonitors entries, or get throws IndexOutOfBoundsException.
		List<ViewDescription> monitorViewDescriptions = new ArrayList<>(rows * columns);
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				int viewIndex = computeViewIndex(numberOfMonitors, columns, monitorIndex, row, col);
				monitorViewDescriptions.add(viewDescriptions.get(viewIndex));
			}
		}
		return monitorViewDescriptions;
	}

	/*
	 * Compute the view index for the grid cell (row, col) on the given monitor. Views are numbered row by row across
	 * all monitors, as if there were one physical monitor.
	 */
	static int computeViewIndex(int numberOfMonitors, int columns, int monitorIndex, int row, int col) {
		// Example with two monitors of 2 rows and 2 columns: monitor 0 gets indices 0, 1, 4, 5 and
		// monitor 1 gets 2, 3, 6, 7. For instance, (row 1, col 1) on monitor 1 is 1*2*2 + 1*2 + 1
		// = 7.
		return row * numberOfMonitors * columns + monitorIndex * columns + col;
	}

}
