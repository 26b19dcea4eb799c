/*
 * Gives every child the same bounds, the parent's area inside its insets, so the children overlap.
 * The requested size is the per-axis maximum over visible children, plus insets.
 */
package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays every child over the same area: each one fills the container inside its insets. The preferred and
 * minimum sizes are the largest of the children's.
 */
public class OverlapLayout implements LayoutManager {

  /**
   * Children are read from the parent at each call, so no per-component state is kept.
   */
  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  private Dimension layoutSize(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      int width = 0;
      int height = 0;
      for (Component child : parent.getComponents()) {
        // Hidden children add nothing to the size, though layoutContainer still gives them bounds.
        if (child.isVisible()) {
          // Width and height are maximised separately; e.g. children of 100×20 and 40×60 ask for
          // 100×60.
          Dimension size = preferred ? child.getPreferredSize() : child.getMinimumSize();
          width = Math.max(width, size.width);
          height = Math.max(height, size.height);
        }
      }
      Insets insets = parent.getInsets();
      return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }
  }

  @Override
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      // Negative if the insets exceed the parent's size; the values are passed on unchanged.
      int width = parent.getWidth() - insets.left - insets.right;
      int height = parent.getHeight() - insets.top - insets.bottom;
      for (Component child : parent.getComponents()) {
        child.setBounds(insets.left, insets.top, width, height);
      }
    }
  }
}
