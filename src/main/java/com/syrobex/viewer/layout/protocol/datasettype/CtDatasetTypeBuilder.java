/*
 * Describes CT dataset types as editable attribute lists and turns those lists back into a
 * CTDatasetType. A builder can be started from a live series, which captures view orientation, a
 * slice-thickness range and contrast presence unless the series is generic. It can also be rebuilt
 * from the CTDatasetType stored in a view description, or created with no values at all.
 * createDatasetType reads the edited list back by attribute name and takes the first value of each
 * attribute. Because of that, the names used by the builders and by createDatasetType must stay
 * identical. Slice thickness is offered as a value range of 0 to 50 mm in 0.1 steps.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ChronologyTag;
import MelvaVo.MatchOperator;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.ValueRangeAttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsDataUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CtDatasetTypeBuilder implements DatasetTypeBuilder
{
	/**
	 * Maps a selected short label to a named thickness; fromShortLabel yields null for any label
	 * other than those of THINNEST and THICKEST.
	 */
	private static final Function<String, DatasetTypeSliceThickness> STRING_TO_SLICE_THICKNESS =
			DatasetTypeSliceThickness::fromShortLabel;

	/**
	 * Rebuilds the label-to-level map on every call, and get returns null for a label not in
	 * PREDEFINED_WINDOW_LEVELS.
	 */
	private static final Function<String, ViewWindowLevel> STRING_TO_WINDOW_LEVEL =
			s -> CaptureUtilities.mapLabelEnum(ViewWindowLevel::getShortLabel,
					ViewWindowLevel.PREDEFINED_WINDOW_LEVELS).get(s);

	/**
	 * The window level attribute is stored and looked up under this key, so createDatasetType and
	 * both builders depend on the same constant.
	 */
	private static final String ATTRIBUTE_WINDOW_LEVEL = "Reconstruction Algorithm";
	private static final String ATTRIBUTE_SLICE_THICKNESS = "Slice Thickness";

	private static final double MINIMUM_SLICE_THICKNESS = 0.0;
	private static final double MAXIMUM_SLICE_THICKNESS = 50.0;
	private static final double STEP = 0.1;
	private static final String SLICE_THICKNESS_UNITS = "mm";

	/**
	 * Closed range [0.0, 50.0], used whenever no captured or stored numeric range exists.
	 */
	private static final Range<Double> DEFAULT_SLICE_THICKNESS_RANGE =
			Range.closed(MINIMUM_SLICE_THICKNESS, MAXIMUM_SLICE_THICKNESS);

	/**
	 * The same [0.0, 50.0] range serves as the hard limit: stored ranges are clipped to it and
	 * captured ranges outside it are dropped.
	 */
	private static final Range<Double> MAX_SLICE_THICKNESS_RANGE =
			DEFAULT_SLICE_THICKNESS_RANGE;

	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(SeriesImageList seriesImageList) {
		// A generic dataset contributes no captured orientation, thickness or contrast values; the
		// flag is also passed on as the required flag of the Series Description attribute.
		boolean generic = DatasetTypeUtils.isGenericDataset(seriesImageList);
		return createDatasetAttributeInfoFromCapturedData("",
				generic ? Lists.newArrayList() : CaptureUtilities.getCapturedViewOrientations(seriesImageList),
						generic ? Optional.empty() : getCapturedSliceThicknessRange(seriesImageList),
								generic ? Lists.newArrayList() : CaptureUtilities.getCapturedContrastPresences(seriesImageList.getValueAccessor()),
										generic, CaptureUtilities.getSeriesDescription(seriesImageList));
	}

	/**
	 * Each attribute yields a collection, and only its first element is kept; an attribute that is
	 * absent or has no selection leaves the matching constructor argument null.
	 */
	@Override
	public DatasetType createDatasetType(List<AttributeInfo> attributeInfos) {
		Map<String, AttributeInfo> attributeInfoMap = CaptureUtilities.attributeInfosToMap(attributeInfos);

		ViewOrientation viewOrientation = null;
		ContrastPresence contrastPresence = null;
		DatasetTypeSliceThickness sliceThickness = null;
		ViewWindowLevel windowLevel = null;

		Match dicomMatch = CaptureUtilities.extractSeriesDescriptionMatch(attributeInfoMap);

		Collection<ViewOrientation> viewOrientations = CaptureUtilities.getViewOrientations(Optional.ofNullable(attributeInfoMap.get(
				"View Orientation")));

		if (!viewOrientations.isEmpty()) {
			viewOrientation = viewOrientations.iterator().next();
		}

		// Slice thickness comes back either as a numeric range attribute or as named labels;
		// getSliceThickness handles both forms.
		Collection<DatasetTypeSliceThickness> sliceThicknesses = getSliceThickness(Optional.ofNullable(
				attributeInfoMap.get(ATTRIBUTE_SLICE_THICKNESS)));

		if (!sliceThicknesses.isEmpty()) {
			sliceThickness = sliceThicknesses.iterator().next();
		}

		Collection<ContrastPresence> contrastPresences = CaptureUtilities.getContrastPresences(Optional.ofNullable(
				attributeInfoMap.get("Contrast Presence")));

		if (!contrastPresences.isEmpty()) {
			contrastPresence = contrastPresences.iterator().next();
		}

		Collection<ViewWindowLevel> windowLevels =
				getWindowLevels(Optional.ofNullable(
						attributeInfoMap.get(ATTRIBUTE_WINDOW_LEVEL)));

		if (!windowLevels.isEmpty()) {
			windowLevel = windowLevels.iterator().next();
		}

		return new CTDatasetType(dicomMatch, viewOrientation, contrastPresence, sliceThickness, windowLevel);
	}

	/**
	 * Starts a builder with no captured values, not required and an empty series description,
	 * carrying only the given message.
	 */
	@Override
	public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String message) {
		return createDatasetAttributeInfoFromCapturedData(message, Lists.newArrayList(),
				Optional.empty(), Lists.newArrayList(), false, "");
	}

	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
		DatasetType datasetType = viewDescription.getDatasetType();
		// Guava's checkState throws IllegalStateException when the view's dataset type is not a
		// CTDatasetType, which guards the cast below.
		Preconditions.checkState(datasetType instanceof CTDatasetType);
		CTDatasetType ctDatasetType = (CTDatasetType)datasetType;

		DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription, true);
		// When no reformat options can be derived from the view, the empty reformat options are
		// used instead.
		ReformatOptionsData reformatOptionsData = ReformatOptionsDataUtils.buildReformatOptionsData(
				viewDescription.getReformatData())
				.orElse(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS);

		return createDatasetAttributeInfoFromExistingStepData("",
				viewDescription.getChronologyTag(),
				Optional.ofNullable(ctDatasetType.getViewOrientation()),
				Optional.ofNullable(ctDatasetType.getSliceThickness()),
				Optional.ofNullable(ctDatasetType.getContrastPresence()),
				Optional.ofNullable(ctDatasetType.getWindowLevel()),
				datasetType.getDicomMatch(),
				viewDescription.isRequired(),
				displayOptionsData,
				reformatOptionsData);
	}

	/**
	 * Seeds every attribute with the values stored in an existing step, unlike the captured-data
	 * builder. A numeric stored thickness supplies both the shown range and an enabled flag of
	 * true. Named or missing thicknesses fall back to the default range with the flag false. The
	 * chronology tag and the series description match are added by wrapping the finished builder.
	 */
	private static DatasetAttributeInfoBuilder createDatasetAttributeInfoFromExistingStepData(String message,
			ChronologyTag chronologyTag,
			Optional<ViewOrientation> viewOrientation,
			Optional<DatasetTypeSliceThickness> sliceThickness,
			Optional<ContrastPresence> contrastPresences,
			Optional<ViewWindowLevel> windowLevel,
			Match seriesDescription,
			boolean isRequired,
			DisplayOptionsData displayOptionsData,
			ReformatOptionsData reformatOptionsData) {
		// Empty for a missing or named thickness, so the default range is used below.
		Optional<Range<Double>> thicknessRange =
				extractSliceThicknessRange(sliceThickness);

		return CaptureUtilities.addSeriesDescriptionMatch(CaptureUtilities.addChronologyTag(
				DatasetAttributeInfoBuilder.create()
				.appendMessage(message)
				.setRequired(isRequired)
				.setCapturedDisplayOptions(displayOptionsData)
				.setCapturedReformatOptions(reformatOptionsData)
				.add("Modality", LogicalModality.COMPUTED_TOMOGRAPHY.getDisplayName())
				.add("View Orientation",
						CaptureUtilities.getAvailableViewOrientations(),
						CaptureUtilities.convertToStrings(viewOrientation))
				.addValueRange(ATTRIBUTE_SLICE_THICKNESS, getAvailableSliceThicknesses(),
						CaptureUtilities.convertToStrings(sliceThickness),
						thicknessRange.orElse(DEFAULT_SLICE_THICKNESS_RANGE),
						MINIMUM_SLICE_THICKNESS,
						MAXIMUM_SLICE_THICKNESS,
						STEP,
						SLICE_THICKNESS_UNITS,
						thicknessRange.isPresent())
				.add("Contrast Presence",
						CaptureUtilities.getAvailableContrastPresences(),
						CaptureUtilities.convertToStrings(contrastPresences))
				.add(ATTRIBUTE_WINDOW_LEVEL,
						getAvailableWindowLevels(),
						CaptureUtilities.convertToStrings(windowLevel)),
						CaptureUtilities.getAllChronologyTags(),
						chronologyTag, LogicalModality.COMPUTED_TOMOGRAPHY), seriesDescription);
	}

	/**
	 * Named thicknesses have no limits (their getters throw), so they return empty before the
	 * limits are read. A stored range of 2.0 to 60.0 is clipped to [2.0, 50.0]. Guava's
	 * intersection throws IllegalArgumentException when the two ranges are not connected.
	 */
	private static Optional<Range<Double>> extractSliceThicknessRange(Optional<DatasetTypeSliceThickness> sliceThickness) {
		if (!sliceThickness.isPresent()) {
			return Optional.empty();
		}

		if (sliceThickness.get().isNamedSliceThickness()) {
			return Optional.empty();
		}

		Range<Double> thicknessRange = Range.closed(sliceThickness.get().getLowerLimitInclusive(),
				sliceThickness.get().getUpperLimitInclusive());

		return Optional.of(MAX_SLICE_THICKNESS_RANGE.intersection(thicknessRange));
	}

	/**
	 * True only when the whole range lies within [0.0, 50.0]; for example [1.0, 55.0] is rejected.
	 */
	private static boolean isThicknessRangeValid(Range<Double> thicknessRange) {
		return MAX_SLICE_THICKNESS_RANGE.encloses(thicknessRange);
	}

	/**
	 * Reads one optional thickness per trimmed image and reduces them to a single range.
	 */
	static Optional<Range<Double>> getCapturedSliceThicknessRange(SeriesImageList dataset) {
		Collection<Optional<Double>> sliceThicknesses =
				dataset.getTrimmedImageIds().stream().map(
						imageId -> getSliceThickness(dataset, imageId))
				.collect(Collectors.toList());
		return getCapturedSliceThicknessRange(sliceThicknesses);
	}

	/**
	 * Empty when the image's header carries no slice thickness, which makes the whole captured
	 * range empty.
	 */
	static Optional<Double> getSliceThickness(SeriesImageList dataset, ImageId imageId) {
		ImageDicomValueAccessor value = dataset.getSeriesHeader().getValueAccessor(imageId);
		if (!CTDatasetType.hasSliceThickness(value)) {
			return Optional.empty();
		}
		return Optional.of(CTDatasetType.getSliceThickness(value));
	}

	/**
	 * Returns empty as soon as any image lacks a thickness, and also for an empty collection.
	 * Otherwise it spans all values, so 1.0, 2.5 and 1.25 give [1.0, 2.5]. A span reaching 60.0
	 * falls outside [0, 50] and also yields empty.
	 */
	@VisibleForTesting
	static Optional<Range<Double>> getCapturedSliceThicknessRange(Collection<Optional<Double>> sliceThicknesses) {
		Optional<Range<Double>> captureDataThicknessRange = Optional.empty();

		for(Optional<Double> sliceThickness : sliceThicknesses) {
			if(sliceThickness.isPresent() == false){
				return Optional.empty();
			}
			Range<Double> sliceThicknessValue = Range.singleton(sliceThickness.get());
			captureDataThicknessRange = captureDataThicknessRange.isPresent() ? Optional.of(captureDataThicknessRange.get().span(sliceThicknessValue)) : Optional.of(sliceThicknessValue);
		}

		if(captureDataThicknessRange.isPresent() && isThicknessRangeValid(captureDataThicknessRange.get())) {
			return captureDataThicknessRange;
		} else {
			return Optional.empty();
		}
	}

	/**
	 * Puts the "any" choice ahead of the predefined window level short labels.
	 */
	private static List<String> getAvailableWindowLevels() {
		return CaptureUtilities.addAnyToFront(getAllWindowLevels());
	}

	private static List<String> getAllWindowLevels() {
		return CaptureUtilities.convertToStrings(CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR, ViewWindowLevel.PREDEFINED_WINDOW_LEVELS);
	}

	private static Collection<ViewWindowLevel> getWindowLevels(Optional<AttributeInfo> attributeInfo) {
		return CaptureUtilities.toRawTypes(attributeInfo, STRING_TO_WINDOW_LEVEL);
	}

	private static List<String> getAllSliceThicknesses() {
		return CaptureUtilities.convertToStrings(CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR,
				DatasetTypeSliceThickness.getValues());
	}

	/**
	 * Choice order is "any", then the THINNEST and THICKEST short labels, then the "specific"
	 * choice at the end.
	 */
	private static List<String> getAvailableSliceThicknesses() {
		return CaptureUtilities.addSpecificToBack(CaptureUtilities.addAnyToFront(getAllSliceThicknesses()));
	}

	/**
	 * A range attribute becomes one cached range instance built from its bounds. Any other
	 * attribute is mapped label by label through fromShortLabel.
	 */
	private static Collection<DatasetTypeSliceThickness> getSliceThickness(Optional<AttributeInfo> attributeInfo) {
		if (attributeInfo.isPresent() && attributeInfo.get() instanceof ValueRangeAttributeInfo) {
			ValueRangeAttributeInfo valueRangeInfo = (ValueRangeAttributeInfo)attributeInfo.get();

			return Lists.newArrayList(DatasetTypeSliceThickness.range(
					valueRangeInfo.getLowerBound().doubleValue(),
					valueRangeInfo.getUpperBound().doubleValue()));
		}

		return CaptureUtilities.toRawTypes(attributeInfo, STRING_TO_SLICE_THICKNESS);
	}

	/**
	 * Captured data preselects only orientation and contrast. Slice thickness shows the captured
	 * range but with no selection and the enabled flag false. Window level has no selection, and
	 * the series description defaults to the EQUALS operator. Unlike the stored-step builder, it
	 * sets the chronology modality rather than a chronology tag.
	 */
	private static DatasetAttributeInfoBuilder createDatasetAttributeInfoFromCapturedData(String message,
			List<String> viewOrientationsStrings,
			Optional<Range<Double>> sliceThickness,
			List<String> contrastPresenceStrings,
			boolean isRequired,
			String seriesDescription) {
		return DatasetAttributeInfoBuilder
				.create()
				.appendMessage(message)
				.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS_WITH_WINDOW_LEVEL)
				.setCapturedReformatOptions(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS)
				.add("Modality", LogicalModality.COMPUTED_TOMOGRAPHY.getDisplayName())
				.add("View Orientation",
						CaptureUtilities.getAvailableViewOrientations(),
						viewOrientationsStrings)
				.addValueRange(ATTRIBUTE_SLICE_THICKNESS, getAvailableSliceThicknesses(),
						Lists.newArrayList(),
						sliceThickness.orElse(DEFAULT_SLICE_THICKNESS_RANGE),
						MINIMUM_SLICE_THICKNESS,
						MAXIMUM_SLICE_THICKNESS,
						STEP,
						SLICE_THICKNESS_UNITS,
						false)
				.add("Contrast Presence",
						CaptureUtilities.getAvailableContrastPresences(),
						contrastPresenceStrings)
				.add(ATTRIBUTE_WINDOW_LEVEL, getAvailableWindowLevels(),
						Lists.newArrayList())
				.add("Series Description",
						CaptureUtilities.MATCH_OPERATOR_LABELS,
						ImmutableList.of(MatchOperator.EQUALS.getLabel()),
						seriesDescription,
						isRequired)
				.setChronologyModality(LogicalModality.COMPUTED_TOMOGRAPHY);
	}
}
