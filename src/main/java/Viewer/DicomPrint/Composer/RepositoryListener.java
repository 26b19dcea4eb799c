/*
 * Passes repository property changes on to the composer model. A printers change passes the whole
 * event to updateAvailablePrinters, and a protocols change calls updateCompatibleProtocols. Events
 * with any other property name do nothing.
 */
package Viewer.DicomPrint.Composer;

import com.syrobex.datamodels.dicom.print.DicomPrintRepository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepositoryListener implements PropertyChangeListener {

    final PrintComposerModel model;

    RepositoryListener(PrintComposerModel model) {
        this.model = model;
    }

    /**
     * Two independent checks, so an event is tested against both names. A printers change is
     * handled before a protocols change.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (DicomPrintRepository.Printers.getName().equals(event.getPropertyName())) {
            model.updateAvailablePrinters(event);
        }

        if (DicomPrintRepository.Protocols.getName().equals(event.getPropertyName())) {
            model.updateCompatibleProtocols();
        }
    }

}
