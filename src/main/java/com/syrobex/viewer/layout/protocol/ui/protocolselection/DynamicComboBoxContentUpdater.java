/*
 * Callback that refills a combo box's items right before its popup opens.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import javax.swing.JComboBox;

public interface DynamicComboBoxContentUpdater {
   void updateComboBoxContent(final JComboBox<SelectionModelItem> cb);
}
