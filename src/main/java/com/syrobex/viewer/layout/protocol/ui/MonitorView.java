/*
 * Builds the Swing panel for one monitor layout: a grid panel laid out from the layout's series
 * grid, with one child per view description created by the ViewPanelFactory. Every child gets the
 * same overlay renderer list. createPanel is the only way in; the instance only holds the inputs
 * while buildViews runs.
 */
package com.syrobex.viewer.layout.protocol.ui;

import Viewer.Layout.GridLayoutManager;

import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class MonitorView
{
    private static final Color SERIES_VIEW_BORDER_COLOR = new Color(100, 100, 100);

    private final MonitorLayout mMonitorLayout;
    private final List<OverlayRenderer> mOverlayRenderers;
    private final ViewPanelFactory mViewPanelFactory;

    public static JComponent createPanel(
            final MonitorLayout monitorLayout,
            final List<OverlayRenderer> overlayRenderers,
            final ViewPanelFactory viewPanelFactory)
    {
        return new MonitorView(monitorLayout, overlayRenderers, viewPanelFactory).buildViews();
    }

    private MonitorView(
            final MonitorLayout monitorLayout,
            final List<OverlayRenderer> overlayRenderers,
            final ViewPanelFactory viewPanelFactory)
    {
        mMonitorLayout = monitorLayout;
        mOverlayRenderers = overlayRenderers;
        mViewPanelFactory = viewPanelFactory;
    }

    private JComponent buildViews()
    {
        final JPanel seriesGrid = new JPanel(new GridLayoutManager(mMonitorLayout.getSeriesGrid()));
        seriesGrid.setOpaque(false);
        // A zero preferred size keeps the grid from asking its container for space, so it takes
        // what the BorderLayout centre gives it.
        seriesGrid.setPreferredSize(new Dimension());

        // Children are added in the order getViewDescriptions returns them.
        for (final ViewDescription description : mMonitorLayout.getViewDescriptions()) {
            final JComponent component = mViewPanelFactory.createViewPanel(description, mOverlayRenderers);

            component.setOpaque(false);
            // Each cell draws only its top and left edges, and the grid adds the bottom and right
            // edges below. Neighbouring cells therefore share single one-pixel lines, and the
            // outer frame is closed without doubled lines.
            component.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, SERIES_VIEW_BORDER_COLOR));

            seriesGrid.add(component);
        }

        seriesGrid.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, SERIES_VIEW_BORDER_COLOR));

        final JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(seriesGrid, BorderLayout.CENTER);

        return mainPanel;
    }
}
