package com.syrobex.viewer.thumbnails;

import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.series.PersistentImageId;

import javax.swing.JComponent;

/**
 * Contract for one thumbnail entry: it exposes its Swing component, highlight and visibility
 * switches, the series and image it shows, and a refresh hook.
 */
public interface ThumbnailItem
{
	public JComponent getComponent();

	public void setHighlighted(boolean highlighted);

	public void setVisible(boolean visible);

	public Series getStudyInfo();

	public PersistentImageId getImageId();

	public void refresh();
}
