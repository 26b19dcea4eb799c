/*
 * Export handler that writes no files: it queues series instance UIDs to be sent to one DICOM
 * node, then records them as outgoing series. The image, presentation-state and structured-report
 * callbacks only append a UID and advance the meter by one step, while filtered images and reports
 * add nothing. finishExport hands the queue to a background task that calls storeSeries with the
 * PENDING state. storeSeries writes one database row per UID, reports any failures to the session,
 * and triggers the store client; on success the event thread shows the task manager.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ErrorReporter;
import MelvaVo.ExportException;
import MelvaVo.ExportHandler;
import MelvaVo.ExportMessages;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.dicomscp.DicomScpClient;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class DicomStoreExporter implements ExportHandler<Void, Void> {

    private ViewerSession session;
    private final DicomNode destination;
    /**
     * Filled across the export callbacks. Duplicates are kept, and each one becomes its own
     * outgoing row.
     */
    private List<String> pendingUids = new ArrayList<>();

    public DicomStoreExporter(DicomNode destination, ViewerSession session) {
        this.session = session;
        this.destination = destination;
    }

    @Override
    public void initialize() throws ExportException {
    }

    @Override
    public Void finishExport() throws ExportException {
        // Returns at once, because the rows are written later on a background thread. Database
        // failures therefore reach the user through ErrorReporter, not as an ExportException.
        exportInBackground(pendingUids);
        return null;
    }

    @Override
    public void release() throws ExportException {
    }

    @Override
    public Callable<Void> createResultCallable() {
        // There is no result callable; finishExport's null is the only result this handler
        // produces.
        return null;
    }

    @Override
    public void exportFilteredImages(Set<String> value, DicomSeriesHeader originalHeader, Series series,
            ProgressMeter meter) throws ExportException {
        // Filtered images queue nothing but still count one meter step, so progress stays in step
        // with the other callbacks.
        meter.advanceMeter(1.0);
    }

    @Override
    public void exportPresentationState(DicomSeriesHeader originalHeader, ProgressMeter meter) throws ExportException {
        pendingUids.add(originalHeader.getSeriesInstanceUid());
        meter.advanceMeter(1.0);
    }

    @Override
    public void exportImages(Series series, DicomSeriesHeader originalHeader, ProgressMeter meter, boolean allFrames)
            throws ExportException {
        pendingUids.add(series.getSeriesInstanceUid());
        meter.advanceMeter(1.0);
    }

    @Override
    public void reserveDiskSpace(long diskSpace) {
    }

    @Override
    public boolean hasAdditionalSeries() {
        return false;
    }

    private void exportInBackground(List<String> pending) {
        // StoreCallAdapter's success handler runs through the event-thread invoker, so showing the
        // task manager happens on that thread.
        CallableUtilities.execute(new StorePendingCallable(this, pending), new StoreCallAdapter(this),
                Invoker.EVENT_THREAD_INVOKER);
    }

    public void storeSeries(OutgoingSeries.StoreState state, List<String> seriesUids) {
        // One timestamp serves the whole batch, so every row from this call shares the same
        // CreatedOn.
        Date createdOn = new Date();
        // Counts rows the database rejected. A failing row is logged and the loop goes on with the
        // next UID.
        int failure = 0;
        OutgoingSeriesDatabase db = new OutgoingSeriesDatabase();
        for (String seriesUid : seriesUids) {
            OutgoingSeries outgoing = new OutgoingSeries();
            outgoing.setProperty(OutgoingSeries.State, state);
            outgoing.setProperty(OutgoingSeries.CreatedBy, session.getUsername());
            outgoing.setProperty(OutgoingSeries.CreatedOn, createdOn);
            outgoing.setProperty(DicomAttribute.SeriesInstanceUID, seriesUid);
            outgoing.setProperty(OutgoingSeries.DestinationDescription, destination.getServerDescription());
            outgoing.setProperty(OutgoingSeries.DestinationAeTitle, destination.getAeTitle());
            outgoing.setProperty(OutgoingSeries.DestinationHost, destination.getHostname());
            outgoing.setProperty(OutgoingSeries.DestinationPort, new Integer(destination.getPort()));
            try {
                db.add(outgoing);
            } catch (DatabaseException e) {
                failure++;
                String errorMessage = "Error creating OutgoingSeries for series " + seriesUid
                                      + " with destination " + destination.getServerDescription()
                                      + " (AE Title " + destination.getAeTitle() + ")";
                DebugManager.getDefault().printException(errorMessage, e);
            }
        }
        if (failure > 0) {
            // The template receives the failure count and the destination's display name. For
            // example, 2 rejected rows out of 5 UIDs produce one message carrying 2.
            String message = String.format(ExportMessages.getMessage("DicomStoreExporter.ErrorSendingSeries.Message"), failure, destination.getDisplayName());
            ErrorReporter.getInstance().reportMessage(session, message);
        }
        // Compared by identity. Only the PENDING state triggers the store client, and it is
        // triggered even when every row failed.
        if (state == OutgoingSeries.PENDING) {
            DicomScpClient.storeScu();
        }
    }

    @Override
    public void exportStructuredReport(DicomSeriesHeader originalHeader, ProgressMeter meter) throws ExportException {
        pendingUids.add(originalHeader.getSeriesInstanceUid());
        meter.advanceMeter(1.0);
    }

    @Override
    public void exportReport(DicomSeriesHeader originalHeader, ProgressMeter meter) throws ExportException {
    }
}
