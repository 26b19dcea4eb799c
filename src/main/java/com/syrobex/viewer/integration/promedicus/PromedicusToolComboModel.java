/*
 * Combo box model over a fixed list of tools, holding one selected tool that starts as the
 * preferred tool.
 */
package com.syrobex.viewer.integration.promedicus;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

class PromedicusToolComboModel implements ComboBoxModel {
    private final List tools;
    private PromedicusTool selectedTool = null;

    public PromedicusToolComboModel(List toolList, PromedicusTool preferredTool) {
        // Copied so that later changes to the caller's list do not alter the choices.
        tools = new ArrayList(toolList);
        selectedTool = preferredTool;
    }

    public Object getSelectedItem() {
        return selectedTool;
    }

    public void setSelectedItem(Object obj) {
        // Any non-tool item fails the cast with ClassCastException; null is accepted.
        selectedTool = (PromedicusTool) obj;
    }

    public void addListDataListener(ListDataListener listener) {
    }

    public Object getElementAt(int index) {
        return tools.get(index);
    }

    public int getSize() {
        return tools.size();
    }

    public void removeListDataListener(ListDataListener listener) {
    }
}
