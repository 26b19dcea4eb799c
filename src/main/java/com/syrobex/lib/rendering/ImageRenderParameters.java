/*
 * Read-only bundle that a renderer receives for one image: its id, geometry, display and colourmap
 * settings, shutter, overlays, the pixel source with its undersampling factor, the slice-to-screen
 * converter, the palette colour, named display states and the rendering mode.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;

public interface ImageRenderParameters {

   public ImageId getImageId();

   public ImageParameters getImageParameters();

   public DisplayParameters getDisplayParameters();

   public ColourmapParameters getColourmapParameters();

   public DisplayShutter getDisplayShutter();

   /**
    * States are looked up by string key; DefaultImageRenderParameters returns null for a key it
    * does not hold.
    */
   public Object getDisplayState(String key);

   public List<RenderableBitmapOverlay> getBitmapOverlayList();

   public ImagePixelSource getImagePixelSource();

   public int getActualUndersamplingFactor();

   public SliceToScreenConverter getSliceToScreenConverter();

   public RenderingMode getRenderingMode();

   public PaletteColor getPaletteColor();

   /**
    * Whether the image was rendered in the calling thread (SYNCHRONOUS) or is delivered later.
    */
   public enum RenderingMode {
      SYNCHRONOUS,
      ASYNCHRONOUS
   }
}
