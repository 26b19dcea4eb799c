/*
 * Builds DatasetAttributeInfo records either from the series views on screen or from a stored
 * protocol step. On the capture path it collects the logical modality of each on-screen study and
 * builds one chronology timeline per modality. It then maps each SeriesView to an info, using an
 * ALM3 builder when a repository is present and the per-modality ALM2 builder otherwise, and logs
 * each result with its grid position. On the conversion path it flattens a step's monitor layouts
 * into one info per view description. Every non-empty dataset that is captured must find its
 * modality and study in the timelines, or a Preconditions check throws IllegalStateException.
 */
package com.syrobex.viewer.layout.protocol.capture;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.SeriesImageList;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.capture.Alm3DatasetTypeBuilder;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.worklist.integration.OrderId;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.codehaus.jackson.map.ObjectMapper;

public final class DatasetAttributeInfoUtilities {
	/**
	 * Localized reason texts are looked up once, when the class is initialized, and reused for
	 * every capture.
	 */
	private static final String DATASET_IS_TOO_RECENT = LayoutProtocolLocalization.getString("ProtocolStepCaptureController.DatasetIsMoreRecentThanCurrentStudy");
	private static final String DATASET_IS_KEY_IMAGE = LayoutProtocolLocalization.getString("ProtocolStepCaptureController.DatasetIsKeyImage");
	private static final String CAPTURING_EMPTY_DATASET = LayoutProtocolLocalization.getString("ProtocolStepCaptureController.CapturingEmptyDataset");
	private static final String DATASET_MODALITY_MISMATCH = LayoutProtocolLocalization.getString("ProtocolStepCaptureController.DatasetModalityMismatch");

	/**
	 * The result has one entry per SeriesView, in the same order. Timelines are keyed by each
	 * view's study modality, but only studies from views that pass isCapturableSeriesView for that
	 * modality go into computeStudiesTimeline.
	 */
	public static List<DatasetAttributeInfo> captureDatasetAttributeInfos(LogicalModality chronologyModality, Study currentStudy, List<SeriesView> seriesViews,
			Function<Study, LogicalModality> toLogicalModality, Optional<ViewAttributeLibraryRepository> repository) {

		Set<LogicalModality> modalities = extractStudyModalities(seriesViews, toLogicalModality);
		Map<LogicalModality, Map<OrderId, ChronologyTag>> studiesTimelines = new HashMap<>();

		modalities.stream().forEach(
			modality -> studiesTimelines.put(modality, CaptureUtilities.computeStudiesTimeline(currentStudy, extractCapturableStudies(modality, seriesViews, toLogicalModality))));

		// A one-element array lets the lambda increment a counter; since the stream is sequential,
		// views receive 0, 1, 2 and so on in list order.
		int[] gridIndex = { 0 };
		return seriesViews.stream()
				.map(extractDataSetAttributeInfo(chronologyModality, studiesTimelines, gridIndex, toLogicalModality, repository))
				.collect(Collectors.toList());
	}

	/**
	 * Returns a set, so a study shown in several views is passed to the timeline only once.
	 */
	private static Set<Study> extractCapturableStudies(LogicalModality chronologyModality, List<SeriesView> seriesViews, Function<Study, LogicalModality> toLogicalModality) {
		return seriesViews.stream().filter(seriesView -> isCapturableSeriesView(seriesView, chronologyModality, toLogicalModality)).map(SeriesView::getSeriesInfo).map(Series::getStudy)
				.collect(Collectors.toSet());
	}

	/**
	 * The checks run in this order so that a null study series or study is never dereferenced; an
	 * empty dataset is never capturable.
	 */
	private static boolean isCapturableSeriesView(SeriesView seriesView, LogicalModality chronologyModality, Function<Study, LogicalModality> toLogicalModality) {

		ImageDataset dataset = seriesView.getDataset();

		if (dataset.isEmpty()) {
			return false;
		}

		if (dataset.getStudySeries() == null) {
			return false;
		}

		if (dataset.getStudySeries().getStudy() == null) {
			return false;
		}

		return chronologyModality.equals(toLogicalModality.apply(dataset.getStudySeries().getStudy()));
	}

