/*
 * A JPanel for a JScrollPane whose scrolling behaviour is fixed at construction. The two
 * increments apply to both orientations and both directions. Each tracking flag makes the viewport
 * force the panel to its size on that axis, so the panel scrolls only along the other axis.
 */
package GuiUtilities.Panel;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * A panel for a scroll pane that scrolls by the given increments and can follow the viewport's
 * height, its width, or both, so that it scrolls in the other direction only.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

  private final int mUnitIncrement;
  private final int mBlockIncrement;
  private final boolean mTracksViewportHeight;
  private final boolean mTracksViewportWidth;

  /**
   * Passing true for both flags fits the panel to the viewport in both directions, so it never
   * scrolls.
   */
  public ScrollablePanel(int unitIncrement, int blockIncrement, boolean tracksViewportHeight,
      boolean tracksViewportWidth) {
    mUnitIncrement = unitIncrement;
    mBlockIncrement = blockIncrement;
    mTracksViewportHeight = tracksViewportHeight;
    mTracksViewportWidth = tracksViewportWidth;
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    // The panel asks for exactly its preferred size as the viewport size; the scroll pane may
    // still give it less.
    return getPreferredSize();
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return mUnitIncrement;
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    return mBlockIncrement;
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    return mTracksViewportWidth;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    return mTracksViewportHeight;
  }
}
