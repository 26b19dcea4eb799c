/*
 * Mediates between the model and the view: every DiagnosticCodingViewModel call is passed to the
 * model, the view or both. Calls that replace data or clear the selection change the model first
 * and then make the view rebuild its whole layout, while listener registration goes straight to
 * the model. The view calls back into handleAddCode and handleRemoveCode when the user picks or
 * removes a code, and these change only the model, so the screen refreshes only through the
 * selection listener the view registers on the model.
 */
package com.syrobex.rwl.diagnosticcoding.ui;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;

import javax.swing.JComponent;

public class DiagnosticCodingPresenter implements DiagnosticCodingViewModel {

    private final DiagnosticCodingModel mDiagnosticCodingModel;
    private final DiagnosticCodingView mDiagnosticCodingView;

    public DiagnosticCodingPresenter(DiagnosticCodingModel model) {
        mDiagnosticCodingModel = Preconditions.checkNotNull(model);
        // Must run after the model field is set, because the view's constructor calls back into
        // this presenter to read the selected codes.
        mDiagnosticCodingView = new DiagnosticCodingView(this, model);
    }

    @Override
    public void loadData(Optional<DiagnosticCodingData> data, SelectedDiagnosticCodes selectedCodes) {
        mDiagnosticCodingModel.loadData(data, selectedCodes);
        mDiagnosticCodingView.updateUI();
    }

    @Override
    public void clear() {
        mDiagnosticCodingModel.clearSelection();
        mDiagnosticCodingView.updateUI();
    }

    @Override
    public SelectedDiagnosticCodes getSelectedDiagnosticCodes() {
        return mDiagnosticCodingModel.getSelectedCodes();
    }

    @Override
    public void setEnabled(boolean value) {
        // Only toggles the enabled state of the existing controls; the layout is not rebuilt.
        mDiagnosticCodingView.setEnabled(value);
    }

    @Override
    public void setEditable(boolean editable) {
        mDiagnosticCodingView.setEditable(editable);
    }

    @Override
    public void addSelectionChangeListener(DiagnosticCodingSelectionChangeListener listener) {
        mDiagnosticCodingModel.addSelectionListener(listener);
    }

    @Override
    public void removeSelectionChangeListener(DiagnosticCodingSelectionChangeListener listener) {
        mDiagnosticCodingModel.removeSelectionListener(listener);
    }

    /**
     * Called from the view when the user chooses a code; no updateUI here, the view's model
     * listener rebuilds the list.
     */
    void handleAddCode(DiagnosticCode diagnosticCode) {
        mDiagnosticCodingModel.addSelectedCode(diagnosticCode);
    }

    void handleRemoveCode(DiagnosticCode diagnosticCode) {
        mDiagnosticCodingModel.removeSelectedCode(diagnosticCode);
    }

    /**
     * Gives the builder the view's root panel.
     */
    JComponent getView() {
        return mDiagnosticCodingView.getComponent();
    }
}
