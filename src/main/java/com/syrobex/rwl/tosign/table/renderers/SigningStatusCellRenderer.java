/*
 * Renders the signing status column as a row of colored letters, one for each signing level that
 * survives SigningLevelWorkflowStatusFilter for the current user's level. Each call resets the
 * reused renderer. It then either draws a single "?" glyph for an item whose status is
 * InvalidData, or builds the letters and a tooltip of assigned people from the filtered levels.
 * Icons are sized from the table's row height and font, so they follow changes to the table.
 */
package com.syrobex.rwl.tosign.table.renderers;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIconUtilities;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIconUtilities.ColoredCharacter;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIconUtilities.ResidentWorkflowLabelProvider;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIndicatorIcon;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus.SigningLevelWorkflowStatus;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus.Status;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SigningStatusCellRenderer extends DefaultTableCellRenderer {
   private static final Object NO_VALUE = null;

   private final ResidentWorkflowLabelProvider mLabelProvider;

   private final SigningLevelWorkflowStatusFilter mFilter;

   public SigningStatusCellRenderer(
         ResidentWorkflowLabelProvider labelProvider,
         SigningLevel currentUserLevel) {
      mLabelProvider = labelProvider;
      // The filter is fixed to the level given here, so a user whose level changes needs a new
      // renderer.
      mFilter = new SigningLevelWorkflowStatusFilter(currentUserLevel);

      setHorizontalAlignment(SwingConstants.CENTER);
      setVerticalAlignment(SwingConstants.CENTER);
   }

   @Override
   public Component getTableCellRendererComponent(
         JTable table,
         Object value,
         boolean isSelected,
         boolean hasFocus,
         int row,
         int column) {
      // A null value keeps the label text empty, while the default renderer still applies the
      // selection background and focus border.
      super.getTableCellRendererComponent(table, NO_VALUE, isSelected, hasFocus, row, column);

      // Foreground is reset to the table's own color, overriding what the default renderer chose
      // for a selected row. Tooltip and icon are cleared of anything left by the previous cell.
      setForeground(table.getForeground());
      setToolTipText(null);
      setIcon(null);

      SigningItemWorkflowStatus status = (SigningItemWorkflowStatus) value;
      if (containsInvalidData(status)) {
         ColoredCharacter invalidData =
               new ColoredCharacter('?', getBackground(), getForeground());
         setToolTipText("Incoherent data detected. See log for details");
         setIcon(
               new ResidentWorkflowIndicatorIcon(
                     ImmutableList.of(invalidData),
                     table.getRowHeight(),
                     table.getFont()));
         return this;
      }

      List<SigningLevelWorkflowStatus> filteredLevels = mFilter.filter(status);
      drawWorkflowStatusLetters(table, filteredLevels);
      return this;
   }

   private void drawWorkflowStatusLetters(JTable table, List<SigningLevelWorkflowStatus> statuses) {
      Builder<ColoredCharacter> builder = ImmutableList.builder();
      List<String> assignedPersonNames = Lists.newArrayList();

      // Letters and names are collected in the filter's order, so the i-th name in the tooltip
      // matches the i-th letter.
      for (SigningLevelWorkflowStatus status : statuses) {
         ColoredCharacter coloredCharacter =
               ResidentWorkflowIconUtilities.buildCharacterForLevel(
                     status.getLevel(),
                     status.isSigned(),
                     mLabelProvider);
         builder.add(coloredCharacter);
         assignedPersonNames.add(status.getAssignedUser().getPersonName().getFullName());
      }

      // Names are joined with " - ", so names A and B give "A - B". With no levels the tooltip
      // becomes an empty string.
      setToolTipText(Joiner.on(" - ").join(assignedPersonNames));
      ImmutableList<ColoredCharacter> characters = builder.build();

      // No filtered levels means no icon at all, which leaves the cell blank.
      if (characters.isEmpty()) {
         return;
      }

      setIcon(
            new ResidentWorkflowIndicatorIcon(characters, table.getRowHeight(), table.getFont()));
   }

   private static boolean containsInvalidData(SigningItemWorkflowStatus status) {
      return status.getStatus().equals(Status.InvalidData);
   }
}
