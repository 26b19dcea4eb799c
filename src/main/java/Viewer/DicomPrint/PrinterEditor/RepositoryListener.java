/*
 * Reacts to every property change it receives, whatever its name. It re-announces the model's
 * printer list, passing on the event's old value, and then makes sure the model's selected printer
 * is one that is still in that list.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import Viewer.DicomPrint.PrinterEditor.PrinterEditorModel;

/**
 * Keeps the editor model's printer list and selection consistent when the printer list changes.
 */
class RepositoryListener implements PropertyChangeListener {

    /**
     * The model whose printer list is re-announced and whose selection is corrected.
     */
    final PrinterEditorModel model;

    RepositoryListener(final PrinterEditorModel model) {
        this.model = model;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The list change is announced before the selection is checked, so listeners see the new
        // list first.
        model.firePropertyChange(PrinterEditorModel.Printers, evt.getOldValue());
        // A selection no longer in the list falls back to the first printer; an empty list makes
        // get(0) throw.
        if (!model.getPrinters().contains(model.getSelectedPrinter()))
            model.setProperty(PrinterEditorModel.SelectedPrinter, model.getPrinters().get(0));
    }

}
