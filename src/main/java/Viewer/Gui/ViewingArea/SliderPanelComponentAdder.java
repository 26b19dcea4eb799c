/*
 * ComponentAdder that sets each component's horizontal alignment to centre and appends it to the
 * owning SliceSliderPanel. The constructor is private, so instances come only from within this
 * class.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Adds components to the slice slider panel, centered horizontally.
 */
class SliderPanelComponentAdder implements Viewer.Feature.ComponentAdder {
	final SliceSliderPanel owner;

	private SliderPanelComponentAdder(SliceSliderPanel sliceSliderPanel) {
		owner = sliceSliderPanel;
	}

	@Override
	public void addComponent(JComponent cmp) {
		cmp.setAlignmentX(Component.CENTER_ALIGNMENT);
		owner.add(cmp);
	}
}
