/*
 * On mouse press, flips the panel's expanded flag. If the flip gives true, the panel expands with
 * animation when hasExpandedItems allows it; otherwise the first entry is collapsed and the flag
 * is reset. If the flip gives false, the panel collapses with animation.
 */
package Viewer.Gui.ViewingArea;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToggleMouseListener extends MouseAdapter {
	final ExpandablePanel panel;

	ToggleMouseListener(ExpandablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		this.panel.expanded = !this.panel.expanded;
		if (this.panel.expanded) {
			if (!this.panel.hasExpandedItems()) {
				this.panel.activateFirstItem();
				// The panel did not expand, so the flag is reverted.
				this.panel.expanded = false;
			} else {
				this.panel.expand(true);
			}
		} else {
			this.panel.collapse(true);
		}
	}
}
