package com.syrobex.viewer.layout.protocol.mammography.catalog;

import DataStructures.CollectionUtilities;

import MelvaVo.Icons;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.CompositeProtocolStep;
import com.syrobex.viewer.layout.protocol.DetailPaneBuilderUtilities;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.catalog.StepMetadata;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.ui.ViewCodeOverlayRenderer;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;
import com.syrobex.viewer.layout.protocol.manager.steplibrary.StepLibraryController;
import com.syrobex.viewer.layout.protocol.ui.BasicProtocolStepModel;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.RequiredViewOverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.StepPanelBuilder;

import java.awt.Color;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds the detail pane for a smart step: the name and description come from the lookup's
 * metadata, and the icon area comes from converting the step for the given orientation. A
 * converted basic step gives one layout panel, and a composite step gives a vertical stack of its
 * basic children with a down arrow between entries. A dynamic step gives an empty panel, and any
 * other result throws IllegalArgumentException. Each layout panel has a black background, a border
 * and a fixed preferred size.
 */
public final class SmartStepDetailPaneBuilder {

    private SmartStepDetailPaneBuilder() {}

    public static JComponent build(SmartMammographyStepDefinition step, AnatomicalOrientation orientation,
            StepInformationLookup<MammographyStepCatalogCategory> infoLookup) {
        // The metadata comes through the lookup, which for a smart step resolves by step id and
        // options.
        StepMetadata stepMetadata = infoLookup.getStepMetadata(step);
        return DetailPaneBuilderUtilities.buildDetailPanel(stepMetadata.getName(),
                                                            stepMetadata.getDescription(),
                                                            createIconContainer(step, orientation));
    }

    private static JPanel createIconContainer(SmartMammographyStepDefinition smartStepDefinition, AnatomicalOrientation orientation) {
        // The step is converted as index 0, and the runtime type of the result decides which panel
        // is built.
        ProtocolStep protocolStep = MammoSequenceProtocolConverter.create(orientation).convert(smartStepDefinition, 0);
        if (protocolStep instanceof BasicProtocolStep) {
            return createBasicStepPanel((BasicProtocolStep) protocolStep);
        } else if (protocolStep instanceof CompositeProtocolStep) {
            return createCompositeStepPanel((CompositeProtocolStep) protocolStep);
        } else if (protocolStep instanceof DynamicProtocolStep) {
            return new JPanel();
        } else {
            throw new IllegalArgumentException("Don't know how to create an icon panel for protocol step " + protocolStep);
        }
    }

    private static JPanel createCompositeStepPanel(CompositeProtocolStep compositeProtocolStep) {
        JPanel smartCompositeIconStep = new JPanel();
        smartCompositeIconStep.setLayout(new BoxLayout(smartCompositeIconStep, BoxLayout.Y_AXIS));
        List<ProtocolStep> protocolSteps = compositeProtocolStep.getProtocolSteps();
        // The loop uses an index so that the last position can be detected for the arrow logic.
        for (int i = 0; i < protocolSteps.size(); i++) {
            ProtocolStep protocolStep = protocolSteps.get(i);
            JComponent smartIconStep;
            // Children that are not basic steps are logged as a warning and skipped, so no panel
            // is added for them.
            if (!(protocolStep instanceof BasicProtocolStep)) {
                DebugManager.getDefault().printWarning("Skipping step in detail pane : " + protocolStep);
                continue;
            } else {
                smartIconStep = createBasicStepPanel((BasicProtocolStep) protocolStep);                
            }
            // 0.5 centres each child horizontally inside the vertical BoxLayout.
            smartIconStep.setAlignmentX(0.5F);            
            smartCompositeIconStep.add(smartIconStep);

            // An arrow follows every position except the last index. For example, three basic
            // children give panel, arrow, panel, arrow, panel.
            if (i != protocolSteps.size() - 1) {
                JComponent arrowLabel = createNextArrow();
                arrowLabel.setAlignmentX(0.5F);
                smartCompositeIconStep.add(arrowLabel);
            }
        }
        return smartCompositeIconStep;
    }

    private static JComponent createNextArrow() {
        return new JLabel(Icons.getIcon("navigate_down_bw.png"));
    }

    private static JPanel createBasicStepPanel(BasicProtocolStep smartStep) {
        // Each panel gets view-code and required-view overlays, plus a panel factory built from
        // the same step.
        JPanel panel = StepPanelBuilder.buildStepContainer(
                new BasicProtocolStepModel(smartStep.getMonitorLayouts(), smartStep.getStepOptions(), false),
                CollectionUtilities.finalList(new OverlayRenderer[] { new ViewCodeOverlayRenderer(),
                        new RequiredViewOverlayRenderer() }),
                new BackupViewPanelFactory(smartStep));
        // The panel is made opaque so the black background is actually painted behind the layout.
        panel.setOpaque(true);
        panel.setBackground(Color.black);
        panel.setBorder(BorderFactory.createLineBorder(PreviewFactories.STEP_BORDER_COLOR, 4));
        panel.setPreferredSize(StepLibraryController.DETAIL_PANE_STEP_DIMENSION);
        return panel;
    }

}
