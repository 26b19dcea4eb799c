/*
 * Selection item that supplies its own component, built for a given scale factor, in place of a
 * plain text label.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

public interface CustomItem extends SelectionModelItem {

   JComponent getComponent(ScaleFactor factor);
}
