/*
 * Wraps a diagnostic coding panel built from optional coding data in a container that puts a
 * caption to the left of the panel. Enabling, reading selected codes and clearing all go through
 * the panel's view model, while visibility switches the container. Hiding the section also clears
 * its selections.
 */
package com.syrobex.rwl.tosign.diagnosticcoding;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingPanelBuilder;
import com.syrobex.rwl.diagnosticcoding.ui.DiagnosticCodingPanelBuilder.DiagnosticCodingPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ToSignDiagnosticCodingControllerImpl implements ToSignDiagnosticCodingController
{

    private static final String LABEL = "Diagnostic Code:";

    private final DiagnosticCodingPanel mDiagnosticCodingPanel;
    private final Optional<JComponent> mContainer;

    public ToSignDiagnosticCodingControllerImpl(Optional<DiagnosticCodingData> diagnosticCodingDataOptional)
    {
        mDiagnosticCodingPanel = DiagnosticCodingPanelBuilder.buildPanel(diagnosticCodingDataOptional);
        // The container is always present, so the get in setVisible never finds it absent.
        mContainer = Optional.<JComponent> of(buildUI(mDiagnosticCodingPanel.getComponent()));
    }

    @Override
    public Optional<JComponent> getComponent()
    {
        return mContainer;
    }

    @Override
    public void setEnabled(boolean enable)
    {
        mDiagnosticCodingPanel.getViewModel().setEnabled(enable);
    }

    @Override
    public SelectedDiagnosticCodes getSelectedDiagnosticCodes()
    {
        return mDiagnosticCodingPanel.getViewModel().getSelectedDiagnosticCodes();
    }

    @Override
    public void setVisible(boolean visible)
    {
        mContainer.get().setVisible(visible);
        if (!visible)
        {
            // Hiding clears the selections, so getSelectedDiagnosticCodes afterwards reports the
            // cleared state; showing again does not restore them.
            mDiagnosticCodingPanel.getViewModel().clear();
        }

    }

    private JComponent buildUI(JComponent component)
    {
        JPanel container = new JPanel();
        container.setOpaque(false);
        container.setLayout(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder();
        // Both cells sit on row 0, placed left to right by RELATIVE: the label keeps its natural
        // size with zero weight, and the panel, 5 pixels to its right, takes all extra width
        // through weight 1.0 and horizontal fill, both anchored top-left.
        container.add(new JLabel(LABEL), gbb.setLocation(GridBagConstraints.RELATIVE, 0).setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        container.add(component, gbb.setLocation(GridBagConstraints.RELATIVE, 0).setInsets(0, 5, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        return container;
    }
}
