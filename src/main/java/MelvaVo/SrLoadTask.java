/*
 * Runs in the background: collects DICOM object suppliers for each series source, renders each
 * object to HTML, and groups the resulting ReportSeries by study instance UID. Progress is
 * reported in two steps of the shared multi-step meter, one for gathering suppliers and one for
 * rendering, each advanced once per item. cancel sets a volatile flag that is checked between
 * sources and between objects, so a cancel surfaces as a CancellationException from call.
 */
package MelvaVo;

import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

/**
 * Loads and renders Structured Report objects in background thread in
 * order to create Structured Report Viewer
 */
class SrLoadTask implements CancellableCallable
{
    private final Collection <SeriesSource> seriesSources;
    private final ViewerSession session;
    private final MultiStepProgressMeter progress;

    /**
     * Volatile because cancel runs on a different thread from call.
     */
    private volatile boolean cancelled;

    public SrLoadTask(Collection <SeriesSource> seriesSources, ViewerSession session,
                      MultiStepProgressMeter meter)
    {
        this.seriesSources = seriesSources;
        this.session = session;
        this.progress = meter;
    }

    /**
     * Returns SR Objects in structure used to show HTML rendered SR
     * document.
     *
     * @return Structure with SR objects to display in Report Viewer
     */
    @Override
    public Object call() throws Exception
    {
        // Each phase gets its own step meter from the shared progress, and the fractions reported
        // to it go from 0 up to 1 within that step.
        ProgressMeter srLoadProgress = progress.advanceToNextStep(0.3);
        List <DicomObjectSupplier> suppliers = Lists.newArrayList();
        int numLoaded = 0;
        for (SeriesSource source : seriesSources)
        {
            checkCancelled();
            List <DicomObjectSupplier> objects = DicomObjectSupplierLoader.
                getSuppliersForLocation(session, source, null,
                                        DicomObjectSupplierListProducerFactory.create());
            for (DicomObjectSupplier supplier : objects)
            {
                suppliers.add(supplier);
            }
            numLoaded++;
            // e.g. with 4 sources the meter moves to 0.25, 0.5, 0.75 and 1.0.
            srLoadProgress.advanceMeter((double) numLoaded / seriesSources.size());
        }
        checkCancelled();
        final ProgressMeter renderProgress = progress.advanceToNextStep(0.5);
        return buildReportMap(suppliers, renderProgress);
    }

    private void checkCancelled()
    {
        if (cancelled)
        {
            throw new CancellationException();
        }
    }

    @Override
    public void cancel()
    {
        cancelled = true;
    }

    private Map <String, List <ReportSeries>> buildReportMap(List <DicomObjectSupplier> objects,
                                                             final ProgressMeter progress) throws IOException
    {
        int numLoaded = 0;
        HtmlRenderer renderer = new HtmlRenderer();
        Map <String, List <ReportSeries>> result = new HashMap <String, List <ReportSeries>> ();
        // One timestamp is shared by every report from this load.
        long loadedAtMillis = System.currentTimeMillis();
        for (DicomObjectSupplier supplier : objects)
        {
            // The object is fetched before the cancel check, so a cancel made during a slow fetch
            // takes effect as soon as the fetch returns.
            DicomObject object = supplier.get();
            checkCancelled();
            Throwable reportLoadError = null;
            try
            {
                final String html = renderer.render(object);
                // A null rendering is not added; the object's elements are dumped to standard
                // error instead.
                if (html != null)
                {
                    addReport(result, object, html, loadedAtMillis);
                }
                else
                {
                    DebugManager.getDefault().printAlways("Got null html content " +
                        "for DicomObject: ");
                    object.dumpVRs(System.err);
                }
            }
            catch (DicomException dicomLoadError)
            {
                reportLoadError(dicomLoadError);
            }
            numLoaded++;
            progress.advanceMeter((double) numLoaded / objects.size());
        }
        return result;
    }

    private void addReport(Map <String, List <ReportSeries>> reports,
                           DicomObject object, String html, long loadedAtMillis) throws DicomException
    {
        String studyInstanceUID = object.getS(425);
        // An object with no study instance UID cannot be grouped and is dropped.
        if (studyInstanceUID == null)
        {
            return;
        }
        // Each study's list is created on first use and keeps objects in supplier order.
        List <ReportSeries> documents = reports.get(studyInstanceUID);
        if (documents == null)
        {
            documents = new ArrayList <ReportSeries> ();
            reports.put(studyInstanceUID, documents);
        }
        documents.add(new ReportSeries(object, html, loadedAtMillis));
    }

    private void reportLoadError(Throwable error)
    {
        String message = "Error loading Structured Reports DICOM objects";
        ErrorReporter.getInstance().reportMessage(session, message);
        // The null branch logs without a stack trace; the caller in this class always passes the
        // caught exception.
        if (error != null)
        {
            DebugManager.getDefault().printException(message, error);
        }
        else
        {
            DebugManager.getDefault().printError(message);
        }
    }
}
