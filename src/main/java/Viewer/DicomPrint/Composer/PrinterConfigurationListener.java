/*
 * Reacts to a printer's Configuration property change by updating the model's compatible
 * protocols, reselecting a protocol when needed, and then announcing CurrentPrinterConfiguration
 * with the previous value.
 */
package Viewer.DicomPrint.Composer;

import com.syrobex.datamodels.dicom.print.Printer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrinterConfigurationListener implements PropertyChangeListener {

    final PrintComposerModel model;

    PrinterConfigurationListener(PrintComposerModel model) {
        this.model = model;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events for other property names are ignored.
        if (!Printer.Configuration.getName().equals(event.getPropertyName())) {
            return;
        }

        // Protocols are updated before the configuration change is announced, so listeners see a
        // selection that already fits the new configuration.
        model.updateCompatibleProtocols();

        // When the current protocol is the event's old value, the first compatible protocol is
        // selected.
        if (model.getCurrentProtocol() == event.getOldValue()) {
            model.setupCurrentProtocol();
        }

        model.firePropertyChange(PrintComposerModel.CurrentPrinterConfiguration, event.getOldValue());
    }

}
