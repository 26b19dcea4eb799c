/*
 * Builds a mammography protocol step from a BasicStepDefinition, setting each image's flip and
 * orientation from the anatomical orientation and the step's chest-wall option. build flattens the
 * views of all monitors into one ordered list and turns mammography views into definitions. It may
 * swap left and right laterality, works out a flip for each position, and rebuilds the view
 * descriptions with the expected image orientation. It then adds a backup view for each
 * mammography view with a valid code, and fills the original grids cell by cell from the rebuilt
 * list. The view list, the definition list and the flip list are matched by index, so all three
 * must keep the same flattened order.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Layout.Grid;
import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Alm3MammographyStepBuilder implements StepBuilder<BasicStepDefinition> {

	@Override
	public boolean isSupported(final BasicStepDefinition stepDefinition) {
		return StepDefinitionUtils.isSupported(stepDefinition);
	}

	@Override
	public ProtocolStep buildStep(final BasicStepDefinition stepDefinition,
			final AnatomicalOrientation anatomicalOrientation, final int groupNumber) {
		return build(stepDefinition, anatomicalOrientation, groupNumber);
	}

	private static ProtocolStep build(final BasicStepDefinition stepDefinition,
			final AnatomicalOrientation orientation, final int groupNumber) {

		// Transposition needs flipToDorsal and also a layout of mirrored right/left pairs, as
		// canTransposeToDorsal checks.
		boolean flipToDorsal = BasicMammographyStepBuilder.isFlipToDorsal(orientation);
		boolean transposeToDorsal = isTransposeToDorsal(stepDefinition, orientation);
		boolean flipToChestWall = isFlipToChestWall(stepDefinition);

		List<ViewDescription> viewDescriptions =
				extractViewDescriptions(stepDefinition);

		List<ViewDescription> updatedViewDescriptions = createViewDescriptions(viewDescriptions,
				flipToDorsal, transposeToDorsal, flipToChestWall);

		Map<ViewDescription, List<ViewDescription>> backupViewMap =
				createBackupViewMap(updatedViewDescriptions);

		return createStep(stepDefinition, updatedViewDescriptions,
				backupViewMap, groupNumber, stepDefinition.getNumberOfMonitors());
	}

	private static Map<ViewDescription, List<ViewDescription>> createBackupViewMap(
			final List<ViewDescription> viewDescriptions) {

		Map<ViewDescription, List<ViewDescription>> backupViewMap = new HashMap<>();

		// Only mammography dataset types with a valid view code get a backup; other views have no
		// entry in the map.
		for (int i = 0; i < viewDescriptions.size(); ++i) {
			ViewDescription viewDescription = viewDescriptions.get(i);

			DatasetType datasetType = viewDescription.getDatasetType();
			if (!(datasetType instanceof MammographyViewDatasetType)) {
				continue;
			}

			MammographyView view = ((MammographyViewDatasetType) datasetType).getMammographyView();
			if (!BasicMammographyStepBuilder.isValidViewCode(view.getView())) {
				continue;
			}

			// The backup is built from the complementary view and the original description, and
			// put in a one-element list.
			MammographyView otherGeneration = BasicMammographyStepBuilder
					.createComplementaryGen2DView(view);
			ViewDescription backupView = BasicMammographyStepBuilder
					.createViewDescription(new MammographyViewDatasetType(otherGeneration),
					viewDescription);
			// Keys are the updated descriptions, the same objects that createStep puts into the
			// layouts, so a lookup by a layout view finds its backups.
			backupViewMap.put(viewDescription, Lists.newArrayList(backupView));
		}

		return backupViewMap;
	}

	private static boolean isFlipToChestWall(final BasicStepDefinition stepDefinition) {

		return stepDefinition.getOptions().contains(StepOption.CHEST_WALL);
	}

	private static boolean isTransposeToDorsal(final BasicStepDefinition stepDefinition, final AnatomicalOrientation orientation) {

		return BasicMammographyStepBuilder.isFlipToDorsal(orientation) && canTransposeToDorsal(stepDefinition);
	}

	private static BasicProtocolStep createStep(final BasicStepDefinition stepDefinition,
			final List<ViewDescription> updatedViewDescriptions,
			final Map<ViewDescription, List<ViewDescription>> backupViewMap,
			final int groupNumber, final int numberOfMonitors) {

		// One iterator is shared by all monitors and consumes the flat list in order: if the first
		// monitor has a 2x2 grid it takes views 0 to 3, and the next monitor starts at view 4. If
		// the grids hold more cells than there are views, next() throws NoSuchElementException.
		Iterator<ViewDescription> viewDescriptionIter = updatedViewDescriptions.iterator();

		List<MonitorLayout> monitorLayouts = stepDefinition.getStep().getMonitorLayouts().stream()
				.map(m -> {
					List<ViewDescription> views = Lists.newArrayList();
					// The cell count of each original grid decides how many views that monitor
					// takes.
					final int numberOfViews = m.getSeriesGrid().getNumberOfCells();
					for (int viewsIndex = 0; viewsIndex < numberOfViews; viewsIndex++) {
						views.add(viewDescriptionIter.next());
					}
					return (MonitorLayout) new DefaultMonitorLayout(m.getSeriesGrid(), views);
				}).collect(Collectors.toList());

		// The new step keeps the definition's id, options and grids; only the views and the backup
		// map change.
		return new BasicProtocolStep(stepDefinition.getUniqueId(),
				monitorLayouts,
				stepDefinition.getOptions(),
				backupViewMap, groupNumber);
	}

	private static List<ViewDescription> createViewDescriptions(final List<ViewDescription> originalViewDescriptions,
			final boolean flipToDorsal, final boolean transposeToDorsal, final boolean flipToChestWall) {

		List<Optional<MammographyViewDefinition>> viewDefinitions = extractMgViewDefinitions(originalViewDescriptions.stream());
		// Transposing comes before computeFlips, so the flips are worked out from the swapped
		// lateralities.
		if (transposeToDorsal) {
			viewDefinitions = transposeToDorsal(viewDefinitions);
		}
		List<Boolean> flips = computeFlips(viewDefinitions, flipToDorsal, flipToChestWall);

		// Index i must refer to the same view in all three lists; a size mismatch throws
		// IllegalStateException.
		Preconditions.checkState(viewDefinitions.size() == flips.size());
		Preconditions.checkState(viewDefinitions.size() == originalViewDescriptions.size());

		List<ViewDescription> updatedViewDescriptions = Lists.newArrayList();

		for (int i = 0; i < originalViewDescriptions.size(); i++) {
			ViewDescription origViewDesc = originalViewDescriptions.get(i);

			Optional<MammographyViewDefinition> viewDefinition = viewDefinitions.get(i);
			// A view without a definition is not a mammography dataset and passes through
			// unchanged.
			if (viewDefinition.isPresent()) {
				updatedViewDescriptions.add(createViewDescription(origViewDesc,
						viewDefinition.get(), flips.get(i)));
			} else {
				updatedViewDescriptions.add(origViewDesc);
			}
		}

		return updatedViewDescriptions;
	}

	private static ViewDescription createViewDescription(final ViewDescription origViewDesc,
			final MammographyViewDefinition definition,
			final boolean flip) {
		// With view code UNKNOWN, no expected orientation is set and the orientation stays null.
		PatientViewOrientation imageOrientation = null;
		MammographyView mgView = definition.getMammographyView();
		if (mgView.getView() != MammographyViewCode.UNKNOWN) {

			imageOrientation = new PatientViewOrientation(
					BasicMammographyStepBuilder.expectedRowDirection(mgView, flip),
					BasicMammographyStepBuilder.expectedColumnDirection(mgView));
		}

		// The cast holds because a definition exists at this index only when the original
		// description here had a MammographyViewDatasetType; the Alm3 type is taken from the
		// original even when the laterality was swapped.
		Alm3DatasetType almDatasetType =
				((MammographyViewDatasetType) origViewDesc.getDatasetType()).getAlm3DatasetType();

		ViewDescription updatedViewDescription = DefaultViewDescription.create(
				new MammographyViewDatasetType(mgView, almDatasetType),
				definition.getChronologyTag(),
				LogicalModality.MAMMOGRAPHY,
				origViewDesc.isRequired(),
				new Grid(1, 1),
				imageOrientation);
		return updatedViewDescription;
	}

	/**
	 * @param viewDefinitions
	 *            an ordered list of view definitions
	 * @param flipToDorsal
	 *            if true and chestWall is false, every left or right image is flipped
	 * @param chestWall
	 *            if true, a left image is flipped when the next view matches it and a right
	 *            image is flipped when the previous view matches it
	 * @return a list of flip booleans; an entry will be false if its corresponding view definition
	 *         was not present
	 */
	private static List<Boolean> computeFlips(final List<Optional<MammographyViewDefinition>> viewDefinitions,
			final boolean flipToDorsal, final boolean chestWall) {

		List<Boolean> flips = new ArrayList<>();
		for (int i = 0; i < viewDefinitions.size(); i++) {
			// At the first and last index the missing neighbour stays null, and an absent
			// neighbour definition also becomes null, so neither can match.
			MammographyView maybePrevMgView = null;
			if (i > 0) {
				Optional<MammographyViewDefinition> prevView = viewDefinitions.get(i - 1);
				maybePrevMgView = prevView.isPresent() ? prevView.get().getMammographyView() : null;
			}

			MammographyView maybeNextMgView = null;
			if (i < viewDefinitions.size() - 1) {
				Optional<MammographyViewDefinition> nextView = viewDefinitions.get(i + 1);
				maybeNextMgView = nextView.isPresent() ? nextView.get().getMammographyView() : null;
			}

			Optional<MammographyViewDefinition> viewDefinitionOptional = viewDefinitions.get(i);
			if (!viewDefinitionOptional.isPresent()) {
				flips.add(false);
				continue;
			}

			MammographyView mgView = viewDefinitionOptional.get().getMammographyView();

			boolean flip = false;
			// The chest-wall option takes precedence, and flipToDorsal is ignored when it is set;
			// a left view looks only at the next view and a right view only at the previous one.
			if (chestWall) {
				switch (mgView.getLaterality()) {
				case Left:
					flip = maybeNextMgView != null
							&& MammographyViewUtils.equalsIgnoreModifiers(mgView, maybeNextMgView);
					break;
				case Right:
					flip = maybePrevMgView != null
							&& MammographyViewUtils.equalsIgnoreModifiers(maybePrevMgView, mgView);
					break;
				default:
					break;
				}
			} else if (flipToDorsal) {
				// Without the chest-wall option, every left or right view is flipped and views
				// with any other laterality are not.
				flip = (mgView.getLaterality() == ImageLaterality.Left)
						|| (mgView.getLaterality() == ImageLaterality.Right);
			}
			flips.add(flip);
		}
		return flips;
	}

	/**
	 * Accepts only views that are all mammography views with left or right laterality, nested like
	 * brackets: each left view must mirror the most recent unmatched right view. For example,
	 * R-CC, R-MLO, L-MLO, L-CC passes; R-CC, L-MLO fails; any unmatched right view at the end
	 * fails; an empty step passes.
	 */
	private static boolean canTransposeToDorsal(final BasicStepDefinition definition) {

		List<Optional<MammographyViewDefinition>> viewDefinitions = extractMgViewDefinitions(definition);

		Deque<MammographyViewDefinition> rightStack = new LinkedList<>();
		for (Optional<MammographyViewDefinition> maybeViewDef : viewDefinitions) {
			if (!maybeViewDef.isPresent()) {
				return false;
			}
			MammographyViewDefinition viewDef = maybeViewDef.get();
			switch (viewDef.getMammographyView().getLaterality()) {
			case Left:
				if (rightStack.isEmpty()) {
					return false;
				}
				MammographyViewDefinition rightDefinition = rightStack.peek();
				// The left definition with its laterality set to Right must equal the right
				// definition on top, chronology tag included.
				MammographyViewDefinition reflectedLeftDefinition =
						MammographyViewDefinitions.setLaterality(viewDef, ImageLaterality.Right);
				if (rightDefinition.equals(reflectedLeftDefinition)) {
					rightStack.pop();
				} else {
					return false;
				}
				break;
			case Right:
				rightStack.push(viewDef);
				break;
			default:
				return false;
			}
		}
		return rightStack.isEmpty();
	}

	/**
	 * @return an ordered list of view definitions; each view definition will be present or not
	 *         depending on if the corresponding view description is a mammography dataset
	 */
	public static List<Optional<MammographyViewDefinition>> extractMgViewDefinitions(final BasicStepDefinition definition) {
		// Flattens monitors and cells in the same order as extractViewDescriptions, so the indices
		// of the two lists line up.
		return extractMgViewDefinitions(definition
				.getStep().getMonitorLayouts().stream().map(MonitorLayout::getViewDescriptions)
				.flatMap(List::stream));
	}

	private static List<Optional<MammographyViewDefinition>> extractMgViewDefinitions(final Stream<ViewDescription> stream) {
		return stream.map(viewDesc -> {
			DatasetType datasetType = viewDesc.getDatasetType();
			if (datasetType instanceof MammographyViewDatasetType) {
				MammographyView mgView = ((MammographyViewDatasetType) datasetType).getMammographyView();
				// Each definition records the mammography view together with the description's
				// chronology tag.
				return Optional.of(new MammographyViewDefinition(mgView, viewDesc.getChronologyTag()));
			} else {
				return Optional.<MammographyViewDefinition> empty();
			}
		}).collect(Collectors.toList());
	}

	private static List<ViewDescription> extractViewDescriptions(final BasicStepDefinition definition) {
		return definition.getStep().getMonitorLayouts().stream().map(MonitorLayout::getViewDescriptions)
				.flatMap(List::stream).collect(Collectors.toList());
	}

	private static List<Optional<MammographyViewDefinition>> transposeToDorsal(
			final List<Optional<MammographyViewDefinition>> viewDefinitions) {
		List<Optional<MammographyViewDefinition>> transposedDefinitions = new ArrayList<>();
		for (Optional<MammographyViewDefinition> maybeDef : viewDefinitions) {
			// Absent entries stay in place, which keeps the list aligned by index with the view
			// descriptions.
			if (!maybeDef.isPresent()) {
				transposedDefinitions.add(maybeDef);
				continue;
			}
			MammographyViewDefinition def = maybeDef.get();
			// Views with code UNKNOWN keep their laterality.
			if (def.getMammographyView().getView() == MammographyViewCode.UNKNOWN) {
				transposedDefinitions.add(maybeDef);
				continue;
			}
			switch (def.getMammographyView().getLaterality()) {
			case Left:
				transposedDefinitions.add(Optional.of(MammographyViewDefinitions
						.setLaterality(def, ImageLaterality.Right)));
				break;
			case Right:
				transposedDefinitions.add(Optional.of(MammographyViewDefinitions
						.setLaterality(def, ImageLaterality.Left)));
				break;
			// Any laterality other than Left or Right is kept as it is.
			default:
				transposedDefinitions.add(maybeDef);
				break;
			}
		}

		return transposedDefinitions;
	}
}