	/**
	 * Reads the study from the view's series info rather than from its dataset, and skips views
	 * whose series info or study is null.
	 */
	private static Set<LogicalModality> extractStudyModalities(final List<SeriesView> seriesViews, final Function<Study, LogicalModality> toLogicalModality) {
		return seriesViews.stream().filter(sv -> sv.getSeriesInfo() != null).filter(sv -> sv.getSeriesInfo().getStudy() != null)
				// Get study modality
				.map(sv -> toLogicalModality.apply(sv.getSeriesInfo().getStudy()))
				// Collect in a set
				.collect(Collectors.toSet());
	}

	/**
	 * The returned function has a side effect: each call logs and advances the gridIndex counter
	 * shared with the caller.
	 */
	private static Function<SeriesView, DatasetAttributeInfo> extractDataSetAttributeInfo(LogicalModality chronologyModality, Map<LogicalModality, Map<OrderId, ChronologyTag>> timelines,
			int[] gridIndex, Function<Study, LogicalModality> toLogicalModality, Optional<ViewAttributeLibraryRepository> repository) {
		return seriesView -> {
			// SeriesImageList::new is the image-list converter here; the test entry point below
			// accepts any other converter.
			final DatasetAttributeInfo datasetAttributeInfo = extractDatasetAttributeInfo(seriesView.getDataset(), SeriesImageList::new, chronologyModality, timelines, toLogicalModality,
					repository);
			DatasetAttributeInfoUtilities.log(datasetAttributeInfo, gridIndex[0]++);
			return datasetAttributeInfo;
		};
	}

	/**
	 * Uses the ALM3 path if a repository is given and the ALM2 path otherwise; defaultModality is
	 * passed to either path as its chronology modality.
	 */
	@VisibleForTesting
	public static DatasetAttributeInfo extractDatasetAttributeInfo(ImageDataset dataset, Function<ImageDataset, SeriesImageList> toImageList, LogicalModality defaultModality,
			Map<LogicalModality, Map<OrderId, ChronologyTag>> timeline, Function<Study, LogicalModality> toLogicalModality, Optional<ViewAttributeLibraryRepository> repository) {

		DatasetAttributeInfo datasetAttributeInfo;
		if (isAlm3Mode(repository)) {
			datasetAttributeInfo = extractAlm3DatasetAttributeInfo(dataset, toImageList, defaultModality, timeline, toLogicalModality, repository.get());
		}
		else {
			datasetAttributeInfo = extractAlm2DatasetAttributeInfo(dataset, toImageList, defaultModality, timeline);
		}
		return datasetAttributeInfo;
	}

	private static DatasetAttributeInfo extractAlm3DatasetAttributeInfo(
		ImageDataset dataset,
		Function<ImageDataset, SeriesImageList> toImageList,
		LogicalModality chronologyModality,
		Map<LogicalModality, Map<OrderId, ChronologyTag>> timelines,
		Function<Study, LogicalModality> toLogicalModality,
		ViewAttributeLibraryRepository repository) {

		// An empty dataset becomes an ANY info tagged CURRENT with the empty-capture reason, and
		// no timeline lookup is done.
		if (dataset.isEmpty()) {
			return createAnyDatasetAttributeInfo(new Alm3DatasetTypeBuilder(chronologyModality, repository), chronologyModality, CAPTURING_EMPTY_DATASET).build();
		}

		// Works on the dataset narrowed to its current image; that image's study modality selects
		// the timeline, which may differ from chronologyModality.
		final ImageDataset currentImageDataset = dataset.forImage(dataset.getCurrentImage());
		final LogicalModality currentImageDatasetModality = toLogicalModality.apply(currentImageDataset.getStudySeries().getStudy());
		Preconditions.checkState(
			timelines.containsKey(currentImageDatasetModality),
			MessageFormat.format("Could not find a timeline of onscreen studies for logical modality [{0}].", currentImageDatasetModality));

		// The builder is keyed by the DICOM modality of the current image, mapped through
		// ModalityRegistry, not by chronologyModality.
		final DatasetTypeBuilder datasetTypeBuilder = new Alm3DatasetTypeBuilder(
			ModalityRegistry.forModality(currentImageDataset.getModality()),
			repository);

		// A read-only dataset is stored as ANY with the key-image reason, yet it still receives a
		// chronology tag from the timeline below.
		final DatasetAttributeInfoBuilder builder = (dataset.isReadOnly())
				? datasetTypeBuilder.createAnyDatasetAttributeInfo(DATASET_IS_KEY_IMAGE)
				: datasetTypeBuilder.createDatasetAttributeInfo(toImageList.apply(dataset));
		return fillDatasetAttributeInfo(timelines, currentImageDataset, currentImageDatasetModality, builder);
	}

