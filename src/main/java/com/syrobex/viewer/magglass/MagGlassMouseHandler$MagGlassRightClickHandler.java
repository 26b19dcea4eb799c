package com.syrobex.viewer.magglass;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.Optional;

import javax.swing.ImageIcon;

/**
 * While magnifying, a press toggles the glass. Otherwise input passes to the delegate.
 */
public class MagGlassMouseHandler$MagGlassRightClickHandler extends ImageViewMouseMotionHandler {

    private final ImageViewMouseMotionHandler delegate;
    private boolean consumed = false;

    public MagGlassMouseHandler$MagGlassRightClickHandler(AbstractMainframe mainFrame, Optional<ImageViewMouseMotionHandler> optionalDelegate) {
        if (optionalDelegate.isPresent())
        {
            this.delegate = optionalDelegate.get();
        } else {
            // With no delegate given, falls back to the handler registered as "WINDOW-LEVEL".
            this.delegate = mainFrame.getMouseMotionHandler().getHandler("WINDOW-LEVEL");
        }
    }

    @Override
    public void mousePressed(ImageView view, Point2D pt)
    {
        // Cleared on every press so an earlier toggle does not swallow a later release.
        consumed = false;
        if (MagGlassMouseHandler.isMagnifying(view)) {
            consumed = MagGlassMouseHandler.toggleMagGlass(view);
        } else {
            delegate.mousePressed(view, pt);
        }
    }

    @Override
    public void mouseReleased(ImageView view, Point2D pt)
    {
        // Skips the release when its press toggled the glass, so the delegate never gets a release
        // without its press.
        if (!consumed) {
            delegate.mouseReleased(view, pt);
        }
    }

    @Override
    public void mouseDragged(ImageView view, Point2D pt1, Point2D pt2)
    {
        // Drags always go to the delegate, even after a toggle.
        delegate.mouseDragged(view, pt1, pt2);
    }

    @Override
    public Cursor getCursor()
    {
        return delegate.getCursor();
    }

    @Override
    public ImageIcon getIcon()
    {
        return delegate.getIcon();
    }
}
