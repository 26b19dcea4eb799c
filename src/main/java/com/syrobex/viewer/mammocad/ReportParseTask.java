/*
 * Background task that reads each resolved series, keeps the DICOM objects whose SOP class
 * matches, parses each one into a CadReport and pushes the results into the owning loader's
 * composite controller. Cancellation is cooperative: cancel sets a volatile flag that is checked
 * between steps and ends the task with a CancellationException.
 */
package com.syrobex.viewer.mammocad;

import DataStructures.CollectionUtilities;

import MelvaVo.ParseException;

import Viewer.Load.DicomObjectSupplierLoader;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.DicomObjectSuppliers;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.mammocad.model.CadReport;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;

class ReportParseTask implements CancellableCallable<Object> {

    private final List<SeriesSource> seriesList;
    final MammoCadReportLoader owner;
    private volatile boolean cancelled;

    public ReportParseTask(MammoCadReportLoader owner, List<SeriesSource> seriesList) {
        this.owner = owner;
        this.cancelled = false;
        this.seriesList = seriesList;
    }

    public Object call() throws Exception {
        // One token is shared by all series, so every partial result and error carries the same
        // token.
        Object seriesToken = new Object();
        for (SeriesSource series : seriesList) {
            checkCancelled();
            // A DICOM or parse failure adds one partial exception and skips the rest of that
            // series, then the loop moves to the next series. An IOException is not caught here
            // and ends the whole task.
            try {
                List<DicomObject> objects = loadObjects(series);
                for (DicomObject object : objects) {
                    checkCancelled();
                    CadReport report = owner.dicomConverter.parse(object);
                    // Checked again after parsing so that a report finished after cancel is not
                    // reported.
                    checkCancelled();
                    owner.compositeController.addPartialSuccess(report, seriesToken);
                }
            } catch (DicomException exception) {
                owner.compositeController.addPartialException(exception, seriesToken);
            } catch (ParseException exception) {
                owner.compositeController.addPartialException(exception, seriesToken);
            }
        }
        // A cancel that arrives during the last step still ends in CancellationException rather
        // than a normal return.
        checkCancelled();
        return null;
    }

    /**
     * Gets the object suppliers for the series location, turns them into DicomObjects and keeps
     * only the ones that match the SOP class filter.
     */
    private List<DicomObject> loadObjects(SeriesSource series) throws IOException, DicomException {
        return CollectionUtilities.filter(DicomObjectSuppliers.transform(DicomObjectSupplierLoader.getSuppliersForLocation(owner.session, series, null,
                DicomObjectSupplierListProducerFactory.create())), MammoCadReportLoader.CAD_SR_SOP_CLASS_FILTER);
    }

    public void cancel() {
        cancelled = true;
    }

    private void checkCancelled() {
        if (cancelled) {
            throw new CancellationException();
        }
    }
}
