/*
 * Layout manager of a FilterHeader that places only the open editor, using the header's editing
 * column index and editor bounds.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Keeps the open filter editor of a FilterHeader over the filter area of the column it edits.
 */
class FilterHeaderLayoutManager implements LayoutManager {

    private final FilterHeader mHeader;

    FilterHeaderLayoutManager(FilterHeader header) {
        mHeader = header;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // The preferred size is the header's current size and the minimum is empty, so this
        // manager never asks for more room.
        return parent.getSize();
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension();
    }

    @Override
    public void layoutContainer(Container parent) {
        Component editor = mHeader.getEditorComponent();
        // A negative index means no column is being edited, and then the editor is left where it
        // is.
        if (editor != null && mHeader.mEditingColumnViewIndex >= 0) {
            editor.setBounds(mHeader.getEditorBounds(mHeader.mEditingColumnViewIndex));
        }
    }
}
