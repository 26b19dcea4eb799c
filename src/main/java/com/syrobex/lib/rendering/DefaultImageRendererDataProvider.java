/*
 * Fixed data source for a renderer. It holds the image id, image and display parameters, pixel
 * source, palette colour, shutter, overlays, panel size and undersampling factor it is given, and
 * returns them as they are. It always reports a valid image and always reports both bitmap
 * overlays and display shutters as enabled.
 */
package com.syrobex.lib.rendering;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultImageRendererDataProvider implements ImageRendererDataProvider {

   private final ImageId mImageId;
   private final ImageParameters mImageParameters;
   private final ImagePixelSource mImagePixelSource;
   private final DisplayParameters mDisplayParameters;
   private final PaletteColor mPaletteColor;
   private final DisplayShutter mDisplayShutter;
   private final List<RenderableBitmapOverlay> mBitmapOverlays;
   private final Dimension mPanelSize;
   private final int mUndersamplingFactor;

   public DefaultImageRendererDataProvider(ImageId imageId, ImageParameters imageParameters,
         ImagePixelSource imagePixelSource, DisplayParameters displayParameters, PaletteColor paletteColour,
         DisplayShutter displayShutter, List<RenderableBitmapOverlay> bitmapOverlays, Dimension panelSize,
         int undersamplingFactor) {
      mImageId = imageId;
      mImageParameters = imageParameters;
      mImagePixelSource = imagePixelSource;
      mDisplayParameters = displayParameters;
      mPaletteColor = paletteColour;
      mDisplayShutter = displayShutter;
      // Callers cannot change the list through the getter, but changes the constructor's caller
      // makes to the original list still show through this view; a null list throws
      // NullPointerException here.
      mBitmapOverlays = Collections.unmodifiableList(bitmapOverlays);
      mPanelSize = panelSize;
      mUndersamplingFactor = undersamplingFactor;
   }

   @Override
   public ImageId getImageId() {
      return mImageId;
   }

   @Override
   public ImagePixelSourceResult getImagePixelSource() {
      // Each call builds a new result pairing the pixel source with the undersampling factor.
      return new ImagePixelSourceResult(mImagePixelSource, mUndersamplingFactor);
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
   public DisplayShutter getDisplayShutter() {
      return mDisplayShutter;
   }

   @Override
   public List<RenderableBitmapOverlay> getBitmapOverlayList() {
      return mBitmapOverlays;
   }

   @Override
   public Map<Object, Object> getDisplayStates() {
      // A new map is built on every call, so a caller may change it without affecting later calls;
      // both flags are always true.
      Map<Object, Object> displayStates = Maps.newHashMap();
      displayStates.put("BitmapOverlayEnabledKey", true);
      displayStates.put("DisplayShutterEnabledKey", true);
      return displayStates;
   }

   @Override
   public boolean hasValidImage() {
      // No check is made; the stored image is always reported as valid.
      return true;
   }

   @Override
   public Dimension getPanelSize() {
      return mPanelSize;
   }

   @Override
   public PaletteColor getPaletteColor() {
      return mPaletteColor;
   }
}