	private static DatasetAttributeInfo extractAlm2DatasetAttributeInfo(
	ImageDataset dataset,
	Function<ImageDataset, SeriesImageList> toImageList,
	LogicalModality chronologyModality,
	Map<LogicalModality, Map<OrderId, ChronologyTag>> timelines) {

		// The ALM2 path never passes a repository; for a modality missing from the factory table
		// the Optional is empty and the check below throws.
		final Optional<DatasetTypeBuilder> builder = DatasetTypeBuilderFactory.createDatasetTypeBuilder(
			chronologyModality,
			Optional.empty());
		Preconditions.checkState(
			builder.isPresent(),
			"Unsupported primary modality detected while capturing a layout. This should have been addressed before getting here.");

		if (dataset.isEmpty()) {
			return createAnyDatasetAttributeInfo(builder.get(), chronologyModality, CAPTURING_EMPTY_DATASET).build();
		}

		// Example: with chronology CT and an MR dataset, the info is ANY on CURRENT with the
		// mismatch reason, or with the key-image reason if the dataset is read-only; no timeline
		// is consulted.
		final LogicalModality datasetLogicalModality = ModalityRegistry.forModality(dataset.getModality());
		if(!chronologyModality.equals(datasetLogicalModality)) {
			final String reason = dataset.isReadOnly() ? DATASET_IS_KEY_IMAGE : DATASET_MODALITY_MISMATCH;
			return createAnyDatasetAttributeInfo(
				builder.get(), chronologyModality, reason)
				.build();
		}

		// This is reached only for non-empty datasets whose modality equals chronologyModality.
		Preconditions.checkState(
			timelines.containsKey(chronologyModality),
			MessageFormat.format("Could not find a timeline of onscreen studies for logical modality [{0}].", chronologyModality));

		return fillDatasetAttributeInfo(timelines, dataset, chronologyModality, builder.get().createDatasetAttributeInfo(toImageList.apply(dataset)));
	}

	/**
	 * The study order id comes from the dataset's series header and must exist in the modality's
	 * timeline, or the check throws. A MOST_RECENT tag is stored as CURRENT, with the too-recent
	 * message appended to the builder.
	 */
	private static DatasetAttributeInfo fillDatasetAttributeInfo(final Map<LogicalModality, Map<OrderId, ChronologyTag>> timelines, final ImageDataset dataset, final LogicalModality modality,
			final DatasetAttributeInfoBuilder builder) {
		final StudyOrderId selectedStudyOrderId = new StudyOrderId(dataset.getSeriesHeader());

		final Map<OrderId, ChronologyTag> timeline = timelines.get(modality);
		Preconditions.checkState(timeline.containsKey(selectedStudyOrderId), MessageFormat.format("Could not find a chronology tag for dataset [{0}].", dataset.getSeriesKey()));
		ChronologyTag chronologyTag = timeline.get(selectedStudyOrderId);
		if (ChronologyTags.MOST_RECENT.equals(chronologyTag)) {
			chronologyTag = ChronologyTags.CURRENT;
			builder.appendMessage(DATASET_IS_TOO_RECENT);
		}
		// setRequired reads the secondary-image flag from an intermediate build(), so the builder
		// must already carry its extra configurations at this point; the final build() below then
		// includes the required flag.
		final DatasetAttributeInfoBuilder updatedBuilder = CaptureUtilities.addChronologyTag(builder, CaptureUtilities.getAllChronologyTags(), chronologyTag, modality);
		// Non-secondary mammography images on CURRENT are required.
		updatedBuilder
				.setRequired(updatedBuilder.build().getExtraConfigurations().getSecondaryImage() == false && LogicalModality.MAMMOGRAPHY.equals(modality) && ChronologyTags.CURRENT.equals(
						chronologyTag));
		return updatedBuilder.build();
	}

