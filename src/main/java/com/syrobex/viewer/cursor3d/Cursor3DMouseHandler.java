/*
 * Handles the 3D cursor mouse mode. A press turns on the session-wide cursor flag and moves the
 * cursor to the pressed point. A drag moves it again, and a release turns the flag off unless the
 * screen behaviour asks to keep it. Positions are converted from screen to world coordinates in
 * the view's frame of reference and stored on the viewing area, which the overlays read when
 * painting.
 */
package com.syrobex.viewer.cursor3d;

import MelvaVo.Icons;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.Session.ViewSessionBase;
import Viewer.View3D.Fovia.FoviaVolumeDataset;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.Objects;

import javax.swing.ImageIcon;

public class Cursor3DMouseHandler extends ImageViewMouseMotionHandler {

	private final CursorScreenBehavior behavior;

	public Cursor3DMouseHandler(CursorScreenBehavior behavior) {
		this.behavior = Objects.requireNonNull(behavior);
	}

	@Override
	public void onPress(ImageView imageView, Point2D p) {
		// The flag must be set before updateCursor, which does nothing while the cursor is
		// disabled.
		setCursorEnabled(imageView, true);
		updateCursor(imageView, p);
	}

	@Override
	public void onDrag(ImageView imageView, Point2D start, Point2D end) {
		updateCursor(imageView, start);
	}

	@Override
	public void onRelease(ImageView imageView, Point2D p) {
		// When the behaviour keeps the cursor, the flag stays on and the marker remains after
		// release.
		if (behavior.keepCursorOnScreen(imageView)) {
			return;
		}
		setCursorEnabled(imageView, false);
	}

	@Override
	public Cursor getCursor() {
		return new Cursor(Cursor.DEFAULT_CURSOR);
	}

	@Override
	public ImageIcon getIcon() {
		return Icons.loadScaledIcon("cursor3d.png", 18, 18);
	}

	private void updateCursor(ImageView imageView, Point2D p) {
		// Guards drags that arrive after the flag was cleared elsewhere.
		if (!isCursorEnabled(imageView)) {
			return;
		}
		// Parallel-projection 3D views leave the cursor location unchanged.
		if (isParallelProjection(imageView) && handlesPointer(imageView, p)) {
			return;
		}

		SliceRenderer sliceDisplay = imageView.getSliceDisplay();
		// The screen point becomes a world point tagged with the slice's frame of reference, so
		// other views can map it into their own frames.
		AbsoluteLocation point = new AbsoluteLocation(sliceDisplay.getImageParameters().getFrameOfReference(),
				sliceDisplay.getScreenMapper().screenToWorld(p));
		imageView.getViewingArea().getViewingArea().setLocationFromView(imageView, point);
	}

	private boolean isParallelProjection(ImageView imageView) {
		// Only Fovia volume datasets rendered with the parallel filter count; every other dataset
		// is treated as an ordinary slice view.
		if (!(imageView.getDataset() instanceof FoviaVolumeDataset)) {
			return false;
		}
		if (((FoviaVolumeDataset) imageView.getDataset()).createRenderDataProvider()
				.getFilterType() != VolumeRenderParameters.FilterType.VIEW3D_PARALLEL) {
			return false;
		}
		return true;
	}

	private boolean handlesPointer(ImageView imageView, Point2D p) {
		return true;
	}

	private static void setCursorEnabled(ImageView view, boolean enabled) {
		// The flag lives on the frame's viewer session, so it is shared by every view in that
		// frame, and the overlay provider reads the same flag.
		getCursorSessionState(view).setThreeDCursorEnabled(enabled);
	}

	private static ViewSessionBase getCursorSessionState(ImageView view) {
		return view.getViewingArea().getMainframe().getViewerSession();
	}

	private static boolean isCursorEnabled(ImageView view) {
		return getCursorSessionState(view).isThreeDCursorEnabled();
	}
}
