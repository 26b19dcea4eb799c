package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesCollectionProvider;

import Viewer.Layout.Grid;
import Viewer.Layout.ProtocolLayoutUtilities;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.ProtocolStepRealizer;
import com.syrobex.viewer.layout.protocol.ProtocolStepRealizerUtils;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.RealizedStepsData;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * This expands a dynamic four-by-two step into 4x2 steps. Each step shows the recent RMLO, LMLO,
 * RCC and LCC next to up to four extra views from the current study.
 */
public class FourByTwoAdditionalViewsRealizer implements ProtocolStepRealizer<DynamicProtocolStep> {

	private final Predicate<RealizedStep> mRealizedStepPredicate;
	private final Predicate<Series> mViewableSeriesPredicate;
	private final Comparator<Series> mSeriesComparator;

	public FourByTwoAdditionalViewsRealizer(Predicate<RealizedStep> realizedStepPredicate, Predicate<Series> viewableSeriesPredicate,
			Comparator<Series> seriesComparator) {
		// Only the realized-step predicate must be non-null. The series predicate and comparator
		// are passed on as given.
		mRealizedStepPredicate = Preconditions.checkNotNull(realizedStepPredicate);
		mViewableSeriesPredicate = viewableSeriesPredicate;
		mSeriesComparator = seriesComparator;
	}

	@Override
	public RealizedStepsData realize(List<ProtocolStep> allSteps, DynamicProtocolStep step,
			ModalityLayout modalityLayout, SeriesCollectionProvider seriesCollectionProvider, ControlFileReader controlFileReader) {
		Study currentStudy = ProtocolLayoutUtilities.getCurrentStudy(modalityLayout.getDefaultAssignment());
		Collection<MammographyViewDefinition> studyViews = extractStudyViews(seriesCollectionProvider, currentStudy);
		// removes the standard RMLO, LMLO, RCC and LCC views
		studyViews = CollectionUtilities.removeAll(studyViews, CollectionUtilities.finalSet(MammographyViewDefinitions.RMLO,
				MammographyViewDefinitions.LMLO, MammographyViewDefinitions.RCC, MammographyViewDefinitions.LCC));
		List<StepDefinition> stepDefinitions =
				createStepDefinitions(studyViews, step.getOrientation(), step.getStepOptions());
		List<ProtocolStep> fourByTwoSteps = createProtocolSteps(step, stepDefinitions);
		return ProtocolStepRealizerUtils.realize(fourByTwoSteps, modalityLayout, seriesCollectionProvider,
				controlFileReader, new Grid(1, 1), mRealizedStepPredicate, mViewableSeriesPredicate, mSeriesComparator);
	}

	/**
	 * Every generated step keeps the logical index of the dynamic step. Definitions that the
	 * converter turns into null are dropped.
	 */
	private static List<ProtocolStep> createProtocolSteps(DynamicProtocolStep step, List<StepDefinition> stepDefinitions) {
		MammoSequenceProtocolConverter stepConverter = MammoSequenceProtocolConverter.create(step.getOrientation());
		List<ProtocolStep> protocolSteps = new ArrayList<ProtocolStep>();
		for (StepDefinition stepDefinition : stepDefinitions) {
			protocolSteps.add(stepConverter.convert(stepDefinition, step.getLogicalStepIndex()));
		}
		// filter out null steps
		return CollectionUtilities.filterOut(protocolSteps, null);
	}

	/**
	 * Both pair lists always have even length, and every pair in them holds at least one real
	 * view, so no step is made up of blanks only. Example: three MLO-type views and one CC-type
	 * view give mlos four entries and ccs two. That makes two steps, and the second has blank CC
	 * slots.
	 */
	static List<StepDefinition> createStepDefinitions(Collection<MammographyViewDefinition> viewDefinitions,
			AnatomicalOrientation anatomicalOrientation, Set<StepOption> stepOptions) {
		// sort views so that pairing will happen in the correct order.
		viewDefinitions = CollectionUtilities.sort(viewDefinitions, MammographyCatchAllRealizer.viewDefinitionComparator());
		// pair right and left mlo views together
		List<MammographyViewDefinition> mlos = pair(
				anatomicalOrientation,
				viewDefinitions,
				MammographyViewCode.MLO,
				MammographyViewCode.ML,
				MammographyViewCode.LM,
				MammographyViewCode.LMO,
				MammographyViewCode.SIO);
		// pair right and left cc views together
		List<MammographyViewDefinition> ccs = pair(
				anatomicalOrientation,
				viewDefinitions,
				MammographyViewCode.CC,
				MammographyViewCode.FB,
				MammographyViewCode.XCC,
				MammographyViewCode.XCCL,
				MammographyViewCode.XCCM,
				MammographyViewCode.CV);
		// build the step definitions
		List<StepDefinition> steps = new ArrayList<StepDefinition>();
		// create step definitions using pairs of mlo and cc views
		// We only want to create steps that do not have all blank views.
		for (int index = 0; index < mlos.size() || index < ccs.size(); index += 2) {
			// A step takes mlos[index], mlos[index+1], ccs[index] and ccs[index+1]. If one list
			// runs out before the other, its slots are filled with BLANK_VIEW.
			MammographyViewDefinition view1 = index < mlos.size() ? mlos.get(index) : MammographyViewDefinitions.BLANK_VIEW;
			MammographyViewDefinition view2 =
					index + 1 < mlos.size() ? mlos.get(index + 1) : MammographyViewDefinitions.BLANK_VIEW;
			MammographyViewDefinition view3 = index < ccs.size() ? ccs.get(index) : MammographyViewDefinitions.BLANK_VIEW;
			MammographyViewDefinition view4 =
					index + 1 < ccs.size() ? ccs.get(index + 1) : MammographyViewDefinitions.BLANK_VIEW;
			// does not create empty steps
			steps.add(step(view1, view2, view3, view4, stepOptions));
		}
		return steps;
	}

