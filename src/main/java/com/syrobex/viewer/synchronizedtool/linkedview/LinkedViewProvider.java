/*
 * Given a series view, supplies the list of series views that should be linked with it.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.List;

public interface LinkedViewProvider {

    List<SeriesView> findLinkedViews(SeriesView seriesView);

}
