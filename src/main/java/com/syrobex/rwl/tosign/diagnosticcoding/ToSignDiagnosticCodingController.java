/*
 * Abstracts the diagnostic-code section of the signing screen: an optional component, enable and
 * visibility switches, and the codes chosen.
 */
package com.syrobex.rwl.tosign.diagnosticcoding;

import com.google.common.base.Optional;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;

import javax.swing.JComponent;

public interface ToSignDiagnosticCodingController
{
    /**
     * Shared no-op controller for callers with no diagnostic coding: it has no component, ignores
     * enabling and visibility, and always reports the empty code set.
     */
    public static final ToSignDiagnosticCodingController NULL_CONTROLLER = new ToSignDiagnosticCodingController()
    {

        @Override
        public void setVisible(boolean visible)
        {
            // Do nothing
        }

        @Override
        public void setEnabled(boolean enable)
        {
            // Do nothing
        }

        @Override
        public SelectedDiagnosticCodes getSelectedDiagnosticCodes()
        {
            return SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES;
        }

        @Override
        public Optional<JComponent> getComponent()
        {
            return Optional.absent();
        }

    };

    Optional<JComponent> getComponent();

    void setEnabled(boolean enable);

    SelectedDiagnosticCodes getSelectedDiagnosticCodes();

    void setVisible(boolean visible);

}
