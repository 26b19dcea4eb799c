/*
 * Declares the panel that worklist tab extenders hand their controls to, with one method for
 * adding each control.
 */
package com.syrobex.rwl.feature;

import javax.swing.JComponent;

/**
 * The worklist tab's assignment control panel, which worklist tab extenders add their controls to.
 */
public interface AssignmentControlContainer {

    void addComponent(JComponent component);
}
