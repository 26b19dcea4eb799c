/*
 * Callback fired with the series summary whose study was selected.
 */
package com.syrobex.viewer.thumbnails;

public interface ThumbnailListener
{
    void onStudySelected(SeriesSummary series);
}
