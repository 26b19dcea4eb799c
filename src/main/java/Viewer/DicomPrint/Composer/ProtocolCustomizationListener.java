/*
 * Listens to the working protocol and turns each change into a custom protocol update on the
 * model, unless the model has switched it off while it loads values into the working protocol
 * itself.
 */
package Viewer.DicomPrint.Composer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProtocolCustomizationListener implements PropertyChangeListener {

    final PrintComposerModel model;

    /**
     * Starts true; the model keeps it false only while copying into the working protocol, which
     * breaks the loop of update, selection and copy.
     */
    private boolean enabled;

    ProtocolCustomizationListener(PrintComposerModel model) {
        this.model = model;

        enabled = true;
    }

    final void enable() {
        enabled = true;
    }

    final void disable() {
        enabled = false;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (!enabled) {
            return;
        }

        // Every enabled change goes through here, whichever property changed.
        model.updateCustomProtocol();
    }

}
