/*
 * Builds the vertical title header for the panel of orders without images and keeps its collapsed
 * state in step with the shared model in both directions. Clicking the header calls the collapse
 * handler, which writes the Collapsed property on the model. The model's property change then
 * comes back through the registered listener and updates the header's expanded state and roll-over
 * effect. The constructor syncs the header once from the model's current value after building it.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.viewer.thumbnails.VerticalHeaderPanel;
import com.syrobex.viewer.thumbnails.CollapseListener;
import com.syrobex.viewer.thumbnails.ThumbnailLocalization;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class  ThumbnailWithoutImagesPanelHeaderController
{
    private static final String aliasStudiesTitle = ThumbnailLocalization.localize("ThumbnailWithoutImagesPanelHeaderController.AliasStudies.Panel.Title");

    private final VerticalHeaderPanel headerPanel;
    private final ThumbnailWithoutImagesPanelModel panelModel;

    public ThumbnailWithoutImagesPanelHeaderController(ThumbnailWithoutImagesPanelModel panelModel)
    {
        this.panelModel = panelModel;
        this.headerPanel = createHeaderPanel();
        updateCollapsed(this.panelModel.getCollapsed());
    }

    public JComponent getHeaderPanel()
    {
        return headerPanel;
    }

    private VerticalHeaderPanel createHeaderPanel()
    {
        // The same localized title is passed for both text arguments, and the header starts from
        // the model's current Collapsed value.
        VerticalHeaderPanel verticalHeaderPanel = new VerticalHeaderPanel(
                aliasStudiesTitle, aliasStudiesTitle,
                panelModel.getCollapsed(), createCollapseHandler(panelModel), null);
        panelModel.addPropertyChangeListener(ThumbnailWithoutImagesPanelModel.Collapsed, createCollapsedListener());
        return verticalHeaderPanel;
    }

    private PropertyChangeListener createCollapsedListener()
    {
        return new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                updateCollapsed((Boolean) evt.getNewValue());
            }
        };
    }

    /**
     * Pushes the given flag into the header's expanded state, enables the roll-over effect when
     * the flag is true and disables it when it is false.
     */
    protected void updateCollapsed(Boolean expanded)
    {
        headerPanel.setExpanded(expanded);
        if (expanded.booleanValue())
        {
            RollOverUtilities.enableRollOverEffect(headerPanel);
        }
        else
        {
            RollOverUtilities.disableRollOverEffect(headerPanel);
        }
    }

    /**
     * Static, so any caller can get a handler that routes collapse requests into the given model's
     * Collapsed property.
     */
    public static CollapseListener createCollapseHandler(ThumbnailWithoutImagesPanelModel panelModel)
    {
        CollapseListener collapseListener = new CollapseListener()
        {
            @Override
            public void collapse(boolean collapsed)
            {
                panelModel.setProperty(ThumbnailWithoutImagesPanelModel.Collapsed, collapsed);
            }
        };
        return collapseListener;
    }

}
