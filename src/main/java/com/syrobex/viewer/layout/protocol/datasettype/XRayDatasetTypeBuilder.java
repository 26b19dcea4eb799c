/*
 * Builds the X-ray attribute form for capturing and editing view definitions, and turns a filled
 * form back into an XRayDatasetType. The View Orientation choices are limited to four supported
 * ViewDirection values, offered in list order. A live series captures every supported direction
 * whose positions include the position found for it. A saved view is mapped back to one direction
 * through ViewDirection.lookup on its positions. When the form yields no direction,
 * createDatasetType builds an "Any" type with no positions, so it earns no view-position weight.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.MatchOperator;
import MelvaVo.ChronologyTag;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.datamodels.dicom.ViewPositionInspector;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.ViewDirection;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class XRayDatasetTypeBuilder implements DatasetTypeBuilder {
	/**
	 * Looks the label up among the short labels of all ViewDirection values, not only the
	 * supported ones; the map is rebuilt on each call.
	 */
	@VisibleForTesting
	static final Function<String, ViewDirection> STRING_TO_VIEW_DIRECTION =
		label -> CaptureUtilities.mapLabelEnum(ViewDirection::getShortLabel, ViewDirection.values()).get(label);
	/**
	 * The order here sets both the order of the offered choices and the order of directions
	 * captured from a series.
	 */
	@VisibleForTesting
	static final ImmutableList<ViewDirection> SUPPORTED_VIEW_DIRECTIONS = ImmutableList.of(ViewDirection.PA_AP,
		ViewDirection.LAT,
		ViewDirection.LDECUBITUS,
		ViewDirection.LOBLIQUE);
	/**
	 * The form writes this key and createDatasetType reads it back, so both must use the same
	 * string.
	 */
	private static final String ATTRIBUTE_VIEW_DIRECTION = "View Orientation";

	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(SeriesImageList seriesImageList) {
		// Suppliers defer the view position lookup until the series is known not to be generic.
		return createDatasetAttributeInfo(() -> DatasetTypeUtils.isGenericDataset(seriesImageList),
			() -> getCapturedViewDirections(seriesImageList),
			CaptureUtilities.getSeriesDescription(seriesImageList));
	}

	@Override
	public DatasetType createDatasetType(List<AttributeInfo> attributeInfos) {
		Map<String, AttributeInfo> attributeInfoMap = CaptureUtilities.attributeInfosToMap(attributeInfos);
		Match seriesDescriptionMatch = CaptureUtilities.extractSeriesDescriptionMatch(attributeInfoMap);

		// Both a missing attribute and one whose labels parse to no direction lead to the same
		// "Any" type.
		if (!attributeInfoMap.containsKey(ATTRIBUTE_VIEW_DIRECTION)) {
			return createSeriesDescriptionMatchDatasetType(seriesDescriptionMatch);
		}

		Collection<ViewDirection> viewDirections = XRayDatasetTypeBuilder.getViewDirections(Optional.ofNullable(
			attributeInfoMap.get(ATTRIBUTE_VIEW_DIRECTION)));
		if (viewDirections.isEmpty()) {
			return createSeriesDescriptionMatchDatasetType(seriesDescriptionMatch);
		}

		// Only the first parsed direction is used; its UI label becomes the type label and its
		// view positions become the filter.
		ViewDirection viewDirection = viewDirections.iterator().next();
		return new XRayDatasetType(viewDirection.getUiLabel(),
			seriesDescriptionMatch,
			viewDirection.getViewPositions());
	}

	private static DatasetType createSeriesDescriptionMatchDatasetType(Match seriesDescriptionMatch) {
		// An empty position list makes the type match-only and leaves its weight at the bare DICOM
		// match weight.
		return new XRayDatasetType("Any", seriesDescriptionMatch, Lists.newArrayList());
	}

	@VisibleForTesting
	static DatasetAttributeInfoBuilder createDatasetAttributeInfo(Supplier<Boolean> isGenericSupplier,
		Supplier<List<String>> capturedViewDirectionsSupplier, String seriesDescription) {
		boolean isGeneric = isGenericSupplier.get();
		// A generic series captures no direction and makes the series description required, so
		// only the description can identify it.
		return createDatasetAttributeInfo("", isGeneric ? Lists.newArrayList() : capturedViewDirectionsSupplier.get(),
			isGeneric, seriesDescription);
	}

	@Override
	public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String message) {
		return createDatasetAttributeInfo(message, Lists.newArrayList(), false, "");
	}

	/**
	 * checkState throws IllegalStateException for a non-X-ray view. If ViewDirection.lookup yields
	 * null for the saved positions, ofNullable leaves no direction preselected.
	 */
	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
		DatasetType datasetType = viewDescription.getDatasetType();
		Preconditions.checkState(datasetType instanceof XRayDatasetType);
		XRayDatasetType xRayDatasetType = (XRayDatasetType)datasetType;
		DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription);
		return createDatasetAttributeInfo("", viewDescription.getChronologyTag(),
			Optional.ofNullable(ViewDirection.lookup(xRayDatasetType.getViewPositions())), datasetType.getDicomMatch(),
			viewDescription.isRequired(), displayOptionsData);
	}

	private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message, ChronologyTag chronologyTag,
		Optional<ViewDirection> viewDirection, Match seriesDescriptionMatch, boolean required,
		DisplayOptionsData displayOptionsData) {
		// Unlike the series-based form, this one sets the required flag and display options, adds
		// the chronology tag choices, and passes the description as the saved Match.
		return CaptureUtilities.addSeriesDescriptionMatch(
			CaptureUtilities.addChronologyTag(DatasetAttributeInfoBuilder.create()
				.appendMessage(message)
				.setRequired(required)
				.setCapturedDisplayOptions(displayOptionsData)
				.add("Modality", LogicalModality.XRAY.getDisplayName())
				.add(ATTRIBUTE_VIEW_DIRECTION, getAvailableViewDirections(), CaptureUtilities.convertToStrings(viewDirection)),
				CaptureUtilities.getAllChronologyTags(),
				chronologyTag,
				LogicalModality.XRAY), seriesDescriptionMatch);
	}

	private static List<String> getCapturedViewDirections(SeriesImageList series) {
		return CaptureUtilities.convertToStrings(getViewDirections(series));
	}

	private static List<String> getAllViewDirections() {
		return CaptureUtilities.convertToStrings(CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR, SUPPORTED_VIEW_DIRECTIONS);
	}

	private static List<String> getAvailableViewDirections() {
		return CaptureUtilities.addAnyToFront(getAllViewDirections());
	}

	/**
	 * Uses the same fallback rule as XRayDatasetType.matches, so capture and matching find the
	 * same position. A position shared by several supported directions selects all of them in list
	 * order; a position in none gives an empty list.
	 */
	private static Collection<ViewDirection> getViewDirections(SeriesImageList series) {
		boolean fallbackToSeriesDescription = XRayDatasetType.fallbackToImageSeriesDescription(series);
		ViewPosition viewPosition = ViewPositionInspector.lookup(series.getValueAccessor(), fallbackToSeriesDescription);
		return SUPPORTED_VIEW_DIRECTIONS.stream()
			.filter(viewDirection -> viewDirection.getViewPositions().contains(viewPosition))
			.collect(Collectors.toList());
	}

	/**
	 * Converts the stored label strings of one attribute into directions through
	 * STRING_TO_VIEW_DIRECTION.
	 */
	private static Collection<ViewDirection> getViewDirections(Optional<AttributeInfo> attributeInfo) {
		return CaptureUtilities.toRawTypes(attributeInfo, STRING_TO_VIEW_DIRECTION);
	}

	/**
	 * The series description row offers every match operator label with EQUALS preselected and
	 * takes the raw string and required flag; the chronology modality is set last.
	 */
	private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message, List<String> viewDirections,
		boolean required, String seriesDescription) {
		return DatasetAttributeInfoBuilder.create()
			.appendMessage(message)
			.add("Modality", LogicalModality.XRAY.getDisplayName())
			.add(ATTRIBUTE_VIEW_DIRECTION, getAvailableViewDirections(), viewDirections)
			.add("Series Description",
				CaptureUtilities.MATCH_OPERATOR_LABELS,
				ImmutableList.of(MatchOperator.EQUALS.getLabel()),
				seriesDescription,
				required)
			.setChronologyModality(LogicalModality.XRAY);
	}
}
