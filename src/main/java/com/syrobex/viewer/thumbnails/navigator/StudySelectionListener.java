/*
 * Callback through which the navigator asks its owner to change study selection, either by
 * modifier-aware click or directly.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.syrobex.viewer.thumbnails.SeriesSummary;

public interface StudySelectionListener {

    void applySelectionMode(SeriesSummary study, boolean swapSelection, boolean selectionRange);

    void setSelectedStudy(SeriesSummary study);

}
