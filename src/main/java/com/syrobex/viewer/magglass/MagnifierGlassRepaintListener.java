/*
 * Forwards the magnified renderer's render requests to a repaint of the image view that hosts the
 * glass, so its new output gets drawn.
 */
package com.syrobex.viewer.magglass;

import Viewer.Imaging.SliceDisplay.RenderRequestListener;

class MagnifierGlassRepaintListener implements RenderRequestListener
{
    final MagnifierGlass magnifierGlass;

    MagnifierGlassRepaintListener(MagnifierGlass magnifierGlass)
    {
        this.magnifierGlass = magnifierGlass;
    }

    @Override
    public void requestRenderPass()
    {
        magnifierGlass.imageView.repaint();
    }
}
