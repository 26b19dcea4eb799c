/*
 * Makes a FlowLayout panel report a wrapped preferred size, so inside a scroll pane it grows
 * downward instead of forming one long row. getPreferredSize takes the viewport's width, or the
 * panel's own width when it is not in a viewport. computeWrappedSize then simulates the flow rows
 * at that width. Tracking the viewport width keeps scrolling vertical only.
 */
package GuiUtilities.Panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * A flow panel for a vertical scroll pane: it takes the viewport's width and wraps its children
 * onto as many rows as that width needs, so its preferred height grows with the rows.
 */
public class ScrollableFlowPanel extends JPanel implements Scrollable {

  public ScrollableFlowPanel() {
    this(FlowLayout.CENTER);
  }

  public ScrollableFlowPanel(int alignment) {
    super(new FlowLayout(alignment));
  }

  @Override
  public Dimension getPreferredSize() {
    LayoutManager layout = getLayout();
    // Wrapping is simulated only for FlowLayout; any other layout set later reports its own size.
    if (!(layout instanceof FlowLayout)) {
      return super.getPreferredSize();
    }
    int width = getWrapWidth();
    // Until the panel or its viewport has been laid out, the width is 0, so the unwrapped
    // FlowLayout size is used.
    if (width <= 0) {
      return super.getPreferredSize();
    }
    return computeWrappedSize((FlowLayout) layout, width);
  }

  private int getWrapWidth() {
    Container parent = getParent();
    if (parent instanceof JViewport) {
      return parent.getWidth();
    }
    return getWidth();
  }

  private Dimension computeWrappedSize(FlowLayout layout, int width) {
    Insets insets = getInsets();
    // The usable row width: the width minus the insets and one hgap on each side.
    int maxRowWidth = width - insets.left - insets.right - layout.getHgap() * 2;
    int height = insets.top + insets.bottom + layout.getVgap();
    int rowWidth = 0;
    int rowHeight = 0;
    int widest = 0;
    for (Component child : getComponents()) {
      if (!child.isVisible()) {
        continue;
      }
      Dimension size = child.getPreferredSize();
      // A child wider than the whole row still goes onto an empty row, so it sits alone on its
      // row.
      if (rowWidth > 0 && rowWidth + size.width > maxRowWidth) {
        height += rowHeight + layout.getVgap();
        widest = Math.max(widest, rowWidth);
        rowWidth = 0;
        rowHeight = 0;
      }
      // Every child counts with a trailing hgap. The final width adds one more hgap for the gap
      // before the first child.
      rowWidth += size.width + layout.getHgap();
      rowHeight = Math.max(rowHeight, size.height);
    }
    height += rowHeight + layout.getVgap();
    widest = Math.max(widest, rowWidth);
    // Example: width 200, no insets, gaps 5, three children 80 by 30. The usable width is 190. The
    // first two fit at 85 and 170, and the third wraps. The height is 5 + 30 + 5 + 30 + 5 = 75,
    // and the width is min(200, 170 + 5) = 175.
    return new Dimension(Math.min(width, widest + insets.left + insets.right + layout.getHgap()), height);
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    // Scrolls 10 pixels per arrow step, whatever the direction.
    return 10;
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    // A block step scrolls one full visible height.
    return visibleRect.height;
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    // The viewport sets the panel's width, so there is no horizontal scrolling and rows wrap to
    // that width.
    return true;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    // The height follows getPreferredSize, so the vertical scroll bar appears once the wrapped
    // rows are taller than the viewport.
    return false;
  }
}
