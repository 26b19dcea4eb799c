/*
 * Lists the operations outside code uses to drive the coding widget: load data with a
 * preselection, read or clear the selection, switch enabled and editable state, and register
 * selection-change listeners.
 */
package com.syrobex.rwl.diagnosticcoding.ui;

import com.google.common.base.Optional;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;

/**
 * The view model exposes user case methods for external clients.
 *
 */
public interface DiagnosticCodingViewModel {

    SelectedDiagnosticCodes getSelectedDiagnosticCodes();

    void loadData(Optional<DiagnosticCodingData> data, SelectedDiagnosticCodes selectedCodes);

    void setEnabled(boolean value);

    void setEditable(boolean editable);

    void clear();

    void addSelectionChangeListener(DiagnosticCodingSelectionChangeListener listener);

    void removeSelectionChangeListener(DiagnosticCodingSelectionChangeListener listener);

    /**
     * The callback carries no arguments, so a listener reads the new selection with
     * getSelectedDiagnosticCodes.
     */
    public interface DiagnosticCodingSelectionChangeListener {

        void selectedCodesChanged();
    }
}
