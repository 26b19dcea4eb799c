/*
 * Acts as the per-view cursor overlay. Drawing and bounds are delegated to a point-marker element
 * chosen by Cursor3DOverlayProvider. Once attached, the overlay listens for image view changes in
 * the frame and adopts the changed view's slice as its source. attach and detach must be paired so
 * that a removed overlay stops receiving events.
 */
package com.syrobex.viewer.cursor3d;

import GuiUtilities.Event.EventListener;

import MelvaVo.AbstractSliceSelector;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.PointMarkerElement;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Objects;

/**
 * Draws the cursor marker in a destination view and follows slice changes in other views through
 * ImageViewChangeEvent.
 */
public class Cursor3DOverlay extends AbstractSliceSelector implements EventListener<EventObject> {

	private final PointMarkerElement sliceDisplay;

	Cursor3DOverlay(ImageView destination, ImageView source, PointMarkerElement sliceDisplay) {
		// The superclass receives the destination view, which getView later returns.
		super(destination);

		// A null source leaves the slice unset until the first change event supplies one.
		if (source != null) {
			setSlice(source.getSliceDisplay());
		}

		this.sliceDisplay = Objects.requireNonNull(sliceDisplay);
	}

	@Override
	protected boolean isAcceptable(SliceRenderer slice) {
		// A slice is accepted only if it is non-null and matches both the frame of reference and
		// the dataset of this overlay's view.
		return slice != null && isSameFrameOfReference(slice) && isSameDataset(slice);
	}

	@Override
	public boolean getState() {
		// Visibility follows the marker element, so an empty marker makes the overlay inactive.
		return sliceDisplay.getState();
	}

	@Override
	public void paintOverlay(Graphics2D g, SliceViewContext sliceContext) {
		sliceDisplay.paintOverlay(g, sliceContext);
	}

	@Override
	public Rectangle getOverlayBounds(Graphics2D g2, SliceViewContext context) {
		return sliceDisplay.getOverlayBounds(g2, context);
	}

	@Override
	public Rectangle getBounds(SliceViewContext context) {
		return sliceDisplay.getBounds(context);
	}

	@Override
	public void attach(AbstractMainFrame frame) {
		frame.addListener(ImageViewChangeEvent.class, this);
	}

	@Override
	public void detach(AbstractMainFrame frame) {
		frame.removeListener(ImageViewChangeEvent.class, this);
	}

	@Override
	public void eventReceived(EventObject event) {
		// Events are ignored while the destination viewing area is disabled, which avoids
		// refreshing hidden areas.
		if (!getView().getViewingArea().isEnabled()) {
			return;
		}
		// The cast relies on attach registering only for ImageViewChangeEvent, whose source is an
		// image view.
		setSlice(((ImageView) event.getSource()).getSliceDisplay());
		getView().refreshView();
	}

}