	private static LinkedHashSet<MammographyViewDefinition> extractStudyViews(
			SeriesCollectionProvider seriesCollectionProvider, Study currentStudy) {
		// calls SmartMammographyStepUtils to retrieve VDs from the study
		LinkedHashSet<MammographyViewDefinition> studyViews = SmartMammographyStepUtils.extractStudyViewDefs(
				CollectionUtilities.finalList(currentStudy), seriesCollectionProvider);
		// remove those that have the BTO view modifier (aka tomosynthesis)
		studyViews.removeAll(extractTomosynthesisViews(studyViews));
		return studyViews;
	}

	/**
	 * The matches are collected into a separate set, so allViews is not changed while it is being
	 * iterated.
	 */
	private static Set<MammographyViewDefinition> extractTomosynthesisViews(LinkedHashSet<MammographyViewDefinition> allViews) {
		Set<MammographyViewDefinition> viewDefs = Sets.newHashSet();
		for (MammographyViewDefinition viewDef : allViews) {
			if (viewDef.getMammographyView().getModifiers().contains(MammographyViewCode.BTO)) {
				viewDefs.add(viewDef);
			}
		}
		return viewDefs;
	}

	/**
	 * Results come in laterality order, two entries per pair. Views with exactly the same code are
	 * paired first, in the order the codes are listed. Leftovers are then paired across codes, and
	 * any view still alone is padded with BLANK_VIEW.
	 */
	private static List<MammographyViewDefinition> pair(AnatomicalOrientation anatomicalOrientation,
			Collection<MammographyViewDefinition> studyViews, MammographyViewCode... viewCodes) {
		Pair<ImageLaterality, ImageLaterality> lateralityOrder = determineLateralityOrder(anatomicalOrientation);
		List<MammographyViewDefinition> pairedViews = new ArrayList<MammographyViewDefinition>();
		List<MammographyViewDefinition> remainingViews = new ArrayList<MammographyViewDefinition>();
		// First find complete pairs of each category, whether L,R / cranial, caudal, etc.
		for (MammographyViewCode viewCode : viewCodes) {
			Set<MammographyViewDefinition> viewsForType = filter(studyViews, viewCode);
			List<MammographyViewDefinition> pairedViewsForType = groupCompletePairs(
					lateralityOrder.getFirst(), lateralityOrder.getSecond(), viewsForType);
			pairedViews.addAll(pairedViewsForType);
			// Views of this code that found no partner go on to the cross-code pass.
			remainingViews.addAll(CollectionUtilities.removeAll(viewsForType, pairedViewsForType));
		}
		// Now try to pair all remaining views, regardless of view code.
		pairedViews.addAll(groupCompletePairs(lateralityOrder.getFirst(), lateralityOrder.getSecond(), remainingViews));
		// Finally, add any views that have not been paired and make sure that they are
		// in the correct position by comparing the first one in the list with the determined laterality order.
		Collection<MammographyViewDefinition> unpairedViews = CollectionUtilities.removeAll(remainingViews, pairedViews);
		// The laterality of the first unpaired view sets the padding side for every unpaired view.
		// If it matches the first laterality in the order, the blank goes after each view;
		// otherwise it goes before. When nothing is left unpaired, no padding is added.
		ImageLaterality outerLaterality = !unpairedViews.isEmpty() ? unpairedViews.iterator().next().getMammographyView()
				.getLaterality() : lateralityOrder.getFirst();
		boolean useOuterPadding = outerLaterality != lateralityOrder.getFirst();
		for (MammographyViewDefinition unpairedView : unpairedViews) {
			if (useOuterPadding) {
				pairedViews.add(MammographyViewDefinitions.BLANK_VIEW);
			}
			pairedViews.add(unpairedView);
			if (!useOuterPadding) {
				pairedViews.add(MammographyViewDefinitions.BLANK_VIEW);
			}
		}
		return pairedViews;
	}

