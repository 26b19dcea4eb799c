/*
 * Builds the ultrasound attribute form used to capture and edit view definitions, and turns a
 * filled form back into an UltraSoundDatasetType. There are three ways to start a form: from a
 * live series, from a saved ViewDescription, or as an empty "any" form. Each form carries a fixed
 * Modality entry, an UltraSound Type choice and a Series Description entry. A live series is
 * classed as Cine or Scalar by ImagingDicomUtils.isCine. createDatasetType reads the type back
 * under the same ATTRIBUTE_ULTRA_SOUND_TYPE key that the forms write.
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
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class UltraSoundDatasetTypeBuilder implements DatasetTypeBuilder {
	/**
	 * Parses a short label such as "Cine" back into its enum constant by looking it up among the
	 * short labels of all UltraSoundType values; the label map is rebuilt on every call.
	 */
	@VisibleForTesting
	static final Function<String, UltraSoundType> STRING_TO_ULTRASOUND_TYPE = label -> CaptureUtilities.mapLabelEnum(UltraSoundType::getShortLabel,
		UltraSoundType.values()).get(label);
	/**
	 * The form writes this key and createDatasetType reads it back, so both must use the same
	 * string or the captured type is lost.
	 */
	private static final String ATTRIBUTE_ULTRA_SOUND_TYPE = "UltraSound Type";

	/**
	 * Both reads are passed as suppliers, so the cine check on the DICOM data only runs when the
	 * series is not generic.
	 */
	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(SeriesImageList seriesImageList) {
		return createDatasetAttributeInfo(() -> DatasetTypeUtils.isGenericDataset(seriesImageList),
			() -> getCapturedUltraSoundTypes(seriesImageList.getValueAccessor()),
			CaptureUtilities.getSeriesDescription(seriesImageList));
	}

	@Override
	public DatasetType createDatasetType(List<AttributeInfo> attributeInfos) {
		Map<String, AttributeInfo> attributeInfoMap = CaptureUtilities.attributeInfosToMap(attributeInfos);
		// If the form has no type attribute, an empty Optional goes to toRawTypes instead of null.
		Collection<UltraSoundType> ultraSoundTypes = UltraSoundDatasetTypeBuilder.getUltraSoundTypes(Optional.ofNullable(
			attributeInfoMap.get(ATTRIBUTE_ULTRA_SOUND_TYPE)));

		// Only the first parsed type is kept; if none parsed, the type is null, and
		// createDatasetAttributeInfo(ViewDescription) turns that back into an empty Optional
		// through ofNullable.
		return new UltraSoundDatasetType(ultraSoundTypes.stream().findFirst().orElse(null),
			CaptureUtilities.extractSeriesDescriptionMatch(attributeInfoMap));
	}

	/**
	 * Starts a blank form: nothing captured, series description not required and empty.
	 */
	@Override
	public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String message) {
		return createDatasetAttributeInfo(message, Lists.newArrayList(), false, "");
	}

	/**
	 * Rebuilds the editing form from a saved view; checkState throws IllegalStateException when
	 * the view's dataset type is not ultrasound, so callers must route only ultrasound views here.
	 */
	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
		DatasetType datasetType = viewDescription.getDatasetType();
		Preconditions.checkState(datasetType instanceof UltraSoundDatasetType);
		UltraSoundDatasetType ultraSoundDatasetType = (UltraSoundDatasetType)datasetType;
		DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription);
		return createDatasetAttributeInfo("", viewDescription.getChronologyTag(),
			Optional.ofNullable(ultraSoundDatasetType.getType()), datasetType.getDicomMatch(),
			viewDescription.isRequired(), displayOptionsData);
	}

	/**
	 * Unlike the series-based form below, this one also sets the required flag and display
	 * options, and adds the chronology tag choices. It passes the series description as the saved
	 * Match rather than as a plain string.
	 */
	private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message, ChronologyTag chronologyTag,
		Optional<UltraSoundType> ultraSoundType, Match seriesDescriptionMatch, boolean required,
		DisplayOptionsData displayOptionsData) {
		return CaptureUtilities.addSeriesDescriptionMatch(
			CaptureUtilities.addChronologyTag(
				DatasetAttributeInfoBuilder.create()
					.appendMessage(message)
					.setRequired(required)
					.setCapturedDisplayOptions(displayOptionsData)
					.add("Modality", LogicalModality.ULTRASOUND.getDisplayName())
					.add(ATTRIBUTE_ULTRA_SOUND_TYPE, getAvailableUltraSoundTypes(), CaptureUtilities.convertToStrings(ultraSoundType)),
				CaptureUtilities.getAllChronologyTags(),
				chronologyTag,
				LogicalModality.ULTRASOUND),
			seriesDescriptionMatch);
	}

	/**
	 * isGeneric does two jobs: it empties the captured types and it marks the series description
	 * as required. For example, a generic series gives captured [] and required true, so only the
	 * description can identify it.
	 */
	@VisibleForTesting
	static DatasetAttributeInfoBuilder createDatasetAttributeInfo(Supplier<Boolean> isGenericSupplier,
		Supplier<List<String>> capturedUltraSoundTypesSupplier, String seriesDescription) {
		boolean isGeneric = isGenericSupplier.get();
		return createDatasetAttributeInfo("", isGeneric ? Lists.newArrayList() : capturedUltraSoundTypesSupplier.get(),
			isGeneric, seriesDescription);
	}

	/**
	 * Any series that is not cine falls to SCALAR, so a live series always yields exactly one
	 * type.
	 */
	private static UltraSoundType getUltraSoundType(DicomValueAccessor valueAccessor) {
		return ImagingDicomUtils.isCine(valueAccessor) ? UltraSoundType.CINE : UltraSoundType.SCALAR;
	}

	private static List<String> getCapturedUltraSoundTypes(DicomValueAccessor valueAccessor) {
		return CaptureUtilities.convertToStrings(getUltraSoundType(valueAccessor));
	}

	private static List<String> getAllUltraSoundTypes() {
		return CaptureUtilities.convertToStrings(CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR, UltraSoundType.values());
	}

	/**
	 * The offered choices are all short labels in enum order, Scalar then Cine, passed through
	 * addAnyToFront.
	 */
	private static List<String> getAvailableUltraSoundTypes() {
		return CaptureUtilities.addAnyToFront(getAllUltraSoundTypes());
	}

	/**
	 * Converts the stored label strings of one attribute into enum values through
	 * STRING_TO_ULTRASOUND_TYPE.
	 */
	private static Collection<UltraSoundType> getUltraSoundTypes(Optional<AttributeInfo> attributeInfo) {
		return CaptureUtilities.toRawTypes(attributeInfo, STRING_TO_ULTRASOUND_TYPE);
	}

	/**
	 * The series description row offers every match operator label with EQUALS preselected and
	 * takes the raw description string; the chronology modality is set last on the same builder.
	 */
	private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message,
		List<String> capturedUltrasoundTypes, boolean required, String seriesDescription) {
		return DatasetAttributeInfoBuilder.create()
			.appendMessage(message)
			.add("Modality", LogicalModality.ULTRASOUND.getDisplayName())
			.add(ATTRIBUTE_ULTRA_SOUND_TYPE, getAvailableUltraSoundTypes(), capturedUltrasoundTypes)
			.add("Series Description",
				CaptureUtilities.MATCH_OPERATOR_LABELS,
				ImmutableList.of(MatchOperator.EQUALS.getLabel()),
				seriesDescription,
				required)
			.setChronologyModality(LogicalModality.ULTRASOUND);
	}
}
