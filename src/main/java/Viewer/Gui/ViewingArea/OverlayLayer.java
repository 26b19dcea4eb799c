package Viewer.Gui.ViewingArea;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * A layer that can be displayed over an image.
 */
public interface OverlayLayer {

	/**
	 * Called if this layer should paint itself.
	 */
	void paintOverlay(Graphics2D g2d);

	/**
	 * Returns the {@link Component} for this layer.
	 */
	Component getComponent();
}
