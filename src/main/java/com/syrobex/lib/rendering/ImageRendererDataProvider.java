/*
 * Source that a renderer queries for one image's data and settings. Unlike ImageRenderParameters,
 * it exposes the panel size, a validity flag and the whole display-state map, and it returns the
 * pixel source together with its undersampling factor as one result.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

public interface ImageRendererDataProvider {

   public ImageId getImageId();

   public ImageParameters getImageParameters();

   public ImagePixelSourceResult getImagePixelSource();

   public DisplayParameters getDisplayParameters();

   public PaletteColor getPaletteColor();

   public DisplayShutter getDisplayShutter();

   public List<RenderableBitmapOverlay> getBitmapOverlayList();

   public Map<Object, Object> getDisplayStates();

   public boolean hasValidImage();

   public Dimension getPanelSize();
}