	/**
	 * ALM3 mode is defined only by whether a repository is present.
	 */
	private static boolean isAlm3Mode(Optional<ViewAttributeLibraryRepository> repository) {
		return repository.isPresent();
	}

	/**
	 * Shared fallback for empty, mismatched or key-image datasets: an ANY info carrying the given
	 * reason, tagged CURRENT under chronologyModality.
	 */
	private static DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(
		DatasetTypeBuilder datasetTypeBuilder,
		LogicalModality chronologyModality,
		String reason) {
		return CaptureUtilities.addChronologyTag(datasetTypeBuilder.createAnyDatasetAttributeInfo(reason), CaptureUtilities.getAllChronologyTags(), ChronologyTags.CURRENT, chronologyModality);
	}

	/**
	 * Serialization failures are caught and logged, so logging never aborts a capture.
	 * MessageFormat formats the index using the default locale's number grouping, so 1000 can
	 * appear as "1,000".
	 */
	private static void log(DatasetAttributeInfo datasetAttributeInfo, int gridIndex) {
		try {
			DebugUtilities.printTrace(MessageFormat.format("gridIndex[{0}] {1}", gridIndex, new ObjectMapper().writeValueAsString(datasetAttributeInfo)));
		}
		catch (Exception e) {
			DebugUtilities.printException("Failed to parse DatasetAttributeInfo", e);
		}
	}

	/**
	 * Return a list of DatasetAttributeInfos from a BasicProtocolStep.
	 * 
	 * The BasicProtocolStep's ViewDescriptions are transformed to a list of DatasetAttributeInfos.
	 * 
	 */
	public static List<DatasetAttributeInfo> convertToDatasetAttributeInfos(
		BasicProtocolStep step,
		LogicalModality chronologyModality,
		Optional<ViewAttributeLibraryRepository> repository) {

		// With SINGLE_MONITOR only the first layout is converted; get(0) throws if the step has no
		// layouts.
		List<MonitorLayout> monitorLayouts = step.getStepOptions().contains(StepOption.SINGLE_MONITOR)
				? ImmutableList.of(step.getMonitorLayouts().get(0))
				: step.getMonitorLayouts();

		// Output order follows the layouts, then each layout's view descriptions.
		return monitorLayouts.stream()
			.flatMap(monitorLayout -> convertToDatasetAttributeInfos(monitorLayout, chronologyModality, repository))
			.collect(Collectors.toList());
	}

	private static Stream<DatasetAttributeInfo> convertToDatasetAttributeInfos(
			MonitorLayout monitorLayout,
			LogicalModality chronologyModality,
			Optional<ViewAttributeLibraryRepository> repository) {
		return monitorLayout.getViewDescriptions().stream()
				.map(viewDescription -> convertToDatasetAttributeInfo(viewDescription, chronologyModality, repository));
	}

	/**
	 * A new builder is made for each view description; without a repository, an unsupported
	 * modality fails the check. An EmptyDatasetType view becomes an ANY info with an empty reason,
	 * marked as an empty viewport and tagged CURRENT.
	 */
	private static DatasetAttributeInfo convertToDatasetAttributeInfo(ViewDescription viewDescription, LogicalModality chronologyModality,
			Optional<ViewAttributeLibraryRepository> repository) {
		final Optional<DatasetTypeBuilder> builder = DatasetTypeBuilderFactory.createDatasetTypeBuilder(chronologyModality, repository);
		Preconditions.checkState(builder.isPresent());
		if (viewDescription.getDatasetType() instanceof EmptyDatasetType) {
			return CaptureUtilities.addChronologyTag(builder.get().createAnyDatasetAttributeInfo("").setEmptyViewport(true), CaptureUtilities.getAllChronologyTags(), ChronologyTags.CURRENT,
					chronologyModality)
					.build();
		}
		else {
			return builder.get().createDatasetAttributeInfo(viewDescription).build();
		}
	}

	/**
	 * A private constructor keeps the class from being instantiated; all members are static.
	 */
	private DatasetAttributeInfoUtilities() {
		// not called
	}
}
