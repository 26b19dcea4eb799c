/*
 * Builds one study's row in the thumbnail strip and passes state changes on to the study's
 * description panel and its series controllers. buildView lays the row out as the header, an
 * optional content box, then every thumbnail of every series group. It keeps the built panel so
 * getPanelX can report its position later. Availability updates go by series UID to the matching
 * controller, while refresh, highlighting and disposal go to the description panel; reloadSeries
 * also disposes each controller.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Coordinates the drawing of a study in an image thumbnails pane.
 */
public class ThumbnailPanel
{
	/**
	 * Never null. The other constructor arguments are stored unchecked.
	 */
	private final SeriesSummary model;
	/**
	 * Supplies every component in the row that is not a thumbnail, and receives refresh, highlight
	 * and dispose calls.
	 */
	private final StudyDescriptionPanel callbacks;
	/**
	 * Keyed by series instance UID, since updateAvailability looks groups up by that key. The
	 * order of its values sets the order of the thumbnails.
	 */
	private final ImmutableMap<String, ThumbnailSeriesController> seriesGroups;
	/**
	 * Null until buildView runs; each later build replaces it with the newest panel.
	 */
	private JPanel panel;

	ThumbnailPanel(SeriesSummary model, ImmutableMap<String, ThumbnailSeriesController> seriesGroups,
			StudyDescriptionPanel callbacks, ThumbnailPopupManager thumbnailDragManager)
	{
		this.model = Preconditions.checkNotNull(model);
		this.callbacks = callbacks;
		this.seriesGroups = seriesGroups;
		// This is called last, so all fields are set before drag support receives this panel.
		StudyDragSupport.enableDragging(this, thumbnailDragManager);
	}

	public SeriesSummary getModel()
	{
		return model;
	}

	/**
	 * Lays the study out as one grid row. The header goes in column 0, then the content box if it
	 * has anything, then one column per thumbnail item.
	 */
	public JComponent buildView()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		// One builder and one running column index x serve every add, so each add takes the next
		// column. With a content box and three items, the header is at 0, the box at 1 and the
		// items at 2 to 4; without the box, the items are at 1 to 3.
		GridBagBuilder gbb = new GridBagBuilder();
		int x = 0;
		panel
			.add(this.getHeaderComponent(), gbb.setLocation(x++, 0)
				.setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0, 1.0).getConstraints());

		JComponent main = this.getMainComponent();
		JPanel contentBox = new JPanel(new BorderLayout());
		if (main != null)
		{
			contentBox.add(main, BorderLayout.CENTER);
			// Matching the main component's background avoids a visible seam around it.
			contentBox.setBackground(main.getBackground());
		}
		if (this.callbacks.getExtensionPanel() != null)
		{
			contentBox.add(this.callbacks.getExtensionPanel(), BorderLayout.SOUTH);
		}
		// An empty content box is left out, so it does not take a column.
		if (contentBox.getComponentCount() > 0)
		{
			panel
				.add(contentBox, gbb.setLocation(x++, 0).setAnchor(GridBagConstraints.NORTHWEST)
					.setFill(GridBagConstraints.VERTICAL, 0, 1.0).getConstraints());
		}

		// Items fill their cells in both directions, while the header and the content box fill
		// only vertically.
		for (ThumbnailItem item : this.getItems())
		{
			JComponent comp = item.getComponent();
			panel
				.add(comp, gbb.setLocation(x++, 0).setAnchor(GridBagConstraints.NORTHWEST)
					.setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
		}
		// Kept so getPanelX can read the built panel's position.
		this.panel = panel;
		return this.panel;
	}

	public JComponent getHeaderComponent()
	{
		return this.callbacks.getSidePanel();
	}

	public JComponent getFooterComponent()
	{
		return this.callbacks.getMainPanel();
	}

	public JComponent getTopComponent()
	{
		return this.callbacks.getSideStatusPanel();
	}

	public JComponent getBottomComponent()
	{
		return this.callbacks.getContentPanel();
	}

	public JComponent getMainComponent()
	{
		return this.callbacks.getPatientInfoPanel();
	}

	/**
	 * Builds a new list on each call. Items follow the map's insertion order, group by group.
	 */
	public ImmutableList<ThumbnailItem> getItems()
	{
		ImmutableList.Builder<ThumbnailItem> builder = ImmutableList.builder();
		for (ThumbnailSeriesController group : this.seriesGroups.values())
		{
			builder.addAll(group.getThumbnails());
		}
		return builder.build();
	}

	public void refresh()
	{
		this.callbacks.refresh();
	}

	public void setSelected(boolean selected)
	{
		this.callbacks.applyHighlight(selected);
	}

	public int getPanelX()
	{
		// Valid only after buildView has run. Before that, panel is null.
		return this.panel.getX();
	}

	public void updateAvailability(String seriesInstanceUid, SeriesAvailabilityEntry.SeriesAvailability availability)
	{
		// Updates for series this study does not contain are ignored.
		if (!this.seriesGroups.containsKey(seriesInstanceUid))
		{
			return;
		}
		this.seriesGroups.get(seriesInstanceUid).setAvailability(availability);
	}

	/**
	 * Disposes the callbacks first, then each series group. The group map itself is kept.
	 */
	public void reloadSeries()
	{
		this.callbacks.dispose();
		for (ThumbnailSeriesController group : this.seriesGroups.values())
		{
			group.dispose();
		}
	}
}
