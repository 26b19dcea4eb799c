/*
 * Read-only source of the values a slab toolbar is built from: current and default thickness, the
 * selected filter, the filters on offer, and whether the original thickness is in use.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.Collections;
import java.util.List;

public interface SlabParameters {
   boolean isOriginalThickness();

   Double getThickness();

   Double getDefaultThickness();

   FilterType getFilterType();

   List<FilterType> getFilters();

   /**
    * Neutral values for the first build: zero thicknesses, an UNSPECIFIED filter and no filters on
    * offer. Because the filter is not average, no preset matches, so SlabbingPanel selects its
    * custom button.
    */
   SlabParameters NONE = new SlabParameters() {
      @Override
      public boolean isOriginalThickness() {
         return false;
      }

      @Override
      public Double getThickness() {
         return 0d;
      }

      @Override
      public Double getDefaultThickness() {
         return 0d;
      }

      @Override
      public FilterType getFilterType() {
         return FilterType.UNSPECIFIED;
      }

      @Override
      public List<FilterType> getFilters() {
         return Collections.emptyList();
      }
   };
}
