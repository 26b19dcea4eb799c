/*
 * Notified of each new selection and when choosing ends.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.util.List;

public interface SelectedValuesListener<T> {
    void valuesSelected(List<T> selectedItems);
    void done();
}
