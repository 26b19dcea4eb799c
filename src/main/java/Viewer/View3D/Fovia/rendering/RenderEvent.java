/*
 * Captures what one paint pass needs: the graphics to draw into, whether the volume filter is the
 * parallel 3D view, and the panel size read when the event is built.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.Dimension;
import java.awt.Graphics2D;

final class RenderEvent {

  final Graphics2D mGraphics2d;
  final boolean mIs3dRendering;
  final Dimension mPanelSize;

  RenderEvent(Graphics2D g, ImageRendererDataProvider imageRendererDataProvider,
      VolumeRenderDataProvider<ImageParameters> rp) {
    mGraphics2d = g;
    // True only for FilterType.VIEW3D_PARALLEL; every other filter type counts as not 3D.
    mIs3dRendering = (rp.getFilterType() == FilterType.VIEW3D_PARALLEL);
    mPanelSize = imageRendererDataProvider.getPanelSize();
  }

  Graphics2D getGraphics2d() {
    return mGraphics2d;
  }

  boolean is3dRendering() {
    return mIs3dRendering;
  }

  Dimension getPanelSize() {
    return mPanelSize;
  }
}
