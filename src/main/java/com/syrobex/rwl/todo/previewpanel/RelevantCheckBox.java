/*
 * Relevance checkbox whose border shows only in highlighted cells.
 */
package com.syrobex.rwl.todo.previewpanel;

import javax.swing.JCheckBox;

/**
 * The checkbox of the relevance column. A highlighted cell shows the checkbox with its border.
 */
class RelevantCheckBox extends JCheckBox {

    void setCellHighlighted(boolean cellHighlighted) {
        // The border is painted while the cell is highlighted and hidden otherwise.
        setBorderPainted(cellHighlighted);
    }
}
