package com.syrobex.lib.desktoputilities.util.ui;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Interface for items that provide the visual {@link JComponent} that will get inserted into the list
 * (or combo box) used to select an item.
 */
public interface ComboItem {
    /** Get a unique identifier for this item */
    String getId();

    /**
     * Build the component that will be used to display this item.
     *
     * @return a {@link JComponent}
     * @param normalBackground    normal background color for item
     * @param selectedBackground  background color for item when selected
     * @param normalForeground    normal foreground color for item
     * @param selectedForeground  foreground color for item when selected
     * @param cellHasFocus        indicates if the cell has the focus
     */
    JComponent getComponent(Color normalBackground, Color selectedBackground, Color normalForeground,
            Color selectedForeground, boolean cellHasFocus);

}
