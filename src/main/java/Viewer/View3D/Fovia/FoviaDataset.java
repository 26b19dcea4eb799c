/*
 * Supplies volume-rendered pixel data on demand as a computed image buffer backed by a
 * FoviaRenderCache. computeInto opens a renderer from the cache, builds render parameters from the
 * current image's parameters, renders and copies the result into the pixel buffer. Image flags are
 * kept per ImageId in a map that is filled lazily and emptied by clearFlags.
 */
package Viewer.View3D.Fovia;

import Viewer.Imaging.Dataset.ComputedVolumeImageBuffer;
import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.PixelBuffer;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.fovia.FoviaUtils;
import com.syrobex.volumerendering.lib.client.fovia.SyncEngineRenderer;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Map;

public class FoviaDataset extends ComputedVolumeImageBuffer {

  private final Map<ImageId, ImageFlags> flagsByImage = Maps.newHashMap();

  public FoviaDataset( FoviaRenderCache cache){
    super( cache, cache.getDataset().getCurrentImage());
  }

  @Override
  public ImageFlags getImageFlags() {
    ImageId id = getImageId();
    ImageFlags result = flagsByImage.get( id);
    // A missing entry is created and stored, so later calls for the same image return the same
    // flags object.
    if ( result == null) {
      result = new ImageFlags();
      flagsByImage.put( id, result);
    }
    return result;
  }

  @Override
  protected void runInLock(Runnable runnable, boolean high) {
    resetLastImageId();
    super.runInLock(runnable, high);
  }

  @Override
  protected void computeInto(PixelBuffer pixelBuffer) {
    FoviaRenderCache fvlCache = (FoviaRenderCache) getSeries();
    SyncEngineRenderer renderer = fvlCache.openRenderer();
    // Without a renderer, the pixel buffer is left unchanged.
    if ( renderer == null) {
      return;
    }

    ImageParameters imageParameters = fvlCache.getDataset().getImageParameters( getImageId());
    VolumeRenderParameters renderParameters = FoviaUtils.getVolumeRenderParameters(
        fvlCache.getRenderDataProvider(), imageParameters, imageParameters.getImageGrid(), null, null);

    try {
      // A parallel 3D view produces three components per pixel, and every other filter type
      // produces one.
      int numComponents = (renderParameters.getFilterType() == VolumeRenderParameters.FilterType.VIEW3D_PARALLEL) ? 3 : 1;
      short[] data = new short[pixelBuffer.size()];
      Dimension textureSize = new Dimension( imageParameters.getWidth(), imageParameters.getHeight());
      FoviaUtils.copyPixelData( renderer.render( renderParameters, textureSize, true, true), textureSize, data, numComponents);
      // Only three-component data gets the swap, which runs in place over data.length / 3 pixels.
      if ( numComponents == 3) {
        ImagingUtils.swapRedAndBlueComponents(data, data.length / 3);
      }
      pixelBuffer.setPixelValues( data, 0, 0, data.length);
    } catch (IOException ex) {
      // An IOException from rendering or copying skips setPixelValues, so the buffer keeps its
      // previous contents.
      DebugManager.getDefault().printException( "Cannot compute image data.", ex);
    }
  }

  public boolean isComputedOnDemand() {
    return true;
  }

  void clearFlags() {
    flagsByImage.clear();
  }
}
