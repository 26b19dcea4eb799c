/*
 * Supplies, for one series view, the set of presentation items a save should keep.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.presentation.StudyPresentation.PresentationItem;

public interface PresentationItemProvider {

    ImmutableSet<PresentationItem> getPresentationItems(SeriesView view);

}
