/*
 * Holds the optional diagnostic coding data and the current selection of codes. Adding or removing
 * a code stores the selection object returned by addCode or removeCode, then notifies every
 * registered listener. loadData and clearSelection replace state without firing listeners.
 * getAllCodes yields an empty set when no data is present.
 */
package com.syrobex.rwl.diagnosticcoding.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingViewModel.DiagnosticCodingSelectionChangeListener;

import java.util.List;

public class DiagnosticCodingModel {
    private Optional<DiagnosticCodingData> mDiagnosticCodingData;
    private SelectedDiagnosticCodes mSelectedDiagnosticCodes;
    /**
     * A plain list, so a listener added twice is notified twice, and remove drops only one
     * occurrence.
     */
    private final List<DiagnosticCodingSelectionChangeListener> mSelectionListeners = Lists.newArrayList();

    /**
     * Starts with no codes selected.
     */
    DiagnosticCodingModel(Optional<DiagnosticCodingData> diagnosticCodingData) {
        this(diagnosticCodingData, SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES);
    }

    DiagnosticCodingModel(Optional<DiagnosticCodingData> diagnosticCodingData, SelectedDiagnosticCodes
            selectedCodes) {
        mDiagnosticCodingData = diagnosticCodingData;
        mSelectedDiagnosticCodes = selectedCodes;
    }

    /**
     * Both arguments must be non-null, but unlike addSelectedCode no listener is notified.
     */
    void loadData(Optional<DiagnosticCodingData> diagnosticCodingData, SelectedDiagnosticCodes selectedCodes) {
        mDiagnosticCodingData = checkNotNull(diagnosticCodingData);
        mSelectedDiagnosticCodes = checkNotNull(selectedCodes);
    }

    void clearSelection() {
        // Resets to the shared empty selection without notifying listeners.
        mSelectedDiagnosticCodes = SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES;
    }

    ImmutableSet<DiagnosticCode> getAllCodes() {
        if (mDiagnosticCodingData.isPresent()) {
            return mDiagnosticCodingData.get().getCodes();
        }
        // With no data loaded, searches over this set find nothing.
        return ImmutableSet.of();
    }

    SelectedDiagnosticCodes getSelectedCodes() {
        return mSelectedDiagnosticCodes;
    }

    void addSelectedCode(DiagnosticCode code) {
        mSelectedDiagnosticCodes = mSelectedDiagnosticCodes.addCode(code);
        fireSelectionChange();
    }

    void removeSelectedCode(DiagnosticCode code) {
        mSelectedDiagnosticCodes = mSelectedDiagnosticCodes.removeCode(code);
        fireSelectionChange();
    }

    void addSelectionListener(DiagnosticCodingSelectionChangeListener diagnosticCodingSelectionChangeListener) {
        mSelectionListeners.add(diagnosticCodingSelectionChangeListener);
    }

    public void removeSelectionListener(DiagnosticCodingSelectionChangeListener diagnosticCodingSelectionChangeListener) {
        mSelectionListeners.remove(diagnosticCodingSelectionChangeListener);
    }

    private void fireSelectionChange() {
        // Iterating over a copy lets a listener add or remove listeners during notification
        // without a ConcurrentModificationException.
        for (DiagnosticCodingSelectionChangeListener listener : Lists.newArrayList(mSelectionListeners)) {
            listener.selectedCodesChanged();
        }
    }
}
