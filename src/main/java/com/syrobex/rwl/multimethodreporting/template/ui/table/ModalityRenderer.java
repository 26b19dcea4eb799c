/*
 * Renders table cells that hold a Modality as the modality's code and hands any other value to the
 * default renderer unchanged.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a modality by its code; Modality.ALL_MODALITY shows as "<Any>".
 */
public class ModalityRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * A null modality gives an empty text rather than an exception, and no renderer instance is
     * needed.
     */
    public static String toString(final Modality modality) {
        return modality == null ? "" : modality.getCode();
    }

    @Override
    protected void setValue(final Object value) {
        super.setValue(value instanceof Modality ? toString((Modality) value) : value);
    }
}
