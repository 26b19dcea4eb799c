/*
 * Pans an image view by the drag distance. Each drag step arrives as a screen-space vector, is
 * turned into a slice-space displacement and is added to the view's current pan offsets. The
 * cursor comes from the main frame's synchronized tool, and the icon is loaded at 18 by 18 pixels
 * on every call.
 */
package Viewer.MouseHandler;

import MelvaVo.Icons;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

/**
 * PanMouseHandler moves the image with the mouse while dragging, so the point grabbed stays under
 * the pointer.
 */
public class PanMouseHandler extends WrappingMouseHandler {
    private static final String PAN_ICON_NAME = "pan.png";

    public PanMouseHandler(AbstractMainframe mainFrame) {
        super(mainFrame);
    }

    @Override
    protected void mouseDraggedImpl(final ImageView imageView, Point2D vectorToDrag) {
        // Without a valid image there is nothing to pan, so the drag is ignored.
        if (!imageView.getSliceDisplay().hasValidImage()) {
            return;
        }
        // The screen vector is converted through the secondary screen mapper into slice units
        // before it is added to the pan offsets below.
        Point2D deltaSlice = imageView.getSliceDisplay().getSecondaryScreenMapper().screenToSliceDisplacement(vectorToDrag);
        DisplayParameters displayParams = imageView.getSliceDisplay().getSliceDisplayParameters();
        // The new pan is the old pan plus the displacement; for example, pan (10, 5) with a
        // displacement of (2, -1) becomes (12, 4).
        imageView.pan(displayParams.getPanX() + deltaSlice.getX(), displayParams.getPanY() + deltaSlice.getY());
        imageView.getViewingArea().getViewingArea().releaseViews();
    }

    @Override
    public Cursor getCursor() {
        return SynchronizedToolFeature.getSynchronizedTool(getMainFrame()).getPanCursor();
    }

    @Override
    public ImageIcon getIcon() {
        return Icons.loadScaledIcon(PAN_ICON_NAME, 18, 18);
    }
}
