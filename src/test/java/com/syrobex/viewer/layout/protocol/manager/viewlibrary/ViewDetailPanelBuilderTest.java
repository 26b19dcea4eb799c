/*
 * Adds a label to an enabling panel, disables and then re-enables the panel, and checks that the
 * enabled state reaches the child both times.
 */
package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FlowLayout;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ViewDetailPanelBuilderTest {

    /** The view details of the protocol manager, disabled and enabled again with their fields (it overflowed the stack). */
    @Test
    void aDetailPanelTakesItsFieldsAlong() {
        ViewDetailPanelBuilder.EnablingJPanel panel = new ViewDetailPanelBuilder.EnablingJPanel(new FlowLayout());
        JLabel field = new JLabel("Axial");
        panel.add(field);

        // A single call on the panel must change both the panel and its child before either is
        // checked.
        panel.setEnabled(false);
        assertFalse(panel.isEnabled());
        assertFalse(field.isEnabled());
        panel.setEnabled(true);
        assertTrue(field.isEnabled());
    }
}
