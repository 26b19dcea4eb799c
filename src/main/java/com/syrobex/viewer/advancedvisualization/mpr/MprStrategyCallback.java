/*
 * Lets the layout strategy tell its owner that a new MPR view is shown or that MPR mode should
 * end.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.ViewingArea.ImageView;

public interface MprStrategyCallback {
  void onViewEntered(ImageView currentView);

  void onExitRequested(boolean leaveFocusOnViewport);
}
