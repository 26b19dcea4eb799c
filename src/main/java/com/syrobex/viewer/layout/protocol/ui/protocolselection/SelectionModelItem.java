/*
 * Common type for combo box entries; each entry supplies the text shown for it.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

public interface SelectionModelItem {
   String formatItemToString();
}
