/*
 * Renders a lock indicator cell. The default renderer sets up colors and borders with an empty
 * value. A lock icon and a "Locked by" tooltip are then shown only when the item has a lock owner
 * whose PACS username differs from the current user's.
 */
package com.syrobex.rwl.tosign.table.renderers;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.formating.ui.UserFormatter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.tosign.residentworkflow.SigningLockOwnerInfo;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SigningLockOwnerCellRenderer extends DefaultTableCellRenderer {
   private static final Icon LOCKED_ICON = DesktopUtilitiesGuiCache.loadImage("locked.png", 16, 16);
   private static final Object NO_VALUE = null;
   private final String mCurrentUsername;

   public SigningLockOwnerCellRenderer(String currentUsername) {
      // A null username is rejected here with NullPointerException, so isMe can compare without a
      // null check.
      mCurrentUsername = Preconditions.checkNotNull(currentUsername);

      setHorizontalTextPosition(SwingConstants.CENTER);
      setHorizontalAlignment(SwingConstants.CENTER);
   }

   @Override
   public Component getTableCellRendererComponent(
         JTable table,
         Object value,
         boolean isSelected,
         boolean hasFocus,
         int row,
         int column) {
      // Passing null leaves the label text empty, so the lock state is shown through the icon and
      // tooltip alone.
      super.getTableCellRendererComponent(table, NO_VALUE, isSelected, hasFocus, row, column);

      SigningLockOwnerInfo lockInfo = (SigningLockOwnerInfo) value;

      // The renderer instance is reused for every cell, so the icon and tooltip left by the
      // previous cell must be cleared before deciding.
      setIcon(null);
      setToolTipText(null);

      if (!lockInfo.getLockOwner().isPresent()) {
         return this;
      }

      SigningUser signingUser = lockInfo.getLockOwner().get();

      if (isMe(signingUser)) {
         return this;
      }

      setToolTipText(generateTooltip(signingUser));
      setIcon(LOCKED_ICON);

      return this;
   }

   private static String generateTooltip(SigningUser owner) {
      return "Locked by " + UserFormatter.formatUser(owner.getPacsUsername(), owner.getPersonName());
   }

   private boolean isMe(SigningUser signingUser) {
      return signingUser.getPacsUsername().equals(mCurrentUsername);
   }
}
