/*
 * Renders one roster contact per cell as a panel. The presence icon and sort name sit on the
 * leading side, and the contact's specialties follow in darker italic text. The cell value must be
 * the PresenceSortableEntry that the single-column table structure produces, and a new panel and
 * labels are built on every call.
 */
package MelvaVo;

import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class RosterEntryRenderer extends DefaultTableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The super call still configures this label, which is what gets returned for a null
            // value, and it supplies the foreground that the specialties text darkens.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

            if (value == null)
            {
                return this;
            }

            JPanel panel = new JPanel(new BorderLayout(8, 0));
            // The panel is opaque and copies the table's selection or normal background, so
            // selected rows stay highlighted.
            panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            panel.setOpaque(true);

            JLabel nameLabel = new JLabel();
            nameLabel.setHorizontalAlignment(SwingConstants.LEADING);
            nameLabel.setIconTextGap(9);
            
            PresenceSortableEntry presenceSortableEntry = (PresenceSortableEntry) value;
            Icon presenceIcon = RosterUtilities.presenceInfoOf(presenceSortableEntry.getEntry().getComputedRosterPresence()).getIcon();
            nameLabel.setIcon(presenceIcon);
            String name = RosterUtilities.sortName(presenceSortableEntry.getEntry());
            nameLabel.setText(name);

            // BEFORE_LINE_BEGINS is the leading edge, so the name keeps its preferred width and
            // the specialties take the remaining center space.
            panel.add(nameLabel, BorderLayout.BEFORE_LINE_BEGINS);
            
            JLabel specialtyLabel = new JLabel();
            String specialties = (String) RosterTableStructure.specialtiesExtractor().extractValue(((PresenceSortableEntry) value).getEntry());
            
            specialtyLabel.setFont(specialtyLabel.getFont().deriveFont(Font.ITALIC));
            specialtyLabel.setForeground(getForeground().darker());
            
            specialtyLabel.setText(specialties);

            panel.add(specialtyLabel, BorderLayout.CENTER);
            
            return panel;
        }
    }
