/*
 * Contract for a closable quick-text manager screen exposed as a JDialog.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import javax.swing.JDialog;

public interface QuickTextManagerScreen {
    public void close();

    public JDialog getComponent();
}
