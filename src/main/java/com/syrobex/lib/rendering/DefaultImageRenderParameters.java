/*
 * Holds the values passed to the constructor for one render and hands them back unchanged. There
 * are three exceptions: the colourmap parameters are read from the display parameters on each
 * call, a display state is looked up by key in the stored map, and the rendering mode is fixed at
 * SYNCHRONOUS. The overlay list and the state map are stored as the references given, so later
 * changes by the caller show through.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;
import java.util.Map;

public class DefaultImageRenderParameters implements ImageRenderParameters {

   private final ImageId mImageId;
   private final ImageParameters mImageParameters;
   private final DisplayParameters mDisplayParameters;
   private final SliceToScreenConverter mSliceToScreenConverter;
   private final ImagePixelSource mImagePixelSource;
   private final int mActualUndersamplingFactor;
   private final DisplayShutter mDisplayShutter;
   private final List<RenderableBitmapOverlay> mBitmapOverlayList;
   private final Map<Object, Object> mDisplayStates;
   private final PaletteColor mPaletteColor;

   /**
    * paletteColour is the fourth argument, after displayParameters, which differs from the order
    * of the fields; callers must keep to the parameter order.
    */
   public DefaultImageRenderParameters(ImageId imageId, ImageParameters imageParameters,
         DisplayParameters displayParameters, PaletteColor paletteColour,
         SliceToScreenConverter sliceToScreenConverter, ImagePixelSource imagePixelSource,
         int actualUndersamplingFactor, DisplayShutter displayShutter,
         List<RenderableBitmapOverlay> bitmapOverlayList, Map<Object, Object> displayStates) {
      mImageId = imageId;
      mImageParameters = imageParameters;
      mDisplayParameters = displayParameters;
      mPaletteColor = paletteColour;
      mSliceToScreenConverter = sliceToScreenConverter;
      mImagePixelSource = imagePixelSource;
      mActualUndersamplingFactor = actualUndersamplingFactor;
      mDisplayShutter = displayShutter;
      mBitmapOverlayList = bitmapOverlayList;
      mDisplayStates = displayStates;
   }

   @Override
   public ImageId getImageId() {
      return mImageId;
   }

   @Override
   public ImagePixelSource getImagePixelSource() {
      return mImagePixelSource;
   }

   @Override
   public int getActualUndersamplingFactor() {
      return mActualUndersamplingFactor;
   }

   @Override
   public ImageParameters getImageParameters() {
      return mImageParameters;
   }

   @Override
   public DisplayParameters getDisplayParameters() {
      return mDisplayParameters;
   }

   @Override
   public PaletteColor getPaletteColor() {
      return mPaletteColor;
   }

   @Override
   public SliceToScreenConverter getSliceToScreenConverter() {
      return mSliceToScreenConverter;
   }

   @Override
   public ColourmapParameters getColourmapParameters() {
      // Because this asks the display parameters on every call, a colourmap set on them later
      // through setColourmapParameters is returned here too.
      return mDisplayParameters.getColourmapParameters();
   }

   @Override
   public DisplayShutter getDisplayShutter() {
      return mDisplayShutter;
   }

   @Override
   public List<RenderableBitmapOverlay> getBitmapOverlayList() {
      return mBitmapOverlayList;
   }

   @Override
   public Object getDisplayState(String stateKey) {
      // The map takes Object keys, but lookups here use a String, so entries stored under other
      // key types cannot be reached; a missing key yields null. DefaultImageRendererDataProvider,
      // for example, stores the key "BitmapOverlayEnabledKey" with the value true.
      return mDisplayStates.get(stateKey);
   }

   @Override
   public RenderingMode getRenderingMode() {
      // Always SYNCHRONOUS; there is no field or constructor argument that changes it.
      return RenderingMode.SYNCHRONOUS;
   }

}
