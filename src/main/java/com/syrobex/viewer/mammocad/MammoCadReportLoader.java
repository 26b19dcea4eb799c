/*
 * Loads and parses the CAD structured reports of one study in two phases. First the given report
 * models are resolved to series sources. Then a background ReportParseTask reads and parses their
 * DICOM objects and feeds each report or error into a composite controller, which passes them on
 * to the caller's listener. activeTask holds the most recently started phase, so cancelling the
 * returned controller stops the current one. The controller is finished either when no series
 * resolve or when parsing ends.
 */
package com.syrobex.viewer.mammocad;

import MelvaVo.DefaultMammoCadParser;
import MelvaVo.DocumentParser;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

public class MammoCadReportLoader {

    /**
     * Matches DICOM objects whose SOP Class UID equals this value; ReportParseTask uses it to drop
     * all other objects in a series.
     */
    static final Predicate CAD_SR_SOP_CLASS_FILTER = sopClassMatcher("1.2.840.10008.5.1.4.1.1.88.50");

    final ViewerSession session;
    private final List<DataModel> reports;
    final BasicCompositeTaskController compositeController;
    final DocumentParser dicomConverter = new DefaultMammoCadParser();
    /**
     * Starts as the no-op instance, so a cancel before loading begins does nothing.
     */
    Cancellable activeTask = Cancellable.NULL_INSTANCE;

    /**
     * Builds the loader and starts the first phase at once. The returned controller is the handle
     * for cancelling, and it reports progress and completion to the listener.
     */
    public static Cancellable load(ViewerSession session, List<DataModel> reports, CompositeCallListener listener) {
        MammoCadReportLoader loader = new MammoCadReportLoader(session, reports, listener);
        loader.startLoading();
        return loader.compositeController;
    }

    private MammoCadReportLoader(ViewerSession session, List<DataModel> reports, CompositeCallListener listener) {
        this.session = session;
        this.reports = reports;
        // The cancellable reads activeTask at cancel time, so it always reaches the phase that is
        // running then. Controller events are passed the event-thread invoker.
        compositeController = new BasicCompositeTaskController(createCancellable(), listener, Invoker.EVENT_THREAD_INVOKER);
    }

    private void startLoading() {
        activeTask = LoaderUtilities.loadModelsWithListener(reports, createLoadListener());
    }

    private CompositeCallListener createLoadListener() {
        return new AccumulatingCallListener<>(new CallAdapter() {
            @Override
            public void handleSuccess(Object result) {
                Map results = (Map) result;
                // Series that could not be located are only logged; the ones that were found still
                // go on to parsing.
                AccumulatingCallListener.logErrors("Error finding series location for ", results);
                List<SeriesSource> models = AccumulatingCallListener.extractResults(results);
                if (models.isEmpty()) {
                    // Nothing to parse, so the controller is done
                    compositeController.finished();
                    return;
                }
                activeTask = startParsing(models);
            }
        });
    }

    /**
     * Parsing runs asynchronously. Unexpected exceptions, such as an IOException thrown while
     * reading a series, are logged, and the finally step marks the composite controller finished.
     * Both callbacks run through the event-thread invoker.
     */
    private Cancellable startParsing(List<SeriesSource> seriesSources) {
        return CallableUtilities.executeAsync(new ReportParseTask(this, seriesSources))
            .onException(e -> Log.logException("Unexpected exception while loading/parsing Mammo CAD report", e))
            .onFinally(compositeController::finished).setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    private Cancellable createCancellable() {
        return new Cancellable() {
            public void cancel() {
                activeTask.cancel();
            }
        };
    }

    /**
     * A getS failure counts as no match rather than an error.
     */
    private static Predicate sopClassMatcher(final String sopClassUid) {
        return new Predicate() {
            public boolean evaluate(Object object) {
                DicomObject dicomObject = (DicomObject) object;
                try {
                    // 62 is the SOP Class UID attribute
                    return dicomObject.getS(62).equals(sopClassUid);
                } catch (DicomException exception) {
                    return false;
                }
            }
        };
    }
}
