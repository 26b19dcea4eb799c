/*
 * Draws a circular highlight marker on image views and tracks, per series key, which series view
 * currently counts as the first of its series. The overlay from createOverlay calls
 * updateHighlight whenever the renderer asks whether it applies. That call updates the shared
 * viewByStudy map and repaints views whose state changed, and drawHighlightArcs then paints the
 * marker. A SourceStringEvent from the viewing frame empties the map.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import Viewer.Event.SourceStringEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.RenderableOverlay;
import Viewer.StudyInfo.SeriesKey;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.HashMap;
import java.util.Map;

public class ActiveViewHighlighter {
	/**
	 * Maps each series key to the series view last found first in that series; it is read by the
	 * overlay and cleared by ClearOnEventListener, both of which reach it through the package.
	 */
	final Map<SeriesKey, SeriesView> viewByStudy = new HashMap<SeriesKey, SeriesView>();
	private final EventListener clearListener;

	public ActiveViewHighlighter(ViewingFrame viewingFrame) {
		clearListener = createClearListener();
		viewingFrame.addListener(SourceStringEvent.class, clearListener);
	}

	public RenderableOverlay createOverlay(final ImageView imageView) {
		return new ActiveViewHighlighterOverlay(this, imageView);
	}

	static void drawHighlightArcs(Overlay overlay, Graphics2D graphics2d, double x, double y) {
		graphics2d.setColor(overlay.getCustomColor());
		graphics2d.setStroke(new BasicStroke(1.25F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		double diameter = overlay.getSize();
		// Two half-circles share the overlay-sized square at (x, y). The first runs from 45 to 225
		// degrees and is closed by a chord, a diagonal from upper right to lower left; the second
		// covers the other half and stays open, so together they outline one circle crossed by
		// that diagonal.
		Shape borderShape = new Arc2D.Double(x, y, diameter, diameter, 45, 180, Arc2D.CHORD);
		graphics2d.draw(borderShape);
		borderShape = new Arc2D.Double(x, y, diameter, diameter, 225, 180, Arc2D.OPEN);
		graphics2d.draw(borderShape);
	}

	final boolean updateHighlight(ImageView imageView) {
		SeriesView seriesView = imageView.getViewingArea();
		boolean active = ViewingAreaUtils.isFirstInSeries(seriesView);
		SeriesKey seriesUid = seriesView.getDataset().getSeriesKey();
		SeriesView previousView = viewByStudy.get(seriesUid);
		if (active) {
			viewByStudy.put(seriesUid, seriesView);
			// Repaint the view that held the entry before, so it re-checks its own overlay.
			if (previousView != null && previousView != seriesView) {
				previousView.repaint();
			}
		} else if (seriesView == previousView) {
			// A view that stops being first drops its entry, and every other view in the area with
			// the same series key is repainted so it re-checks.
			viewByStudy.remove(seriesUid);
			for (SeriesView view : seriesView.getViewingArea().getSeriesViews()) {
				SeriesKey uid = view.getDataset().getSeriesKey();
				if (view != seriesView && uid.equals(seriesUid)) {
					view.repaint();
				}
			}
		}
		// True, so the arcs are drawn, only for a view that is not the first in its series.
		return !active;
	}

	private EventListener createClearListener() {
		return new ClearOnEventListener(this);
	}
}
