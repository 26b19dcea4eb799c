/*
 * Callback that receives one slab edit per call, either a new thickness or a new filter type.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

interface SlabChangeListener {

   void onThicknessChanged(Double thickness);

   void onFilterChanged(FilterType filterType);

}
