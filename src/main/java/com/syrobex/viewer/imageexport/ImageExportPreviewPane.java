/*
 * Provides the preview part of the export options: a label above an ExportPreviewPanel. update
 * passes the native-size and viewport-capture flags straight to that panel.
 */
package com.syrobex.viewer.imageexport;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A pane which shows the preview image in the export dialog.
 */
public class ImageExportPreviewPane implements ExportOptionsView {
    /**
     * Created once, so update reaches the same panel that createComponent placed in its layout.
     */
    private final ExportPreviewPanel previewPanel;

    public ImageExportPreviewPane(AbstractMainframe frame) {
        previewPanel = new ExportPreviewPanel(frame);
    }

    @Override
    public JComponent createComponent() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagBuilder g = new GridBagBuilder();
        result.add(new JLabel(ImageExportStrings.localize("ImageExportPreview.Preview.Label")),
                   g.setLocation(0, 0).setInsets(2, 2, 2, 2).setAnchor(GridBagConstraints.WEST)
                           .setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
        // The preview sits in row 1, fills both ways and has weight 1, so it takes any extra
        // space. The label above it keeps weight 0.
        result.add(previewPanel, g.setLocation(0, 1).setInsets(2, 2, 2, 2).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        return result;
    }

    @Override
    public void update(boolean useNativeSize, boolean captureViewport) {
        previewPanel.setRenderOptions(useNativeSize, captureViewport);
    }
}
