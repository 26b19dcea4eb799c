/*
 * Links a view with the series views currently selected in linked mode for its main frame, but
 * only when the view is itself selected.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectedSeriesLinkedViewProvider implements LinkedViewProvider {

    @Override
    public List<SeriesView> findLinkedViews(SeriesView seriesView) {
        ImmutableSet<SeriesView> selectedViews = SynchronizedToolFeature
                .getLinkedModeController(seriesView.getViewingArea().getMainFrame()).getSelectedSeriesViews();
        // A view outside the selection gets no links; otherwise the whole selection, the view
        // included, is copied into a new mutable list.
        if (selectedViews.contains(seriesView)) {
            return new ArrayList<>(selectedViews);
        } else {
            return Collections.emptyList();
        }
    }
}
