/*
 * Builds attribute forms and dataset types for modalities described only by a series-description
 * match. Each builder is bound to one modality, which fills the form's Modality field. That
 * modality also picks the concrete dataset type created from a filled-in form. Capture forms
 * require the series description and set the builder's own modality for chronology. Forms built
 * from a saved view take the view's chronology tag and chronology modality instead.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ChronologyTag;
import MelvaVo.MatchOperator;
import MelvaVo.SeriesImageList;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;

import java.util.List;
import java.util.Map;

public class SimpleDatasetTypeBuilder implements DatasetTypeBuilder {
    private final LogicalModality mLogicalModality;

    public SimpleDatasetTypeBuilder(LogicalModality logicalModality) {
        mLogicalModality = logicalModality;
    }

    @Override
    public DatasetAttributeInfoBuilder createDatasetAttributeInfo(SeriesImageList seriesImageList) {
        // Captured forms always mark the series description as required.
        return createDatasetAttributeInfo("", CaptureUtilities.getSeriesDescription(seriesImageList), true);
    }

    @Override
    public DatasetType createDatasetType(List<AttributeInfo> fieldValues) {
        Map<String, AttributeInfo> attributeInfoMap = CaptureUtilities.attributeInfosToMap(fieldValues);

        // Only the series-description match is read from the form; any other attributes are
        // ignored.
        return createDatasetType(mLogicalModality, CaptureUtilities.extractSeriesDescriptionMatch(attributeInfoMap));
    }

    @Override
    public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String defaultValue) {
        // An "any" form has an empty, optional series description.
        return createDatasetAttributeInfo(defaultValue, "", false);
    }

    @Override
    public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
        DatasetType datasetType = viewDescription.getDatasetType();
        DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription);

        // The chronology modality comes from the view, not from this builder, so it can differ
        // from the Modality field.
        return createDatasetAttributeInfo("", viewDescription.getChronologyTag(),
            viewDescription.getChronologyModality(), datasetType.getDicomMatch(), viewDescription.isRequired(),
            displayOptionsData);
    }

    private DatasetAttributeInfoBuilder createDatasetAttributeInfo(String defaultValue, ChronologyTag chronologyTag,
            LogicalModality chronologyModality, Match seriesDescriptionMatch, boolean isRequired,
            DisplayOptionsData displayOptionsData) {
        return CaptureUtilities.addSeriesDescriptionMatch(
            CaptureUtilities.addChronologyTag(DatasetAttributeInfoBuilder.create()
                    .appendMessage(defaultValue)
                    .setRequired(isRequired)
                    .setCapturedDisplayOptions(displayOptionsData)
                    .add("Modality", mLogicalModality.getDisplayName()),
                CaptureUtilities.getAllChronologyTags(), chronologyTag, chronologyModality),
            seriesDescriptionMatch);
    }

    private DatasetAttributeInfoBuilder createDatasetAttributeInfo(String defaultValue, String seriesDescription,
            boolean isRequired) {
        return DatasetAttributeInfoBuilder.create()
            .appendMessage(defaultValue)
            .add("Modality", mLogicalModality.getDisplayName())
            .add("Series Description", CaptureUtilities.MATCH_OPERATOR_LABELS,
                ImmutableList.of(MatchOperator.EQUALS.getLabel()), seriesDescription, isRequired)
            .setChronologyModality(mLogicalModality);
    }

    /**
     * Maps the modality to its simple dataset type. Any other modality, for example magnetic
     * resonance or ultrasound, yields the shared UnsupportedDatasetType.INSTANCE, and the
     * series-description match is dropped.
     */
    private static DatasetType createDatasetType(LogicalModality modality, Match seriesDescriptionMatch) {
        DatasetType result;
        if (LogicalModality.ENDOSCOPY.equals(modality)) {
            result = new ESDatasetType(seriesDescriptionMatch);
        } else if (LogicalModality.NUCLEAR_MEDICINE.equals(modality)) {
            result = new NMDatasetType(seriesDescriptionMatch);
        } else if (LogicalModality.OTHER.equals(modality)) {
            result = new OTDatasetType(seriesDescriptionMatch);
        } else if (LogicalModality.POSITRON_EMISSION.equals(modality)) {
            result = new PTDatasetType(seriesDescriptionMatch);
        } else if (LogicalModality.FLUOROSCOPY.equals(modality)) {
            result = new RFDatasetType(seriesDescriptionMatch);
        } else if (LogicalModality.ANGIOGRAPHY.equals(modality)) {
            result = new XADatasetType(seriesDescriptionMatch);
        } else {
            result = UnsupportedDatasetType.INSTANCE;
        }

        return result;
    }
}
