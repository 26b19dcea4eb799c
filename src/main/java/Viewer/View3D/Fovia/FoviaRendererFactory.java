/*
 * Creates image renderers whose pipeline combines a fixed FoviaVolumeDataset with the data
 * provider and listener supplied for each renderer.
 */
package Viewer.View3D.Fovia;

import Viewer.Imaging.SliceDisplay.ImageRendererFactory;
import Viewer.View3D.Fovia.rendering.VolumeRenderingPipeline;

import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.ImageRendererDataProvider;

public class FoviaRendererFactory implements ImageRendererFactory {

  private final FoviaVolumeDataset renderContext;

  public FoviaRendererFactory(FoviaVolumeDataset fvlRenderContext) {
    this.renderContext = fvlRenderContext;
  }

  /**
   * Reports this factory as unavailable whatever dataset it holds.
   */
  @Override public boolean isAvailable() {
    return false;
  }

  @Override
  public ImageRenderer createRenderer(ImageRendererDataProvider context, ImageRenderListener listener) {
    // The same listener is passed to both the pipeline and the renderer that wraps it.
    return new ImageRenderer(VolumeRenderingPipeline.create(renderContext, context, listener), listener);
  }
}
