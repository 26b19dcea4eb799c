/*
 * Provides the mammography step library with its catalog, per-step metadata (title, description,
 * icon, prior flag) and detail panes. The catalog is filled with the built-in steps, then with
 * tomosynthesis steps when the module flag is set, then with captured clipboard steps. Metadata
 * and detail panes branch on the definition: unknown steps first, then simple, smart and basic
 * definitions, and any other type throws IllegalArgumentException. Icons come from converting a
 * definition into a BasicProtocolStep for the anatomical orientation, which is read from the value
 * source on each request.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import Viewer.Util.ValueSource;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.StepDetailPaneBuilder;
import com.syrobex.viewer.layout.protocol.catalog.DefaultStepMetadata;
import com.syrobex.viewer.layout.protocol.catalog.StepCatalog;
import com.syrobex.viewer.layout.protocol.catalog.StepCatalogBuilder;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.catalog.StepMetadata;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.library.MammographyMetadataUtils;
import com.syrobex.viewer.layout.protocol.mammography.library.SimpleStepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.library.SmartStepDefinitions;
import com.syrobex.viewer.layout.protocol.mammography.library.SmartStepDefinitions.SmartStepMetadata;
import com.syrobex.viewer.layout.protocol.mammography.ui.PriorLabelOverlayRenderer;
import com.syrobex.viewer.layout.protocol.mammography.ui.ViewCodeOverlayRenderer;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.ui.BasicProtocolStepIconRenderer;
import com.syrobex.viewer.layout.protocol.ui.util.IconRenderer;
import com.syrobex.viewer.layout.protocol.ui.util.StringIconRenderer;
import com.syrobex.viewer.layout.protocol.ui.util.UnsupportedStepIconRenderer;

import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;

public class MammographyStepInformationLookup implements StepInformationLookup<MammographyStepCatalogCategory> {

    /**
     * The orientation is read when it is needed, not stored, so a later change affects the next
     * metadata or pane built.
     */
    private final ValueSource<AnatomicalOrientation> mAnatomicalOrientationValueProvider;
    private final boolean mIsTomosyhthesysModuleEnabled;

    public MammographyStepInformationLookup(final ValueSource<AnatomicalOrientation> anatomicalOrientationValueProvider,
                                            boolean isTomosyhthesysModuleEnabled) {
        this.mAnatomicalOrientationValueProvider = anatomicalOrientationValueProvider;
        this.mIsTomosyhthesysModuleEnabled = isTomosyhthesysModuleEnabled;
    }

    public StepCatalog<MammographyStepCatalogCategory> getStepCatalog(
            Map<ProtocolItemRepository.AccessType, Collection<StepDefinition>> stepsByAccessType, boolean isPlayerViewable) {

        StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder =
                new StepCatalogBuilder<>(isPlayerViewable);
        // These three calls add entries to one builder in this order: built-in steps,
        // tomosynthesis steps when enabled, then captured steps.
        MammographyStepCatalog.addSteps(catalogBuilder);
        if (mIsTomosyhthesysModuleEnabled) {
            TomosynthesisStepsBuilder.addSteps(catalogBuilder);
        }
        MammographyStepCaptureRepository.addSteps(catalogBuilder);
        return catalogBuilder.create();
    }

    public StepMetadata getStepMetadata(StepDefinition step) {
        // The unknown check runs before any type test, so an unknown definition of any type gets
        // the unsupported metadata instead of reaching the other branches.
        if (isUnknown(step)) {
            return getUnsupportedMetadata();
        } else if (step instanceof SimpleMammographyStepDefinition) {
            return getSimpleStepMetadata((SimpleMammographyStepDefinition) step,
                    mAnatomicalOrientationValueProvider.getValue());
        } else if (step instanceof SmartMammographyStepDefinition) {
            return getSmartStepMetadata((SmartMammographyStepDefinition) step,
                    mAnatomicalOrientationValueProvider.getValue());
        } else if (step instanceof BasicStepDefinition) {
            // Generic basic definitions get an empty title and description. Their icon is the
            // converted layout when supported, otherwise the unsupported placeholder, and the
            // prior flag comes from the definition itself.
            IconRenderer renderer;
            if (StepDefinitionUtils.isSupported(step)) {
                renderer = generateIconRenderer(step, mAnatomicalOrientationValueProvider.getValue());
            } else {
                renderer = new UnsupportedStepIconRenderer();
            }
            String description = "";
            String title = "";
            return new DefaultStepMetadata(title, description, renderer, step.hasPriors());
        } else {
            throw new IllegalArgumentException("No metadata found for " + step);
        }
    }

    public boolean isUnknown(StepDefinition step) {
        return MammographyMetadataUtils.isUnknown(step);
    }

    public JComponent getStepDetailPane(StepDefinition step) {
        if (isUnknown(step)) {
            return StepDetailPaneBuilder.getUnsupportedDetailedPane();
        } else if (step instanceof SimpleMammographyStepDefinition || step instanceof BasicStepDefinition) {
            return StepDetailPaneBuilder.build(step,
                    getStepMetadata(step),
                    ImmutableList.of(new ViewCodeOverlayRenderer(),
                            new PriorLabelOverlayRenderer()));
        } else if (step instanceof SmartMammographyStepDefinition) {
            // The lookup passes itself in, so the smart pane builder gets the title and
            // description back through getStepMetadata.
            return SmartStepDetailPaneBuilder.build((SmartMammographyStepDefinition) step,
                    mAnatomicalOrientationValueProvider.getValue(), this);
        } else {
            throw new IllegalArgumentException("No detailed pane available for " + step);
        }
    }

    private static StepMetadata getUnsupportedMetadata() {
        return new DefaultStepMetadata("Unsupported Step",
                "This step is not supported by this version of MelvaVo.",
                new UnsupportedStepIconRenderer(), false);
    }

    /**
     * This method is static and package-visible, so the capture editor can build metadata with
     * only a definition and an orientation. The prior flag is derived from the step's views, not
     * from hasPriors.
     */
    static StepMetadata getSimpleStepMetadata(SimpleMammographyStepDefinition step, AnatomicalOrientation orientation) {
        return new DefaultStepMetadata(step.getName(), generateSimpleStepDescription(step),
                generateIconRenderer(step, orientation),
                SimpleStepDefinitionUtils.priorExists(step.getViews()));
    }

    private static String generateSimpleStepDescription(SimpleMammographyStepDefinition step) {
        return "";
    }

    private static BasicProtocolStepIconRenderer generateIconRenderer(StepDefinition step, AnatomicalOrientation orientation) {
        // The definition is converted as step index 0 for the given orientation, and the result is
        // cast to BasicProtocolStep. The icon draws prior-label overlays on that step.
        BasicProtocolStep basicStep = (BasicProtocolStep) MammoSequenceProtocolConverter.create(orientation).convert(step, 0);
        return new BasicProtocolStepIconRenderer(basicStep, true, ImmutableList.of(new PriorLabelOverlayRenderer()));
    }

    private static StepMetadata getSmartStepMetadata(SmartMammographyStepDefinition step, AnatomicalOrientation orientation) {
        // Smart metadata is looked up by step id. The icon is built from that metadata's
        // representative definition, with this step's own options applied, so two steps with the
        // same id but different options can show different icons.
        final SmartStepMetadata smartStepMetadata = SmartStepDefinitions.getSmartStepMetadata(step.getStepId());
        if (smartStepMetadata != null) {
            StepDefinition stepDefinition = smartStepMetadata.getStepDefinitionIcon();
            stepDefinition = MammographyStepDefinitionUtils.setOptions(stepDefinition, step.getOptions());
            IconRenderer renderer = generateIconRenderer(stepDefinition, orientation);
            return new DefaultStepMetadata(smartStepMetadata.getName(), smartStepMetadata.getDescription(),
                    renderer, smartStepMetadata.containsPrior());
        } else {
            // For an unregistered id, for example one with id "X", the title is "Unknown: X" and a
            // text icon is used. The prior flag is set to true.
            String title = "Unknown: " + step.getStepId().getId();
            return new DefaultStepMetadata(title, "Unknown Smart Step",
                    new StringIconRenderer("Unknown Smart Step"), true);
        }
    }

    @Override
    public MammographyStepCatalogCategory getPreferredSelectedTopCategory() {
        return MammographyStepCatalogCategory.CAPTURED;
    }
}
