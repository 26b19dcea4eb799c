/*
 * Drives quarter magnification for one viewing frame and tells an optional ToggleListener whether
 * shown images are zoomed away from their centre. advanceQuarterMag steps a QuarterMagNavigator
 * until it has no further position; the next call then resets it and fits the images back to their
 * viewports. One event listener registered on the frame handles layout and image view changes by
 * resetting the navigator and refreshing the reported state. The preference node decides whether
 * stepping and the zoom check use the selected series only or every series view.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.LayoutChangeEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.viewer.layout.protocol.FitToViewportUtilities;
import com.syrobex.viewer.layout.protocol.QuarterMagNavigator;

import java.util.EventObject;

public class QuarterMagLayoutHandler {
	private final ViewingFrame frame;
	final QuarterMagNavigator navigator;
	final PreferenceNodeInterface preferenceNode;
	private final EventListener eventListener;
	private ToggleListener listener;
	/**
	 * True while the navigator still has positions to step through; false means the next advance
	 * resets instead of stepping.
	 */
	private boolean firstPass = true;

	public QuarterMagLayoutHandler(ViewingFrame viewingFrame,
								   PreferenceNodeInterface preferenceNode) {

		frame = viewingFrame;
		this.preferenceNode = preferenceNode;
		navigator = new QuarterMagNavigator(frame);
		eventListener = createEventListener(frame);
		listener = null;

		frame.addListener(LayoutChangeEvent.class, eventListener);
		frame.addListener(ImageViewChangeEvent.class, eventListener);
	}

	public void setListener(ToggleListener listener) {
		this.listener = listener;
	}

	public void advanceQuarterMag() {
		boolean useSelected = QuarterMagnification.isOnSelectedSeries(preferenceNode);
		// Once navigator.hasNext() reports false after a step, firstPass turns false, so the
		// following call resets, closes and refits, then sets firstPass back to true to start a
		// new cycle.
		if (firstPass) {
			navigator.next(useSelected);
			firstPass = navigator.hasNext();
		} else {
			navigator.reset();
			navigator.close();
			FitToViewportUtilities.doFitToViewport(frame.getViewingArea(), useSelected);
			firstPass = true;
		}
	}

	/**
	 * Resets the quarter magnification, fits the viewing area to its viewports and
	 * updates the listener state.
	 */
	void resetQuarterMag() {
		navigator.reset();
		navigator.close();
		FitToViewportUtilities.doFitToViewport(frame.getViewingArea());
		updateListenerState();
	}

	private EventListener createEventListener(final ViewingFrame xmainFrame) {
		return new EventListener() {
			@Override
			public void eventReceived(final EventObject event) {
				if (event instanceof LayoutChangeEvent) {
					// Layout changes raised by other frames are ignored.
					if (event.getSource() != xmainFrame) return;
					navigator.reset();
				} else if (event instanceof ImageViewChangeEvent) {
					updateListenerState();
					if (QuarterMagnification.isOnSelectedSeries(preferenceNode)) {
						navigator.reset();
					}
				}
			}
		};
	}

	final void updateListenerState() {
		boolean quarterMagEnabled = false;

		// Without a listener there is nothing to report, so the scan is skipped.
		if (listener == null) {
			return;
		}

		if (QuarterMagnification.isOnSelectedSeries(preferenceNode)) {
			SeriesView seriesView = frame.getCurrentHandle();

			if (seriesView == null) {
				return;
			}

			quarterMagEnabled = isImageZoomed(seriesView.getCurrentImageView());
			listener.stateChanged(quarterMagEnabled);
		} else {
			// Reports false first, then true as soon as one image view of any series view is
			// zoomed, so a listener can receive false followed by true in a single call.
			listener.stateChanged(false);

			for (SeriesView seriesView : frame.getViewingArea().getSeriesViews()) {
				if (seriesView == null) {
					continue;
				}

				for (ImageView view : seriesView.getImageViews()) {
					if (isImageZoomed(view)) {
						quarterMagEnabled = true;
						listener.stateChanged(quarterMagEnabled);
						return;
					}
				}
			}
		}
	}

	private boolean isImageZoomed(ImageView imageView) {
		// An image counts as zoomed when its dataset is non-empty, neither active nor animated,
		// and its display anchor point is not Center.
		return (imageView != null && !imageView.getDataset().isEmpty() && 
				!imageView.getDataset().isActive() && !imageView.getDataset().isAnimated() &&
				imageView.getSliceDisplay().getDisplayParameters().getAnchorPoint() != AnchorPoint.Center);
	}

}
