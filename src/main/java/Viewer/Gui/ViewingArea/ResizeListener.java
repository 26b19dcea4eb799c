/*
 * Recomputes the expandable panel's preferred size on every component event of the animated panel:
 * show, resize, move and hide. updatePreferredSize takes the height from the animated panel while
 * it is attached.
 */
package Viewer.Gui.ViewingArea;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

// Component listener for the animated panels
class ResizeListener implements ComponentListener {
	final ExpandablePanel panel;

	ResizeListener(ExpandablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		panel.updatePreferredSize();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		panel.updatePreferredSize();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		panel.updatePreferredSize();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		panel.updatePreferredSize();
	}
}
