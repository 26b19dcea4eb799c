/*
 * Popup bound to the ColumnControlButton it is built for.
 */
package com.syrobex.lib.guiutilities.table;

import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlButton.DefaultColumnControlPopup;

/**
 * The popup of an EnhancedJXTable's column control button, listing the columns whose visibility the table lets
 * the user change.
 */
public class CustomColumnControlPopup extends DefaultColumnControlPopup {

    public CustomColumnControlPopup(ColumnControlButton button) {
        // DefaultColumnControlPopup is an inner class of ColumnControlButton; this qualified super
        // call makes the given button its enclosing instance.
        button.super();
    }
}
