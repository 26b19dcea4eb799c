/*
 * Keeps the extender's enabled states current: whenever the composer model's current printer
 * configuration changes, the layout, orientation and film-size actions are re-enabled or disabled.
 */
package Viewer.DicomPrint.Composer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CurrentPrinterConfigurationListener implements PropertyChangeListener
{
    final PrintComposerFrameExtender extender;

    CurrentPrinterConfigurationListener(PrintComposerFrameExtender extender) {this.extender = extender;}

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
		extender.updateEnabledStates();
    }
}
