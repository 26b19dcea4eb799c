/*
 * Draws a JLabel turned a quarter turn. Its sizes are the normal label sizes with width and height
 * swapped. paint lays out icon and text with BasicLabelUI's layoutCL in an unrotated view of
 * swapped size, then draws them through a rotated copy of the Graphics.
 */
package GuiUtilities.Util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Draws a label turned on its side: read from bottom to top, or from top to bottom when clockwise.
 */
public class VerticalLabelUI extends BasicLabelUI {

  private final boolean mClockwise;

  public VerticalLabelUI(boolean clockwise) {
    mClockwise = clockwise;
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    Dimension size = super.getPreferredSize(c);
    // A label that would be 80 wide and 16 high asks for 16 by 80.
    return new Dimension(size.height, size.width);
  }

  @Override
  public Dimension getMinimumSize(JComponent c) {
    // Minimum and maximum both equal the preferred size, so layouts keep the label at the length
    // of its text.
    return getPreferredSize(c);
  }

  @Override
  public Dimension getMaximumSize(JComponent c) {
    return getPreferredSize(c);
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    JLabel label = (JLabel) c;
    String text = label.getText();
    Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
    if (icon == null && text == null) {
      return;
    }
    FontMetrics metrics = g.getFontMetrics(label.getFont());
    Insets insets = c.getInsets();
    // The view is the component's area as it looks after rotation: its width is the component's
    // height less the top and bottom insets, and its height is the width less the left and right
    // insets.
    Rectangle view = new Rectangle(insets.left, insets.top, c.getHeight() - insets.top - insets.bottom,
        c.getWidth() - insets.left - insets.right);
    Rectangle iconRect = new Rectangle();
    Rectangle textRect = new Rectangle();
    String clipped = layoutCL(label, metrics, text, icon, view, iconRect, textRect);

    // The rotation is applied to a copy, so the caller's Graphics keeps its own transform.
    Graphics2D g2 = (Graphics2D) g.create();
    AffineTransform transform = g2.getTransform();
    // Clockwise moves the origin to the top-right corner and turns 90 degrees, so the text runs
    // downward; otherwise it moves to the bottom-left corner and turns -90 degrees, so the text
    // runs upward.
    if (mClockwise) {
      g2.translate(c.getWidth(), 0);
      g2.rotate(Math.PI / 2);
    } else {
      g2.translate(0, c.getHeight());
      g2.rotate(-Math.PI / 2);
    }
    if (icon != null) {
      icon.paintIcon(c, g2, iconRect.x, iconRect.y);
    }
    if (text != null) {
      // Text is drawn from its baseline, so the ascent is added to the top of the text rectangle.
      int textY = textRect.y + metrics.getAscent();
      if (label.isEnabled()) {
        paintEnabledText(label, g2, clipped, textRect.x, textY);
      } else {
        paintDisabledText(label, g2, clipped, textRect.x, textY);
      }
    }
    g2.setTransform(transform);
    g2.dispose();
  }
}
