package com.syrobex.viewer.studytagging;

import MelvaVo.AdvancedVisualizationAttributes;

import Viewer.Load.LoadEventListener;
import Viewer.StudyInfo.Series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.studytagging.model.ViewportInfo;

import java.io.IOException;
import java.util.Collection;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Collects the reformat viewports, keyed by the series UID of their original dataset, and hands
 * each one to the reconstruction function once that series opens.
 */
public class StudyTagReformatLoadEventListener implements LoadEventListener {

    /**
     * ArrayListMultimap keeps several viewports per original series, in the order they were added.
     */
    private final Multimap<String, ViewportInfo> mReformatViewportInfos = ArrayListMultimap.create();
    private final BiConsumer<DicomObject, String> mReformatReconstructionFunction;

    public StudyTagReformatLoadEventListener(
            final Collection<ViewportInfo> viewportInfos,
            final BiConsumer<DicomObject, String> reformatReconstructionFunction) {
        Objects.requireNonNull(viewportInfos);
        mReformatReconstructionFunction = Objects.requireNonNull(reformatReconstructionFunction);
        // Only viewports whose presentation state decodes as a reformat dataset are kept; all
        // others are dropped here.
        viewportInfos.stream()
                .filter(StudyTagUtils::isReformatPresentationState)
                .forEach(retrieveReformatInfo());
    }

    @Override
    public void seriesOpen(final Series newSeries) {
        // Restore any reformat presentations related to the opening series
        String seriesUid = newSeries.getSeriesInstanceUid();
        // removeAll both returns and clears the entries, so each reformat is restored at most
        // once. A series with no entries yields an empty collection.
        mReformatViewportInfos.removeAll(seriesUid).forEach(restoreReformat(seriesUid));
    }

    @Override
    public void loaderHasShutdown() {
        // Throw out all cached reformat data
        mReformatViewportInfos.clear();
    }

    @Override
    public void seriesOpenFailure(final LocalizedMessage message, final SeriesSource staveSeries) {
        // The entries of a failed series are discarded, so a later seriesOpen for the same UID
        // finds nothing to apply.
        if (mReformatViewportInfos.containsKey(staveSeries.getSeriesInstanceUid())) {
            mReformatViewportInfos.removeAll(staveSeries.getSeriesInstanceUid());
            DebugUtilities.printTrace("Study Tagging: Series[" + staveSeries.getSeriesInstanceUid() + "] failed to load. "
                    + "Presentation state reformats wont be applied.");
        }
    }

    @Override
    public void seriesReloadFailure(final LocalizedMessage message, final Series dataseries) {
        // nothing to do
    }

    /**
     * Revert a presentation state back to its corresponding dicom dataset and add it to the map of viewports, keyed
     * by the original dataset series, for restoring when that series opens.
     * <p>
     * Note: This method only applies to reformat presentation states
     * 
     * @return a consumer for reverting dicom presentation states
     */
    private Consumer<ViewportInfo> retrieveReformatInfo() {
        return viewportInfo -> {
            // A presentation state that fails to decode is logged and skipped; the remaining
            // viewports are still registered.
            try {
                DicomObject dicomObject = StudyTagUtils.extractPresentationStateDicomObject(viewportInfo
                        .getPresentationStateData());
                AdvancedVisualizationAttributes attributes = new AdvancedVisualizationAttributes(dicomObject);
                mReformatViewportInfos.put(attributes.getOriginalDatasetSeriesUid(), viewportInfo);
            } catch (IOException | DicomException e) {
                DebugUtilities.printException("Study Tagging: Failed to retrieve presentation state reformats: "
                        + viewportInfo, e);
            }
        };
    }

    /**
     * Convert a dicom presentation state to a reformat dataset and apply to the passed series
     * <p>
     * Note: This method only applies to reformat presentation states
     * 
     * @param seriesUid the uid of the series the reformats are restored for
     * 
     * @return a consumer for reverting dicom presentation states
     */
    private Consumer<ViewportInfo> restoreReformat(String seriesUid) {
        return viewportInfo -> {
            try {
                DicomObject dicomObject = StudyTagUtils.extractPresentationStateDicomObject(viewportInfo
                        .getPresentationStateData());
                // The opening series UID is passed, which is the original dataset UID the entry
                // was keyed by.
                mReformatReconstructionFunction.accept(dicomObject, seriesUid);
            } catch (IOException | DicomException e) {
                // Failure is logged per viewport; the other viewports for the same series are
                // still restored.
                DebugUtilities.printException(
                        "Study Tagging: Failed to restore presentation state reformats for series[" + seriesUid + "] "
                        + viewportInfo, e);
            }
        };
    }

}
