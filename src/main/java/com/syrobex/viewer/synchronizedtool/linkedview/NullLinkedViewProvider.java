/*
 * Singleton provider that links nothing: every call returns an empty list, whatever view is
 * passed.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.Collections;
import java.util.List;

public enum NullLinkedViewProvider implements LinkedViewProvider {

    INSTANCE;

    @Override
    public List<SeriesView> findLinkedViews(SeriesView view) {
        return Collections.emptyList();
    }
}
