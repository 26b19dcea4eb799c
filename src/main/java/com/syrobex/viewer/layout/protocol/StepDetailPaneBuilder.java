/*
 * Builds the Swing detail pane for a step: an icon preview on black with a thick border, scaled to
 * its parent's width at an aspect ratio that grows with the number of monitors, then wrapped with
 * the step's name and description by DetailPaneBuilderUtilities. A separate method returns the
 * placeholder pane for unsupported steps.
 */
package com.syrobex.viewer.layout.protocol;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.catalog.StepMetadata;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;
import com.syrobex.viewer.layout.protocol.manager.steplibrary.StepLibraryController;
import com.syrobex.viewer.layout.protocol.ui.BasicProtocolStepIconRenderer;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.util.IconRenderer;
import com.syrobex.viewer.layout.protocol.ui.util.IconRendererPanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class StepDetailPaneBuilder {

    public static JComponent build(StepDefinition stepDefinition, StepMetadata metadata, ImmutableList<OverlayRenderer> overlayRenderers) {
        IconRenderer iconRenderer = metadata.getIconRenderer();
        // Only the basic step renderer takes view overlays, and any other renderer is used as it
        // is, without them.
        if (iconRenderer instanceof BasicProtocolStepIconRenderer) {
            BasicProtocolStepIconRenderer basicIconRenderer = (BasicProtocolStepIconRenderer) iconRenderer;
            basicIconRenderer.setViewOverlayRenderers(overlayRenderers);
        }
        String title = metadata.getName();
        String overview = metadata.getDescription();
        IconRendererPanel panel = new IconRendererPanel(iconRenderer);
        panel.setBackground(Color.black);
        panel.setBorder(BorderFactory.createLineBorder(PreviewFactories.STEP_BORDER_COLOR, 4));
        // The wrapper's layout below sets the panel's size directly, so this preferred size does
        // not decide its size inside the wrapper.
        panel.setPreferredSize(StepLibraryController.DETAIL_PANE_STEP_DIMENSION);
        // Width over height for the preview is 0.75 per monitor, so with 2 monitors the ratio is
        // 1.5 and a 600 pixel wide parent gives a 600 by 400 preview.
        float aspectRatio = 0.75f * stepDefinition.getNumberOfMonitors();
        JPanel wrapper = new JPanel();
        wrapper.add(panel);
        wrapper.setLayout(new LayoutManager() {

            @Override
            public void layoutContainer(Container container) {
                // Sizes only the first child, the icon panel, and leaves its location as it is.
                container.getComponent(0).setSize(preferredLayoutSize(container));
            }

            @Override
            public Dimension minimumLayoutSize(Container container) {
                return preferredLayoutSize(container);
            }

            @Override
            public Dimension preferredLayoutSize(Container container) {
                // Reads the wrapper's parent width, so the wrapper must sit inside a container
                // before layout runs, and the preview follows that width rather than the wrapper's
                // own.
                return new Dimension(container.getParent().getWidth(), (int) (container.getParent().getWidth() / aspectRatio));
            }

            @Override
            public void addLayoutComponent(String name, Component component) {
            }

            @Override
            public void removeLayoutComponent(Component component) {
            }
        });
        return DetailPaneBuilderUtilities.buildDetailPanel(title, overview, wrapper);
    }

    public static JComponent getUnsupportedDetailedPane() {
        JPanel detailPanel = new JPanel();
        // CardLayout stretches the single label over the whole panel, so the centered text sits in
        // the middle of the pane.
        detailPanel.setLayout(new CardLayout());
        JLabel unsupportedLabel = new JLabel("Unsupported step");
        unsupportedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        detailPanel.add(unsupportedLabel, "label");
        return detailPanel;
    }
}
