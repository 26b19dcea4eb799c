/*
 * Supplies the magnifier overlay to each image view, but only while the toggle action is selected.
 * It reuses the overlay that MagGlassMouseHandler finds on the view, and creates one around a new
 * MagnifierGlass only when none exists.
 */
package com.syrobex.viewer.magglass;

import MelvaVo.ImageListSource;
import MelvaVo.ReferenceLine;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.Collections;
import java.util.List;

class MagGlassOverlayProvider
    implements ImageListSource
{
    final MagGlassFrameExtender extender;

    MagGlassOverlayProvider(MagGlassFrameExtender extender)
    {
        this.extender = extender;
    }

    @Override
    public List<ReferenceLine> collectItems(ImageView imageView)
    {
        // if the mag glass isn't selected, don't show it
        if (!extender.isMagGlassSelected())
        {
            // An empty list removes the glass from every view as soon as the tool is deselected or
            // disabled.
            return Collections.emptyList();
        }

        MagGlassOverlay overlay = MagGlassMouseHandler.findOverlay(imageView);
        if (overlay == null)
        {
            // A freshly built glass starts hidden and inactive, with its centre at the view's
            // top-left corner until a mouse press places it.
            overlay = new MagGlassOverlay(new MagnifierGlass(imageView, extender.preferences));
        }
        return Collections.<ReferenceLine> singletonList(overlay);
    }

}
