/*
 * Wraps another icon and adds a fixed gap on its right: painting draws only the inner icon at the
 * given point, while the reported width includes the gap.
 */
package GuiUtilities.Util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Draws another icon followed by an empty gap of the given width.
 */
public class SpacerIcon implements Icon {

  private final int mSpacing;
  private final Icon mIcon;

  public SpacerIcon(int spacing, Icon icon) {
    mSpacing = spacing;
    mIcon = icon;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (mIcon != null) {
      mIcon.paintIcon(c, g, x, y);
    }
  }

  @Override
  public int getIconWidth() {
    // A 16-wide icon with spacing 4 reports 20; with no icon the width is just the spacing and the
    // height is 0.
    return (mIcon == null ? 0 : mIcon.getIconWidth()) + mSpacing;
  }

  @Override
  public int getIconHeight() {
    return mIcon == null ? 0 : mIcon.getIconHeight();
  }
}
