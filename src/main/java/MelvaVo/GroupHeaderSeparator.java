/*
 * Builds a header for one roster group, showing the group's color as an 8-pixel square followed by
 * its name. The panel is built once in the constructor, and getComponent returns that same panel
 * every time.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("PMD.ImmutableField")
class GroupHeaderSeparator implements MultiTableSeparator
{
    private final JPanel panel = new JPanel(new GridBagLayout());

    public GroupHeaderSeparator(GroupInfo group)
    {
        GridBagBuilder constraintsBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int colorSquareIconSize = 8;
        int columnNumber = 0;

        // Post-increment puts the icon in grid column 0 and the name in column 1; the icon's top
        // inset of 9, against 5 for the text, shifts it down.
        panel.add(new JLabel(new ColorSquareIcon(group.getColor(), colorSquareIconSize)),
            constraintsBuilder.setLocation(columnNumber++, 0).setInsets(9, 3, 3, 3).getConstraints());
        panel.add(new JLabel(group.getName()), constraintsBuilder.setLocation(columnNumber++, 0).setInsets(5, 5, 5, 5).getConstraints());
    }

    @Override
    public JComponent getComponent()
    {
        return panel;
    }
}
