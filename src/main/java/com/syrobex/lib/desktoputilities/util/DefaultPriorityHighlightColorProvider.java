/*
 * Returns highlight colors for a priority code by looking up the current Metal theme's name in a
 * theme-to-priority map, falling back to an empty HighlightColor when the theme or the code has no
 * entry.
 */
package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.guiutilities.color.HighlightColor;

import java.util.Map;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class DefaultPriorityHighlightColorProvider implements PriorityHighlightColorProvider {
  private Map<String, Map<String, HighlightColor>> mPriorityHighlightColorMaps;

  /**
   * @param priorityColorMaps {@link ControlFileUtils#extractPriorityColorMaps}
   */
  public DefaultPriorityHighlightColorProvider(final Map<String, Map<String, HighlightColor>> priorityColorMaps) {
    // Stored as given, not copied; it must be non-null, since every lookup calls get on it.
    mPriorityHighlightColorMaps = priorityColorMaps;
  }

  /** {@inheritDoc} */
  @Override
  public HighlightColor getPriorityHighlightColor(final String priorityCode) {
    LookAndFeel laf = UIManager.getLookAndFeel();
    // The theme name comes from MetalLookAndFeel, so any other look and feel throws instead of
    // returning colors.
    if (!(laf instanceof MetalLookAndFeel)) {
      throw new IllegalStateException("LaF " + laf.getName() + " is not a MetalLookAndFeel derived LaF."
          + " Unable to retrieve the piority color for priority code " + priorityCode);
    }
    Map<String, HighlightColor> priorityHighlightColorMap =
        mPriorityHighlightColorMaps.get(MetalLookAndFeel.getCurrentTheme().getName());
    if (priorityHighlightColorMap == null) {
      return new HighlightColor();
    } else {
      HighlightColor priorityHighlightColor = priorityHighlightColorMap.get(priorityCode);
      if (priorityHighlightColor == null) {
        priorityHighlightColor = new HighlightColor();
      }
      return priorityHighlightColor;
    }
  }
}
