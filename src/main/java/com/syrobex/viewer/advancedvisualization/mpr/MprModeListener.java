/*
 * Told by MprModeManager at the start of exitMpr, while its strategy is still set.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

public interface MprModeListener {
  void onMprExit(MprModeManager manager);
}
