/*
 * Turns a sequence protocol definition into a mammography SequenceProtocol. The regular step list
 * and the comparison step list are converted separately. In each, every definition is built by the
 * builder registered for its exact runtime class, using the converter's orientation and the
 * definition's position as its logical index. Definitions without a builder, or that their builder
 * does not support, are logged and dropped. A two-monitor MAMMOGRAPHY_CATCH_ALL dynamic step is
 * then appended to the list. The create factory supplies the standard four builders; the builder
 * map is copied into the converter when it is constructed.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.Alm3MammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.BasicMammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.BasicMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MammoSequenceProtocolConverter {

    private final AnatomicalOrientation mOrientation;
    /**
     * Looked up by the exact class of a definition, so a subclass of a registered definition type
     * finds no builder and is skipped.
     */
    private final Map<Class<StepDefinition>, StepBuilder<StepDefinition>> mStepBuilderMap = new HashMap<>();

    MammoSequenceProtocolConverter(Map<Class<StepDefinition>, StepBuilder<StepDefinition>> stepBuilderMap,
                                   AnatomicalOrientation orientation) {
        mStepBuilderMap.putAll(stepBuilderMap);
        mOrientation = orientation;
    }

    public SequenceProtocol convert(SequenceProtocolDefinitionWrapper definitionWrapper) {
        SequenceProtocolDefinition definition = definitionWrapper.getProtocolDefinition();
        List<StepDefinition> regularSteps = definition.getSteps();
        List<StepDefinition> comparisonSteps = definition.getComparisonSteps();
        // The catch-all's index is the number of definitions, not the number of steps built. With
        // definitions A, B, C and B unsupported, the built steps have indices 0 and 2 and the
        // catch-all has index 3.
        List<? extends ProtocolStep> steps = appendCatchAll(build(regularSteps), regularSteps.size());
        List<? extends ProtocolStep> comparison = appendCatchAll(build(comparisonSteps), comparisonSteps.size());

        return new DefaultSequenceProtocol(definitionWrapper, steps, comparison);
    }

    private List<? extends ProtocolStep> appendCatchAll(List<? extends ProtocolStep> steps, int logicalStepIndex) {
        List<ProtocolStep> allSteps = new ArrayList<>(steps);
        // Always two monitors, no prior views and no options; the orientation is the converter's
        // own.
        allSteps.add(new DynamicProtocolStep(DynamicStepId.MAMMOGRAPHY_CATCH_ALL,
                mOrientation,
                logicalStepIndex,
                false,
                2,
                Collections.emptySet()));
        return allSteps;
    }

    /**
     * Returns null instead of throwing for an unsupported definition, so callers have to cope with
     * null; build relies on this to skip the entry.
     */
    public ProtocolStep convert(StepDefinition definition, int logicalIndex) {
        StepBuilder<StepDefinition> stepBuilder = lookupStepBuilder(definition.getClass());
        if (stepBuilder == null || !stepBuilder.isSupported(definition)) {
            DebugManager.getDefault().printWarning("Skipping unsupported step definition: " + definition.getClass());
            return null;
        }
        return stepBuilder.buildStep(definition, mOrientation, logicalIndex);
    }

    private List<ProtocolStep> build(List<StepDefinition> definitions) {
        List<ProtocolStep> result = new ArrayList<>();
        for (int i = 0; i < definitions.size(); i++) {
            // The index is the definition's position in the list, skipped ones included, so
            // indices can have gaps after filtering.
            result.add(convert(definitions.get(i), i));
        }
        // Removes the null results that convert returns for skipped definitions.
        return CollectionUtilities.filterOut(result, null);
    }

    private StepBuilder<StepDefinition> lookupStepBuilder(Class<?> klass) {
        return mStepBuilderMap.get(klass);
    }

    public static MammoSequenceProtocolConverter create(AnatomicalOrientation orientation) {
        // The raw Map lets builders of different definition types be passed as the constructor's
        // Map<Class<StepDefinition>, StepBuilder<StepDefinition>> without a compile error.
        Map stepBuilderMap =
                CollectionUtilities.finalMap(SmartMammographyStepDefinition.class, new SmartMammographyStepBuilder(),
                                             SimpleMammographyStepDefinition.class, new SimpleMammographyStepBuilder(),
                                             BasicMammographyStepDefinition.class, new BasicMammographyStepBuilder(),
                                             BasicStepDefinition.class, new Alm3MammographyStepBuilder());

        return new MammoSequenceProtocolConverter(stepBuilderMap, orientation);
    }
}
