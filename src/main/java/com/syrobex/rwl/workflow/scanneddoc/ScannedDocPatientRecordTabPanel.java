/*
 * Builds, once, a transparent left-aligned panel holding a single button made from the given
 * action. Because the button is built from the action, its text, icon and enabled state follow
 * that action.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The patient record section of the scanned documents: one button that shows them.
 */
class ScannedDocPatientRecordTabPanel {

    private final JPanel mPanel;

    ScannedDocPatientRecordTabPanel(final Action showScannedDocAction) {
        mPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        mPanel.setOpaque(false);
        mPanel.add(new JButton(showScannedDocAction));
    }

    JComponent getComponent() {
        return mPanel;
    }
}
