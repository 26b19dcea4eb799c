/*
 * Overlay state contributor that also supplies renderable objects to the slice renderer that asks
 * for them.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.util.List;

public interface RenderableObjectProvider extends OverlayStateContributor
{
    List<RenderableObject> getRenderables(final SliceRenderer caller);
}
