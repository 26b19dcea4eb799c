/*
 * Draws a grip as a grid of dots, each a light pixel with a dark pixel diagonally below and to the
 * right, over an optional background. The grid fills the area given by setBumpArea, and that area
 * is also the icon's size.
 */
package GuiUtilities.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A grip drawn as a field of small raised dots, which shows where a component can be taken to be
 * dragged.
 */
public class DragHandle implements Icon {

  private final int mSpacingX;
  private final int mSpacingY;
  private final Color mHighlight;
  private final Color mShadow;
  private final Color mBackground;
  /**
   * Empty until setBumpArea is called, so the icon is then 0x0 and paints nothing.
   */
  private Dimension mArea = new Dimension(0, 0);

  /**
   * @param spacingX the distance between dots across
   * @param spacingY the distance between dots down
   */
  public DragHandle(int spacingX, int spacingY, Color highlight, Color shadow, Color background) {
    // Values below 2 become 2, so a dot's shadow pixel never lands on the next dot and the loops
    // always move forward.
    mSpacingX = Math.max(2, spacingX);
    mSpacingY = Math.max(2, spacingY);
    mHighlight = highlight;
    mShadow = shadow;
    mBackground = background;
  }

  public void setBumpArea(Dimension area) {
    // A copy is kept, so the caller's Dimension can change later without resizing the icon.
    mArea = new Dimension(area);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // With a null background, nothing is filled and what lies behind the icon shows between the
    // dots.
    if (mBackground != null) {
      g.setColor(mBackground);
      g.fillRect(x, y, mArea.width, mArea.height);
    }
    // The +1 keeps room for the shadow pixel. For example, width 5 with spacing 2 puts dots at 0
    // and 2; a dot at 4 would push its shadow outside the area.
    for (int dy = 0; dy + 1 < mArea.height; dy += mSpacingY) {
      for (int dx = 0; dx + 1 < mArea.width; dx += mSpacingX) {
        g.setColor(mHighlight);
        g.fillRect(x + dx, y + dy, 1, 1);
        g.setColor(mShadow);
        g.fillRect(x + dx + 1, y + dy + 1, 1, 1);
      }
    }
  }

  @Override
  public int getIconWidth() {
    return mArea.width;
  }

  @Override
  public int getIconHeight() {
    return mArea.height;
  }
}
