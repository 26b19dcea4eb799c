/*
 * Separator showing a bold text label on a theme-colored panel with a black outline, used to
 * divide sections of a multi-table view. Unlike the group header, it builds a fresh panel on every
 * getComponent call.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RosterLabelSeparator implements MultiTableSeparator {
    final String text;
    public RosterLabelSeparator(String text) {
        this.text = text;
    }

    @Override
    public JComponent getComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());
        // The black line border is on the outside, with 2 pixels of left and right padding inside
        // it.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        
        GridBagBuilder constraintsBuilder = new GridBagBuilder().setLocation(0, 0).setSize(1, 1).setInsets(5, 2, 3, 0);
        JLabel label = new JLabel();
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setText(this.text);

        // A horizontal weight of 1.0 lets the label's cell take any extra width, and the label is
        // anchored top-left.
        panel.add(label, constraintsBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(17, 1.0d, 0d).getConstraints());
        
        return panel;
    }

}
