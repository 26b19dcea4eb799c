/*
 * Supplies the catalog, metadata and detail panes for non-mammography steps. getStepCatalog hands
 * the accessible items to NonMammographyStepCatalog.createCatalog and ignores the default-catalog
 * flag. getStepMetadata dispatches on the definition type. Basic steps ask the repository whether
 * they are known and get an icon renderer drawn with the shared overlay renderers, while dynamic
 * steps get a text icon from their title. getStepDetailPane accepts only basic definitions and
 * calls getStepMetadata when it builds a pane.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.StepDetailPaneBuilder;
import com.syrobex.viewer.layout.protocol.catalog.Category;
import com.syrobex.viewer.layout.protocol.catalog.DefaultStepMetadata;
import com.syrobex.viewer.layout.protocol.catalog.StepCatalog;
import com.syrobex.viewer.layout.protocol.catalog.StepInformationLookup;
import com.syrobex.viewer.layout.protocol.catalog.StepMetadata;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.DynamicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.ui.BasicProtocolStepIconRenderer;
import com.syrobex.viewer.layout.protocol.ui.CompositeOverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.DisplayOptionsOverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.RequiredViewOverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.util.IconRenderer;
import com.syrobex.viewer.layout.protocol.ui.util.StringIconRenderer;
import com.syrobex.viewer.layout.protocol.ui.util.UnsupportedStepIconRenderer;

import java.util.Map;

import javax.swing.JComponent;

public class NonMammographyStepInformationLookup implements StepInformationLookup {
    /**
     * A single composite combines the display-options and required-view overlays. The same list is
     * passed to both the icon renderer and the detail pane builder, so they draw the same
     * overlays.
     */
    public static final ImmutableList<OverlayRenderer> OVERLAY_RENDERERS = ImmutableList.of(
            new CompositeOverlayRenderer(ImmutableList.of(new DisplayOptionsOverlayRenderer(),
                    new RequiredViewOverlayRenderer())));
    private final AsyncProtocolItemRepository<StepDefinition> mStepRepository;

    public NonMammographyStepInformationLookup(final AsyncProtocolItemRepository<StepDefinition> stepRepository) {
        mStepRepository = stepRepository;
    }

    @Override
    public StepCatalog getStepCatalog(final Map accessibleItems, final boolean isDefaultCatalog) {
        // The raw map is passed unchecked to createCatalog, which reads it by the PUBLIC and
        // PRIVATE access types.
        return NonMammographyStepCatalog.createCatalog(accessibleItems);
    }

    @Override
    public StepMetadata getStepMetadata(StepDefinition stepDefinition) {
        if (stepDefinition instanceof BasicStepDefinition) {
            // Whether the repository knows the step is looked up only for basic steps and only
            // affects the icon renderer.
            boolean isKnownStep = mStepRepository.isKnownItem(stepDefinition);
            return createBasicStepMetadata((BasicStepDefinition) stepDefinition, isKnownStep);
        } else if (stepDefinition instanceof DynamicStepDefinition) {
            return createDynamicStepMetadata((DynamicStepDefinition) stepDefinition);
        } else {
            // A null definition also reaches this branch and throws NullPointerException from
            // getClass rather than the IllegalArgumentException.
            throw new IllegalArgumentException("Unsupported step definition type: " + stepDefinition.getClass());
        }
    }

    @Override
    public boolean isUnknown(StepDefinition definition) {
        // Returns false for every definition and never consults the repository.
        return false;
    }

    @Override
    public Category getPreferredSelectedTopCategory() {
        // Returns null on every call, so no preferred top category is offered.
        return null;
    }

    @Override
    public JComponent getStepDetailPane(StepDefinition definition) {
        if (definition instanceof BasicStepDefinition) {
            // An unsupported basic step gets the generic unsupported pane, and no metadata is
            // built for it.
            if (StepDefinitionUtils.isSupported(definition)) {
                return StepDetailPaneBuilder.build(definition, getStepMetadata(definition), OVERLAY_RENDERERS);
            }
            return StepDetailPaneBuilder.getUnsupportedDetailedPane();
        } else {
            throw new IllegalArgumentException("No detailed pane available for " + definition);
        }
    }

    private StepMetadata createBasicStepMetadata(final BasicStepDefinition definition, final boolean isKnownStep) {
        BasicProtocolStep step = definition.getStep();
        boolean hasPriors = definition.hasPriors();

        // For unsupported steps the known flag and the overlay renderers play no part, because
        // only the basic step renderer takes them.
        IconRenderer renderer = StepDefinitionUtils.isSupported(definition)
                ? new BasicProtocolStepIconRenderer(step, isKnownStep, OVERLAY_RENDERERS)
                : new UnsupportedStepIconRenderer();
        // Both text fields are empty strings for basic steps; the renderer and the prior flag
        // carry the information.
        return new DefaultStepMetadata("", "", renderer, hasPriors);
    }

    private StepMetadata createDynamicStepMetadata(final DynamicStepDefinition definition) {
        final DynamicProtocolStep step = definition.getStep();
        // The title fills both text fields and the icon text. The prior flag comes from the step's
        // views rather than from definition.hasPriors as in the basic case.
        return new DefaultStepMetadata(definition.getTitle(), definition.getTitle(),
                new StringIconRenderer(definition.getTitle()), step.containsPriorViews());
    }
}
