/*
 * Answers attribute lookups for search-expression terms about one series, resolving a fixed set of
 * attribute names against the modality, dataset index and series given at construction. Every
 * attribute and value is reported as supported and values pass through unchanged, so matching
 * rests entirely on the strings lookupAttribute returns.
 */
package Viewer.Layout;

import DataModels.SearchFramework.OperandLookup;

import StringUtilities.StringCheck;

import Viewer.StudyInfo.Series;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.archimed.dicom.DDict;

public class SeriesOperandLookup implements OperandLookup {

    public static final String MODALITY_ATTRIBUTE = "StudyModality";
    public static final String SERIES_DESCRIPTION_ATTRIBUTE = DDict.getDescription(95);
    public static final String PRESET_ATTRIBUTE = DDict.getDescription(81);
    public static final String FALLBACK_ATTRIBUTE = DDict.getDescription(97);
    public static final String DATASET_INDEX_ATTRIBUTE = "DatasetIndex";

    private final LogicalModality modality;
    private final int datasetIndex;
    private final Series series;

    public SeriesOperandLookup(LogicalModality modality, int datasetIndex, Series series) {
        this.modality = modality;
        this.datasetIndex = datasetIndex;
        this.series = series;
    }

    @Override
    public boolean isSupportedAttribute(String attributeName) {
        return true;
    }

    @Override
    public boolean isSupportedValue(String attributeName, String value) {
        return true;
    }

    @Override
    public String lookupValue(String attributeName, String value) {
        return value;
    }

    /**
     * Empty names and names outside the handled set are logged as errors and yield null. The two
     * DDict branches compare against the descriptions directly: the one for 97, which
     * FALLBACK_ATTRIBUTE also holds, gives the series description, and the one for 95, which
     * SERIES_DESCRIPTION_ATTRIBUTE also holds, gives the study's description.
     */
    @Override
    public String lookupAttribute(String attributeName, Object context) {
        if (StringCheck.isStringEmpty(attributeName)) {
            Log.error("term uses empty attribute name");
            return null;
        } else if (attributeName.equals(MODALITY_ATTRIBUTE)) {
            return modality.getModalityCode();
        } else if (attributeName.equals(PRESET_ATTRIBUTE)) {
            return windowLevelPresetName(series);
        } else if (attributeName.equals(DATASET_INDEX_ATTRIBUTE)) {
            return String.valueOf(datasetIndex);
        } else if (attributeName.equals(DDict.getDescription(97))) {
            return series.getSeriesDescription();
        } else if (attributeName.equals(DDict.getDescription(95))) {
            return series.getStudy().getStudyDescription();
        } else {
            Log.error("Unrecognized attribute name " + attributeName);
            return null;
        }
    }

    /**
     * Resolves through the modality registry, so the result is the code of the logical modality
     * registered for the series' own modality.
     */
    private static String windowLevelPresetName(Series series) {
        return ModalityRegistry.getInstance().findByModality(series.getModality()).getModalityCode();
    }

}