	/*
	 * Expects primaryLaterality to be "first of pair". No guarantees about the order
	 */
	private static List<MammographyViewDefinition> groupCompletePairs(ImageLaterality primaryLaterality, ImageLaterality secondaryLaterality,
			Collection<MammographyViewDefinition> views) {
		// An exact partner is the primary view with only its laterality changed, found with
		// contains. Views of any other laterality never appear in the result.
		List<MammographyViewDefinition> pairs = new ArrayList<MammographyViewDefinition>();

		// For all views with the primaryLaterality
		for (MammographyViewDefinition primaryView : filter(views, primaryLaterality)) {
			// check if views contains a view with the secondaryLaterality
			MammographyViewDefinition secondaryView = MammographyViewDefinitions.setLaterality(primaryView, secondaryLaterality);
			if (views.contains(secondaryView)) {
				// a match has been found
				pairs.add(primaryView);
				pairs.add(secondaryView);
			}
		}
		Collection<MammographyViewDefinition> unmatchedViews = CollectionUtilities.removeAll(views, pairs);

		List<MammographyViewDefinition> unmatchedPrimaryViews = new ArrayList<MammographyViewDefinition>(filter(unmatchedViews,
				primaryLaterality));

		List<MammographyViewDefinition> unmatchedSecondaryViews = new ArrayList<MammographyViewDefinition>(filter(
				unmatchedViews, secondaryLaterality));

		// Whatever exists remaining will be paired since it makes more sense to have 2 partial series of the same type
		// than a partial series next to a FRAME
		for (int partialSeriesIndex = 0; partialSeriesIndex < unmatchedPrimaryViews.size()
				&& partialSeriesIndex < unmatchedSecondaryViews.size(); partialSeriesIndex++) {
			// Leftovers are paired by position. For example, two unmatched primary views and one
			// unmatched secondary view make one pair, and the second primary view is not returned.
			pairs.add(unmatchedPrimaryViews.get(partialSeriesIndex));
			pairs.add(unmatchedSecondaryViews.get(partialSeriesIndex));
		}

		return pairs;
	}

	private static Pair<ImageLaterality, ImageLaterality> determineLateralityOrder(
			AnatomicalOrientation anatomicalOrientation) {
		// VENTRAL puts Right first. Every other orientation, null included, puts Left first.
		return anatomicalOrientation == AnatomicalOrientation.VENTRAL ? new Pair<ImageLaterality, ImageLaterality>(
				ImageLaterality.Right,
				ImageLaterality.Left) : new Pair<ImageLaterality, ImageLaterality>(ImageLaterality.Left,
						ImageLaterality.Right);
	}

	/**
	 * Filters out mammography view definitions with a particular viewCode.
	 *
	 * @param viewDefs The mammography view definitions to filter
	 * @param viewCode The desired viewCode. All other viewCodes will be filtered out
	 * @return The mammography view definitions with the given viewCode
	 */
	private static Set<MammographyViewDefinition> filter(Collection<MammographyViewDefinition> viewDefs, MammographyViewCode viewCode) {
		Set<MammographyViewDefinition> results = new LinkedHashSet<MammographyViewDefinition>();
		for (MammographyViewDefinition viewDef : viewDefs) {
			if (viewDef.getMammographyView().getView() == viewCode) {
				results.add(viewDef);
			}
		}
		return results;
	}

	/**
	 * Filters out mammography view definitions with a particular laterality.
	 *
	 * @param viewDefs The mammography view definitions to filter
	 * @param laterality The desired laterality. All other lateralities will be filtered out
	 * @return The mammography view definitions with the given laterality
	 */
	private static Set<MammographyViewDefinition> filter(Collection<MammographyViewDefinition> viewDefs, ImageLaterality laterality) {
		Set<MammographyViewDefinition> results = new LinkedHashSet<MammographyViewDefinition>();
		for (MammographyViewDefinition viewDef : viewDefs) {
			if (viewDef.getMammographyView().getLaterality() == laterality) {
				results.add(viewDef);
			}
		}
		return results;
	}

	private static StepDefinition step(MammographyViewDefinition mloRightView, MammographyViewDefinition mloLeftView,
			MammographyViewDefinition ccRightView, MammographyViewDefinition ccLeftView,
			Set<StepOption> options) {
		// Views arrive in the laterality order built by pair. So when the orientation is not
		// VENTRAL, the view passed as mloRightView is a left view.
		return MammographyStepDefinitionTool.step4x2(MammographyViewDefinitions.recentRMLO, MammographyViewDefinitions.recentLMLO,
				MammographyViewDefinitions.recentRCC,
				MammographyViewDefinitions.recentLCC,
				mloRightView, mloLeftView, ccRightView, ccLeftView)
				.create(options);
	}
}
