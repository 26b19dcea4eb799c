/*
 * Keeps a Swing component's enabled flag in step with the frame's current image view: on every
 * received event the component is enabled only when the shown dataset is non-empty and not
 * animated.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventListener;

import Viewer.Imaging.Dataset.ImageDataset;

import java.util.EventObject;

import javax.swing.JComponent;

class ComponentEnabledUpdater
implements EventListener {
    final JComponent component;
    final ViewingFrame frame;

    ComponentEnabledUpdater(ViewingFrame frame, JComponent component) {
        this.frame = frame;
        this.component = component;
    }

    @Override
    public void eventReceived(EventObject e) {
        ImageDataset activeDataset = this.frame.getCurrentImageView().getDataset();
        this.component.setEnabled(!activeDataset.isEmpty() && !activeDataset.isAnimated());
    }
}
