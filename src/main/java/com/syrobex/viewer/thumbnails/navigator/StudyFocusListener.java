/*
 * Callback that receives the series summary of a study to focus on.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.syrobex.viewer.thumbnails.SeriesSummary;

public interface StudyFocusListener {

	void focusOnStudy(SeriesSummary study);
}
