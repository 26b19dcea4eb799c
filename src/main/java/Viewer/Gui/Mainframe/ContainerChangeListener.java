/*
 * Recomputes the owning extender's enabled state for the search action whenever a component is
 * added to or removed from the container it watches, the search frame's tabbed pane.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

class ContainerChangeListener implements ContainerListener {
    final SearchFrameExtender owner;

    ContainerChangeListener(SearchFrameExtender ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void componentAdded(ContainerEvent e) {
        owner.refreshEnabledState();
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
        owner.refreshEnabledState();
    }
}
