/*
 * Builds read-only Swing summaries of a CT view description: one panel of matching criteria a
 * dataset must meet, and one of automatic image changes applied to it. Both panel methods override
 * the cross-sectional base builder. They reuse its direction, contrast, reformat and DICOM
 * components and add CT labels for slice thickness and window level. Each input label casts the
 * view's dataset type to CTDatasetType, so the description passed in must carry a CT dataset type.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.ct;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.CTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CrossSectionalViewDetailPanelBuilder;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class CTViewDetailPanelBuilder extends CrossSectionalViewDetailPanelBuilder {

    @Override
    protected JComponent buildInputDetailPanel(ViewDescription viewDescription) {
        // This cast throws ClassCastException if the description holds a non-CT dataset type.
        CTDatasetType type = (CTDatasetType) viewDescription.getDatasetType();
        return verticalLayoutComponent("Matching Criteria (Input)",
                ImmutableList.of(
                        buildViewDirectionComponent(type.getViewOrientation()),
                        buildThicknessComponent(viewDescription),
                        buildContrastComponent(type.getContrastPresence()),
                        buildMatchingWindowLevelComponent(viewDescription),
                        buildDicomMatchComponent(viewDescription)
                ));
    }

    @Override
    protected JComponent buildOutputDetailPanel(ViewDescription viewDescription) {
        return verticalLayoutComponent("Automatic Image Manipulation (Output)",
                ImmutableList.of(
                        buildReformatComponent(viewDescription),
                        buildOutputWindowLevelComponent(viewDescription)
                ));
    }

    /**
     * Reads the window level used for matching from the dataset type; a null level is shown as
     * "Any".
     */
    private static JComponent buildMatchingWindowLevelComponent(ViewDescription description) {
        ViewWindowLevel windowLevel = ((CTDatasetType) description.getDatasetType()).getWindowLevel();
        return new JLabel("Window Level: " + (windowLevel == null ? "Any" : windowLevel.getUiLabel()));
    }

    /**
     * A null slice thickness puts no constraint on matching and reads "Any"; otherwise the
     * thickness's own UI label is shown.
     */
    private static JComponent buildThicknessComponent(ViewDescription description) {
        DatasetTypeSliceThickness thickness = ((CTDatasetType) description.getDatasetType()).getSliceThickness();
        return new JLabel("Thickness: " + (thickness == null ? "Any" : thickness.getUiLabel()));
    }

    /**
     * Unlike the matching label, this reads the level from the view description itself, and null
     * reads "Don't modify" rather than "Any".
     */
    private static JComponent buildOutputWindowLevelComponent(ViewDescription description) {
        ViewWindowLevel windowLevel = description.getViewWindowLevel();
        return new JLabel("Window Level: " + (windowLevel == null ? "Don't modify" : windowLevel.getUiLabel()));
    }
}
