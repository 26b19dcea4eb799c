/*
 * Links a view with all series views of its viewing area, as the area returns them, without
 * filtering.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.List;

public class ViewingAreaLinkedViewProvider implements LinkedViewProvider {

    @Override
    public List<SeriesView> findLinkedViews(SeriesView seriesView) {
        return seriesView.getViewingArea().getSeriesViews();
    }
}
