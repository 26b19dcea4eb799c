/*
 * Creates the step builder for the scanned-document mammography step. Each built step has two
 * monitor layouts: first a 1x1 layout showing the current scanned document, then a 2x2 layout of
 * the current RCC, LCC, RMLO and LMLO views. The builder accepts only definitions whose id is
 * SCAN_DOC_VIEW; buildStep checks this again and throws IllegalArgumentException otherwise. The
 * mammography view descriptions come from a fixed SimpleMammographyStepDefinition run through
 * BasicMammographyStepBuilder, so their placement follows the requested anatomical orientation.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import MelvaVo.ChronologyTags;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.MammographyScannedDocumentDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.BasicMammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.BasicMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MammographyScannedDocumentStepBuilderFactory {
    public static StepBuilder<SmartMammographyStepDefinition> currentStepBuilder() {
        return new StepBuilder<SmartMammographyStepDefinition>() {

            @Override
            public boolean isSupported(SmartMammographyStepDefinition definition) {
                return definition.getStepId() == SmartMammographyStepId.SCAN_DOC_VIEW;
            }

            @Override
            public ProtocolStep buildStep(SmartMammographyStepDefinition definition,
                    AnatomicalOrientation orientation, int logicalStepIndex) {
                // Guards against direct calls with another step id, which would otherwise build a
                // scanned-document layout for the wrong definition.
                SmartMammographyStepUtils.checkStepId(SmartMammographyStepId.SCAN_DOC_VIEW, definition);

                Set<StepOption> currentStepOptions = definition.getOptions();

                MonitorLayout scannedDocumentMonitorLayout = createScannedDocumentMonitorLayout();
                MonitorLayout mammographyMonitorLayout = createMammographyMonitorLayout(orientation,
                        currentStepOptions);

                // The order matters here: the scanned-document layout comes first and the
                // mammography layout second.
                ArrayList<MonitorLayout> monitorLayouts = Lists
                        .newArrayList(scannedDocumentMonitorLayout, mammographyMonitorLayout);

                // The step keeps the definition's unique id and options and takes the caller's
                // logical step index.
                return new BasicProtocolStep(
                        definition.getUniqueId(),
                        monitorLayouts,
                        currentStepOptions,
                        logicalStepIndex);
            }

        };
    }

    /**
     * Builds one viewport on a 1x1 grid, filled by the scanned-document dataset type of the
     * current study.
     */
    static MonitorLayout createScannedDocumentMonitorLayout() {
        Grid grid = new Grid(1, 1);
        ViewDescription viewDescription = DefaultViewDescription.create(new MammographyScannedDocumentDatasetType(),
                ChronologyTags.CURRENT, LogicalModality.MAMMOGRAPHY, false, grid);
        return new DefaultMonitorLayout(grid, Lists.newArrayList(viewDescription));
    }

    /**
     * Places the four standard view descriptions on a 2x2 grid.
     */
    static MonitorLayout createMammographyMonitorLayout(
            AnatomicalOrientation orientation,
            Set<StepOption> currentStepOptions) {
        List<ViewDescription> viewDescriptions = createMammoViewDescriptions(orientation, currentStepOptions);
        return new DefaultMonitorLayout(new Grid(2, 2), viewDescriptions);
    }

    /**
     * Lists four views in the order RCC, LCC, RMLO, LMLO on a 2x2 grid size.
     * SimpleMammographyStepBuilder derives the required views from this definition, and
     * BasicMammographyStepBuilder turns them into view descriptions for the given orientation.
     */
    private static List<ViewDescription> createMammoViewDescriptions(final AnatomicalOrientation orientation,
            Set<StepOption> currentStepOptions) {
        SimpleMammographyStepDefinition definition = SimpleMammographyStepDefinition.create(new GridSize(2, 2),
            Lists.newArrayList(
                MammographyViewDefinitions.RCC,
                MammographyViewDefinitions.LCC,
                MammographyViewDefinitions.RMLO,
                MammographyViewDefinitions.LMLO),
                Collections.emptySet(),
                null);
        BasicMammographyStepDefinition basicDefinition = new BasicMammographyStepDefinition(definition,
                SimpleMammographyStepBuilder.getRequiredViews(definition),
                Collections.emptyMap());
        return BasicMammographyStepBuilder.createViewDescriptions(basicDefinition, orientation);
    }
}
