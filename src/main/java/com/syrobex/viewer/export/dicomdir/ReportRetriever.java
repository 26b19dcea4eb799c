/*
 * Gathers the reports for a collection of series behind a progress dialog and returns them as
 * ReportOrder entries. retrieve first loads the series headers into a TreeSet ordered by
 * AccessionComparator. runRetrieval then wraps a ReportFetcher for the parent frame's session in a
 * ReportLoadTask, gives that task to a new ProgressDialog, shows the dialog and reads the outcome.
 * A new task and dialog are built on every call, and calls share nothing but the constant title
 * and delay.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;
import MelvaVo.ExportMessages;
import MelvaVo.Icons;
import Viewer.Gui.Mainframe.AbstractMainFrame;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.intelepacs.ReportFetcher;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Fetches the report for each study in the given series behind a progress dialog and turns each
 * report into a ReportOrder.
 */
public class ReportRetriever {

    /**
     * Title of the progress dialog, looked up once when the class is loaded rather than on each
     * retrieval.
     */
    private static final String RETRIEVE_TITLE =
        ExportMessages.getMessage("DicomDirReportsRetriever.RetrievingReportData.ProgressDialog.GlobalTask.Name");
    /**
     * Given to ProgressDialog as its delay argument, in milliseconds.
     */
    private static final int DIALOG_DELAY_MS = 500;

    /**
     * Returns one entry per distinct accession that has a matching report, or an empty list if the
     * user cancels. Any task failure is rethrown as an ExportException.
     */
    public static List<ReportOrder> retrieve(AbstractMainFrame parent, List<SeriesHeader> seriesHeaders)
    throws ExportException {
        // The set treats series with equal accessions as duplicates, so each study's report is
        // fetched once. For example, three series of one study give one request.
        Set<SeriesHeader> sorted = toSortedSet(seriesHeaders);
        return runRetrieval(sorted, parent);
    }

    private static Set<SeriesHeader> toSortedSet(List<SeriesHeader> seriesHeaders) {
        // A TreeSet keeps only the first header of each group the comparator finds equal and
        // iterates in comparator order, so the task receives the headers already sorted.
        Set<SeriesHeader> sorted = Sets.newTreeSet(ReportRetriever.accessionComparator());
        sorted.addAll(seriesHeaders);
        return sorted;
    }

    private static Comparator<SeriesHeader> accessionComparator() {
        return new AccessionComparator();
    }

    private static List<ReportOrder> runRetrieval(Set<SeriesHeader> sorted, AbstractMainFrame parent)
        throws ExportException {
        // One fetcher, built on the parent frame's session, serves every header in the set.
        Callable<List<ReportOrder>> task = createTask(new ReportFetcher(parent.getSession()), sorted);
        ProgressDialog<List<ReportOrder>> dialog = createDialog(parent, task);
        // The outcome is read right after show(), so this relies on show() returning only once the
        // task has ended.
        dialog.show();
        // An error takes precedence over cancellation. A cancelled run returns an empty list, not
        // the reports gathered so far.
        if (dialog.getThrowable() != null) {
            // The dialog's throwable becomes the cause, so callers can reach the original failure
            // through getCause.
            throw new ExportException("Error retrieving report data", dialog.getThrowable());
        } else if (dialog.isCancelled()) {
            return Lists.newArrayList();
        } else {
            return dialog.getResult();
        }
    }

    private static Callable<List<ReportOrder>> createTask(ReportFetcher client, Set<SeriesHeader> sorted) {
        return new ReportLoadTask(sorted, client);
    }

    private static ProgressDialog<List<ReportOrder>> createDialog(AbstractMainFrame parent,
                                                                  Callable<List<ReportOrder>> task) {
        ProgressDialog<List<ReportOrder>> dialog =
            new ProgressDialog<>(parent, null, RETRIEVE_TITLE,
                                 Icons.getIcon("network-connect.png"), null, DIALOG_DELAY_MS, true);
        // Indeterminate because the load task reports no per-series progress.
        dialog.setIndeterminateProgress(true);
        // The callable is set here, before runRetrieval calls show, so the dialog has its task
        // before it is displayed.
        dialog.setCallable(task);
        return dialog;
    }

}
