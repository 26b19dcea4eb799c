package com.syrobex.viewer.layout.protocol.manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Manages a JTabbedPane with an extra component on the first row. The preferred size of the layout manager is defined
 * by the tabbed pane and the extra component is placed as far to the right as possible or immediately after the last
 * tab.
 */
@SuppressWarnings("serial")
public class TabbedPaneOverlayLayout implements LayoutManager2 {
  /**
   * Pixels between the last tab and the overlay when the overlay is placed after it.
   */
  private static final int GAP = 10;
  /**
   * Matched by identity, so only this exact object marks the overlay.
   */
  public static final Object OVERLAY = new Object();

  private JTabbedPane mTabbedPane;
  private JComponent mOverlay;
  private final int mOverlayAlignment;

  public TabbedPaneOverlayLayout() {
    this(SwingConstants.RIGHT);
  }

  public TabbedPaneOverlayLayout(int overlayAlignment) {
    if (overlayAlignment != SwingConstants.LEFT && overlayAlignment != SwingConstants.RIGHT) {
      throw new IllegalArgumentException(getClass().getSimpleName() + " only supports LEFT or RIGHT alignment"
          + " for the overlay component.");
    }
    mOverlayAlignment = overlayAlignment;
  }

  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
    // Any JTabbedPane is taken as the tabbed pane whatever its constraint, and a later one
    // replaces the earlier reference. Every other component must come with OVERLAY and be a
    // JComponent.
    if (comp instanceof JTabbedPane) {
      mTabbedPane = (JTabbedPane) comp;
    } else if (constraints == OVERLAY) {
      mOverlay = (JComponent) comp;
    } else {
      throw new IllegalArgumentException(getClass().getSimpleName() + " only supports one tabbed pane and one"
          + " overlay. Offending component: " + comp.getClass() + ". Unknown constraint: " + constraints);
    }
  }

  @Override
  public void layoutContainer(Container parent) {
    // The tree lock is held because layout may re-add the overlay to the parent.
    synchronized (parent.getTreeLock()) {
      final Insets insets = parent.getInsets();
      final int top = insets.top;
      final int bottom = parent.getHeight() - insets.bottom;
      final int left = insets.left;
      final int right = parent.getWidth() - insets.right;

      if (mTabbedPane == null) {
        throw new IllegalStateException("JTabbedPane missing: Cannot do layout");
      }

      // The tabbed pane fills the whole area; the overlay is drawn over its tab row.
      mTabbedPane.setBounds(left, top, right - left, bottom - top);
      // At least one tab is required because the last tab's bounds are read at index getTabCount()
      // - 1.
      if (mTabbedPane.getTabCount() == 0) {
        throw new IllegalStateException("Limitation: Tabbed pane must have tabs");
      }
      if (mOverlay == null || !mOverlay.isVisible()) {
        return;
      }

      // Index 0 is the top of the Swing z-order, so the overlay is painted over the tabbed pane.
      // Re-adding it runs removeLayoutComponent and then addLayoutComponent, which clears and
      // restores mOverlay.
      if (parent.getComponent(0) != mOverlay) {
        parent.add(mOverlay, OVERLAY, 0);
      }

      /*
       * The overlay is placed on the row of the last tab. With left alignment, or when it does not fit after the last
       * tab, it is drawn GAP pixels after that tab. Otherwise the overlay takes the last width pixels of the layout.
       */
      final Dimension tabSize = mOverlay.getPreferredSize();
      final Rectangle lastTab = getLastTabBounds();
      final int tabX;
      if (mOverlayAlignment == SwingConstants.LEFT
          || (lastTab.x + lastTab.width + tabSize.width) > right - left) {
        tabX = lastTab.x + lastTab.width + GAP;
      } else {
        tabX = right - tabSize.width; // Find the most right place possible
      }
      // lastTab.y is relative to the tabbed pane, so it is offset by the top inset.
      mOverlay.setBounds(tabX, top + lastTab.y, tabSize.width, tabSize.height);

      /*
       * Ensure the first tab's Y axis is expanded.
       */
      Component tabComp = mTabbedPane.getTabComponentAt(0);
      // With no custom tab component, a JLabel showing the tab title is installed so its height
      // can be raised.
      if (tabComp == null) {
        mTabbedPane.setTabComponentAt(0, new JLabel(mTabbedPane.getTitleAt(0)));
        tabComp = mTabbedPane.getTabComponentAt(0);
      }
      // The height is raised only when it is too small, so the revalidate below happens once and
      // does not repeat on every layout.
      if (tabComp.getPreferredSize().height < mOverlay.getPreferredSize().height) {
        tabComp.setPreferredSize(new Dimension(tabComp.getPreferredSize().width, mOverlay.getPreferredSize().height));
        // Ensure the plaf will relay out the tab header.
        mTabbedPane.revalidate();
      }
    }
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    // Only the tabbed pane counts toward the preferred size; the overlay is ignored.
    return mTabbedPane.getPreferredSize();
  }

  @Override
  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  @Override
  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  @Override
  public void invalidateLayout(Container target) {
    // Do nothing
  }

  @Override
  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
    // Simply a limitation of using the api; only the other addLayoutComponent should be invoked
    throw new IllegalAccessError();
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    if (mTabbedPane.getTabCount() == 0) {
      // Placeholder minimum when there are no tabs to measure.
      return new Dimension(10, 10);
    }
    final Rectangle bounds = getLastTabBounds();
    // GAP is not included: a last tab ending at 180 with a 120 wide overlay gives a minimum width
    // of 300. The minimum height is the overlay height when an overlay exists.
    int minWidth = bounds.x + bounds.width + (mOverlay == null ? 0 : mOverlay.getPreferredSize().width);
    int minHeight = mOverlay == null ? bounds.height : mOverlay.getPreferredSize().height;
    return new Dimension(minWidth, minHeight);
  }

  /** @return location of {@link JTabbedPane#getTabCount()} - 1 */
  private Rectangle getLastTabBounds() {
    // This works only with a look and feel whose tabbed pane UI extends BasicTabbedPaneUI; any
    // other UI makes this cast fail.
    BasicTabbedPaneUI ui = (BasicTabbedPaneUI) mTabbedPane.getUI();
    return ui.getTabBounds(mTabbedPane, mTabbedPane.getTabCount() - 1);
  }

  @Override
  public void removeLayoutComponent(Component comp) {
    if (comp == mOverlay) {
      mOverlay = null;
    } else if (comp == mTabbedPane) {
      mTabbedPane = null;
    }
  }

  /**
   * Standalone demo: two tabs with a right-aligned overlay of three buttons.
   */
  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(BorderFactory.createLineBorder(Color.yellow));
        tabbedPane.addTab("", new JPanel());
        tabbedPane.addTab("", new JPanel());
        tabbedPane.setTabComponentAt(0, new JLabel("Tab 1"));
        tabbedPane.setTabComponentAt(1, new JLabel("Tab 2"));

        JPanel overlay = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

        overlay.add(new JButton("CAD"));
        overlay.add(new JButton("Quadrant"));
        overlay.add(new JButton("Move Left"));

        JPanel holder = new JPanel(new TabbedPaneOverlayLayout());
        holder.add(tabbedPane);
        holder.add(overlay, TabbedPaneOverlayLayout.OVERLAY);

        frame.setContentPane(holder);

        frame.setSize(600, 300);
        frame.setVisible(true);
      }
    });
  }
}
