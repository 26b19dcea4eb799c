package MelvaVo;

import Viewer.StudyInfo.Series;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

import java.util.Set;
import java.util.concurrent.Callable;

/**
 * DataExportTask calls reserveDiskSpace, then initialize, then the per-series methods and
 * exportReport. release always follows; finishExport runs only if nothing threw.
 */
public interface ExportHandler<T, R> {

    /**
     * Exports the series as a presentation state object.
     */
    void exportPresentationState(final DicomSeriesHeader header, final ProgressMeter stepMeter) throws ExportException;

    /**
     * Exports the series as a structured report object.
     */
    void exportStructuredReport(final DicomSeriesHeader header, final ProgressMeter progressMeter) throws ExportException;

    /**
     * Exports the series as a report
     */
    void exportReport(final DicomSeriesHeader seriesHeader, final ProgressMeter progressMeter) throws ExportException;

    /**
     * Exports only the listed SOP instance UIDs of the loaded series.
     */
    void exportFilteredImages(final Set<String> sopUids, final DicomSeriesHeader header, final Series series, final ProgressMeter stepMeter)
            throws ExportException;

    /**
     * Exports the images for the series.
     */
    void exportImages(final Series series, final DicomSeriesHeader header, final ProgressMeter progressMeter, boolean convertDicom) throws ExportException;

    /**
     * Completes the export.
     */
    T finishExport() throws ExportException;

    Callable<R> createResultCallable();

    /**
     * Receives the total byte size of the instances and reports to export.
     */
    void reserveDiskSpace(final long total) throws ExportException;

    /**
     * When true, DataExportTask adds the extra series found during preparation.
     */
    boolean hasAdditionalSeries();

    /**
     * Initializes this exporter.
     */
    void initialize() throws ExportException;

    /**
     * Releases resources used during the export.
     */
    void release() throws ExportException;

}
