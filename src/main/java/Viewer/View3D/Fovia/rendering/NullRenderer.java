/*
 * Keeps every default of AbstractRenderer, and its render returns null without touching the panel,
 * so it paints nothing.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageRenderParameters;

/**
 * Held by a pipeline while its controller has given it no renderer: it draws nothing.
 */
class NullRenderer extends AbstractRenderer {

    @Override
    public ImageRenderParameters render(RenderEvent event) {
        return null;
    }
}
