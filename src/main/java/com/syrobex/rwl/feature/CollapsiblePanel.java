/*
 * Swing panel that switches between an expanded and a collapsed view supplied by a subclass, with
 * a button row beneath the content. expand and collapse both rebuild the whole panel through
 * buildGui: the content fills the top cell and the button row spans the width below it. The
 * expanded view shows the subclass's extra buttons and a Collapse button, the collapsed view shows
 * no extra buttons and an Expand button, and each toggle button calls the opposite method. No
 * constructor is declared, so the panel stays empty until expand or collapse is first called.
 */
package com.syrobex.rwl.feature;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NONE;
import static java.awt.GridBagConstraints.SOUTHEAST;
import static java.awt.GridBagConstraints.SOUTHWEST;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.collect.Lists;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class CollapsiblePanel extends JPanel {

  private static final String EXPAND = "Expand";
  private static final String COLLAPSE = "Collapse";

  /**
   * Read on each rebuild; changing it does not redraw the current view, it only decides whether
   * the next rebuild includes the toggle button.
   */
  private boolean mAllowUserToCollapseExpand = true;

  abstract protected JComponent getExpandedComponent();
  abstract protected JComponent getCollapsedComponent();

  public void expand() {
    buildGui(this::getExpandedComponent, this::getExpandedButtons, this::createCollapseButton);
  }

  public void collapse() {
    buildGui(this::getCollapsedComponent, () -> {
      return Lists.newArrayList();
    }, this::createExpandButton);
  }

  private void buildGui(Supplier<JComponent> componentSupplier, Supplier<List<JButton>> expandedButtonSupplier,
      Supplier<JButton> expandOrCollapseButtonSupplier) {
    // Removing all children first keeps repeated toggles from stacking old views.
    this.removeAll();
    setLayout(new GridBagLayout());
    GridBagBuilder gbb = new GridBagBuilder();
    add(componentSupplier.get(), gbb.setLocation(0, 0).setFill(BOTH, 1.0, 1.0).getConstraints());
    // Zero vertical weight keeps the button row at its preferred height while the content takes
    // all extra space.
    add(getButtonsPanel(expandedButtonSupplier.get(), expandOrCollapseButtonSupplier), gbb.setLocation(0, 1).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
    revalidate();
  }

  private JPanel getButtonsPanel(List<JButton> expandedButtons,
      Supplier<JButton> expandOrCollapseButtonSupplier) {
    JPanel buttonsPanel = new JPanel(new GridBagLayout());
    buttonsPanel.setOpaque(true);
    buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    buttonsPanel.setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());
    GridBagBuilder gbb = new GridBagBuilder();
    // col advances along the row: with two extra buttons they take columns 0 and 1, the glue
    // column 2 and the toggle column 3.
    int col = 0;
    for (JButton button : expandedButtons) {
      buttonsPanel.add(button, gbb.setLocation(col++, 0).setInsets(5, 0, 0, 0).setFill(NONE, 0.0, 0.0).setAnchor(SOUTHWEST).getConstraints());
    }

    // The glue takes all spare width, pushing the extra buttons left and the toggle right.
    buttonsPanel.add(Box.createHorizontalGlue(), gbb.setLocation(col++, 0).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());

    if (isUserAllowedToCollapseExpand()) {
      buttonsPanel.add(expandOrCollapseButtonSupplier.get(), gbb.setLocation(col++, 0).setInsets(5, 0, 0, 0).setFill(NONE, 0.0, 0.0).setAnchor(SOUTHEAST).getConstraints());
    }

    return buttonsPanel;
  }

  /**
   * Subclasses override this to add buttons to the expanded view; the default adds none.
   */
  protected List<JButton> getExpandedButtons() {
    return Lists.newArrayList();
  }

  /**
   * A fresh button is built on every rebuild, since buildGui discards the old one.
   */
  private JButton createExpandButton() {
    return new JButton(new AbstractAction(getExpandButtonString()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        expand();
      }
    });
  }

  private JButton createCollapseButton() {
    return new JButton(new AbstractAction(getCollapseButtonString()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        collapse();
      }
    });
  }

  protected String getExpandButtonString() {
    return EXPAND;
  }

  protected String getCollapseButtonString() {
    return COLLAPSE;
  }

  public void allowUserToCollapseExpand(boolean allowUserToCollapseExpand) {
    mAllowUserToCollapseExpand = allowUserToCollapseExpand;
  }

  public boolean isUserAllowedToCollapseExpand() {
    return mAllowUserToCollapseExpand;
  }

}
