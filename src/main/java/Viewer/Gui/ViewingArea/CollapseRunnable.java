package Viewer.Gui.ViewingArea;

// restores the collapsed state of the expandable panel.
class CollapseRunnable implements Runnable {
	final ExpandablePanel panel;

	CollapseRunnable(ExpandablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// Puts the collapsed panel back into the flow panel once the animated panel invokes it.
		panel.restoreCollapsed();
	}
}
