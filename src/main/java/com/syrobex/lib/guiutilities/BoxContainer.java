/*
 * Lays boxes out in one column of a GridBagLayout, in the order they are added. Each add takes the
 * next row from a counter and reuses one shared constraint builder. Plain boxes pass no vertical
 * weight, while decorated boxes pass a weight of 1.0 and share the spare height.
 */
package com.syrobex.lib.guiutilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.color.UiColorScheme;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stacks boxes from top to bottom, each as wide as the container, inside the given margins.
 */
public class BoxContainer extends JPanel {

    private static final int GAP = 5;

    private final UiColorScheme mColorScheme;
    private final GridBagBuilder mBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
    /**
     * The row the next box goes to. It is only ever incremented, so a box cannot be placed between
     * existing ones.
     */
    private int mNextRow = 0;

    /**
     * The same inset on all four sides.
     */
    public BoxContainer(UiColorScheme colorScheme, int inset) {
        this(colorScheme, inset, inset, inset, inset);
    }

    public BoxContainer(UiColorScheme colorScheme, int top, int left, int bottom, int right) {
        super(new GridBagLayout());
        mColorScheme = colorScheme;
        // The margins are an empty border, inside which the grid lays out the boxes.
        setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
    }

    /**
     * Adds the component below the others, at its preferred height.
     */
    public void addBox(JComponent component) {
        add(component, constraints().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
    }

    /**
     * Adds the component below the others in a box with the title, taking the spare height.
     */
    public void addDecoratedBoxFillVertical(JComponent component, String title) {
        add(new BoxUIDecorator(component, title, mColorScheme),
                constraints().setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
    }

    private GridBagBuilder constraints() {
        int row = mNextRow++;
        // The first row gets no top inset and each later row a GAP of 5 pixels, so gaps fall only
        // between boxes. Example: the third box goes to row 2 with a top inset of 5.
        return mBuilder.setLocation(0, row).setInsets(row == 0 ? 0 : GAP, 0, 0, 0);
    }
}
