/*
 * Renders the protocol library cells. The CAD, quadrant and scope columns expect a Boolean and
 * show a fixed 16×16 icon centred when it is true, and nothing when false. The name and
 * description columns show left-aligned text with an HTML tooltip. When the checker reports
 * unsupported steps for the row, the text turns italic and the tooltip gains a warning line. Other
 * columns keep the plain superclass rendering. The same component is reused for every cell, so
 * each branch clears the icon, text or tooltip it does not use.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.ui.MammographyIconFactory;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryController.UnsupportedStepChecker;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryTableStructure.ProtocolLibraryColumn;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;

public class ProtocolLibraryTableCellRenderer extends DefaultTableCellRenderer {

    private static final int ICON_HEIGHT = 16;
    private static final int ICON_WIDTH = 16;
    private static final ImageIcon CAD_ICON = MammographyIconFactory.getInstance()
            .getOptionIcon(StepOption.MAMMOGRAPHY_CAD, 16, 16);
    private static final ImageIcon QUADRANT_ICON = MammographyIconFactory.getInstance()
            .getOptionIcon(StepOption.QUARTER_MAGNIFICATION, 16, 16);
    private static final ImageIcon PUBLIC_ICON = Icons.getScaledIcon("users2.png", ICON_WIDTH, ICON_HEIGHT);

    private final UnsupportedStepChecker mUnsupportedStepChecker;

    public ProtocolLibraryTableCellRenderer(UnsupportedStepChecker unsupportedStepChecker) {
        mUnsupportedStepChecker = unsupportedStepChecker;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // The superclass call sets colours, the table's font and the value first. This also stops
        // the italic font from one cell carrying over to the next.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The identifier of the column at this view index must be a GenericTableColumn; anything
        // else throws ClassCastException.
        GenericTableColumn columnType = (GenericTableColumn) table.getColumnModel().getColumn(column).getIdentifier();
        if (columnType.equals(ProtocolLibraryColumn.CAD)) {
            // The value is cast to Boolean and unboxed, so a null value in an icon column throws
            // NullPointerException.
            renderIcon(CAD_ICON, (Boolean) value);
        } else if (columnType.equals(ProtocolLibraryColumn.QUADRANT)) {
            renderIcon(QUADRANT_ICON, (Boolean) value);
        } else if (columnType.equals(ProtocolLibraryColumn.SCOPE)) {
            renderIcon(PUBLIC_ICON, (Boolean) value);
        } else if (columnType.equals(ProtocolLibraryColumn.NAME)
                || columnType.equals(ProtocolLibraryColumn.DESCRIPTION)) {
            renderDefault(value, row);
        }

        return this;
    }

    private void renderDefault(Object value, int row) {
        setHorizontalAlignment(SwingConstants.LEFT);
        setIcon(null);
        setValue(value);

        // row is the view row JTable passes in, handed to the checker unchanged.
        boolean containsUnsupportedSteps = mUnsupportedStepChecker.hasUnsupportedSteps(row);

        // The cell value is cast to String for the tooltip text, so these two columns must hold
        // strings or null.
        String tooltip = GuiUtilities.getStringWithBr((String) value, 5);
        if (containsUnsupportedSteps) {
            tooltip += "<br><font color=\"rgb( 238, 221, 130 )\"> Warning: This protocol contains unsupported steps </font>";

            // The current font is wrapped in FontUIResource before the italic copy is derived.
            Font italic = new FontUIResource(getFont()).deriveFont(Font.ITALIC);
            setFont(italic);
        }
        // The html wrapper makes Swing interpret the line breaks and font tag.
        setToolTipText("<html>" + tooltip + "</html>");
    }


    /**
     * Clearing the value removes the text, so the icon column shows only the icon or nothing.
     */
    private void renderIcon(ImageIcon icon, boolean iconVisible) {
        setValue(null);
        setToolTipText(null);
        setHorizontalAlignment(SwingConstants.CENTER);
        if (iconVisible) {
            setIcon(icon);
        } else {
            setIcon(null);
        }
    }

}
