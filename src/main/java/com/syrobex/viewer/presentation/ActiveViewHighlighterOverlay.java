/*
 * Adapts ActiveViewHighlighter to RenderableOverlay for one image view: the applicability check
 * updates the highlighter's shared state, and paint draws the arcs.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.RenderableOverlay;

import java.awt.Graphics2D;

class ActiveViewHighlighterOverlay implements RenderableOverlay {
	final ImageView view;
	final ActiveViewHighlighter outer;

	ActiveViewHighlighterOverlay(ActiveViewHighlighter outer, ImageView view) {
		this.outer = outer;
		this.view = view;
	}

	@Override
	public void paint(Overlay overlay, Graphics2D graphics2d, double x, double y) {
		ActiveViewHighlighter.drawHighlightArcs(overlay, graphics2d, x, y);
	}

	@Override
	public boolean isApplicable(Overlay overlay) {
		// Has side effects: each check may change the shared map and repaint other views.
		return outer.updateHighlight(view);
	}

	@Override
	public String getTooltip() {
		return null;
	}
}
