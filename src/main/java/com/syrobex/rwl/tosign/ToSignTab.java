/*
 * A BorderLayout panel with the header fixed at the top. addImpl is overridden to turn the
 * constraint "browser" into the centre position, so callers can add the browser by that name. Any
 * other constraint goes to BorderLayout unchanged.
 */
package com.syrobex.rwl.tosign;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The page of the web To Sign tab: its header on top, and the browser, added under the name
 * "browser", filling the rest.
 */
class ToSignTab extends JPanel {

    static final String BROWSER = "browser";

    ToSignTab(ToSignTabHeader header) {
        super(new BorderLayout());
        add(header, BorderLayout.NORTH);
    }

    @Override
    protected void addImpl(Component component, Object constraints, int index) {
        super.addImpl(component, BROWSER.equals(constraints) ? BorderLayout.CENTER : constraints, index);
    }
}
