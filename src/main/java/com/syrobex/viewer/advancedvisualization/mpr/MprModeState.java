/*
 * Set of MPR views (axial, sagittal, coronal and result) that a layout strategy queries for cell
 * indices and membership, and disposes through refreshViews and updateRenderer.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.ViewingArea.ImageView;

public interface MprModeState {
  ImageView getResultView();

  int getAxialIndex();

  int getSagittalIndex();

  int getCoronalIndex();

  int getResultIndex();

  boolean containsSeries(MprSeriesKey seriesKey);

  void refreshViews();

  ImageView getActiveView();

  void updateRenderer();
}
