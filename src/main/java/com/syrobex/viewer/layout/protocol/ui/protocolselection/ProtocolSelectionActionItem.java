/*
 * Selection item backed by a Swing Action: its component is a label showing the action's name and
 * small icon, and its text is the action's name.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.util.Objects;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ProtocolSelectionActionItem implements CustomItem {

   private final Action mItemAction;

   public ProtocolSelectionActionItem(Action action) {
      // A null action is rejected here, so the later getValue calls always have an action to read.
      mItemAction = Objects.requireNonNull(action);
   }

   @Override
   public JComponent getComponent(ScaleFactor scaleFactor) {
      // A new label is built on every call, so each rendered cell gets its own component.
      JLabel displayLabel = new JLabel((String)mItemAction.getValue(Action.NAME));
      displayLabel.setIcon((Icon)mItemAction.getValue(Action.SMALL_ICON));
      displayLabel.setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 2));
      displayLabel.setOpaque(true);
      ResolutionManager.setFontSize(displayLabel, scaleFactor);
      return displayLabel;
   }

   public Action getAction() {
      return mItemAction;
   }

   @Override
   public String formatItemToString() {
      return (String)mItemAction.getValue(Action.NAME);
   }
}
