/*
 * Converts smart mammography step definitions to and from the layout model's Alm3SmartStep. Step
 * options are converted one at a time through Alm3StepOptionsConverter. The step id goes through
 * SMART_STEP_ID_MAP, whose model-side constants carry an MG_ prefix that the viewer ids lack; ids
 * outside the map fall back to a lookup by string.
 */
package com.syrobex.viewer.layout.protocol.persistence.converter;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3SmartStepId;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepOption;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3SmartStep;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class Alm3SmartStepConverter {

    private static final BiMap<Alm3SmartStepId, SmartMammographyStepId> SMART_STEP_ID_MAP = createSmartStepIdMap();

    /**
     * Options keep their source iteration order in a List. The step's unique id is built from the
     * viewer step id string, and the second constructor argument is always empty.
     */
    public static Alm3SmartStep convertSmartStep(SmartMammographyStepDefinition stepDefinition) {
        List<Alm3StepOption> stepOptions = stepDefinition.getOptions().stream()
                .map(Alm3StepOptionsConverter::convertStepOption)
                .collect(Collectors.toList());
        Alm3SmartStepId smartStepId = convertSmartStepId(stepDefinition.getStepId());
        return new Alm3SmartStep(Alm3UIdBuilder.createStepUId(stepDefinition.getStepId().getId()), Optional.empty(),
                smartStepId, stepOptions);
    }

    /**
     * Options are collected into a Set, so duplicates collapse and list order is lost: a step with
     * options [CHEST_WALL, CHEST_WALL] comes back with a single CHEST_WALL.
     */
    public static SmartMammographyStepDefinition convertSmartMammographyStepDefinition(Alm3SmartStep smartStep) {
        Set<StepOption> options = smartStep.getStepOptions().stream()
                .map(Alm3StepOptionsConverter::convertStepOption)
                .collect(Collectors.toSet());
        SmartMammographyStepId smartMammographyStepId = convertSmartStepId(smartStep.getSmartStepId());
        return SmartMammographyStepDefinition.create(smartMammographyStepId, options);
    }

    private static Alm3SmartStepId convertSmartStepId(SmartMammographyStepId smartMammographyStepId) {
        // For viewer steps with no pair, the model id comes from Alm3SmartStepId.fromString on the
        // viewer id string; that fallback is evaluated on every call, before the map lookup.
        return SMART_STEP_ID_MAP.inverse().getOrDefault(smartMammographyStepId, Alm3SmartStepId.fromString(smartMammographyStepId.getId()));
    }

    private static SmartMammographyStepId convertSmartStepId(Alm3SmartStepId alm3SmartStepId) {
        // Falls back to SmartMammographyStepId.lookup with the model id's name, which is also
        // evaluated before the map is consulted.
        return SMART_STEP_ID_MAP.getOrDefault(alm3SmartStepId, SmartMammographyStepId.lookup(alm3SmartStepId.getName()));
    }

    /**
     * Eight pairs; ImmutableBiMap fails when built if an id appears twice on either side, which
     * keeps the inverse lookup unambiguous.
     */
    private static BiMap<Alm3SmartStepId, SmartMammographyStepId> createSmartStepIdMap() {
        return new ImmutableBiMap.Builder<Alm3SmartStepId, SmartMammographyStepId>()
                .put(Alm3SmartStepId.MG_FOUR_BY_TWO_ADDITIONAL_VIEWS, SmartMammographyStepId.FOUR_BY_TWO_ADDITIONAL_VIEWS)
                .put(Alm3SmartStepId.MG_FOUR_BY_TWO_MAG_VIEWS, SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS)
                .put(Alm3SmartStepId.MG_FOUR_BY_TWO_MAG_VIEWS_PRIORS, SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS_PRIORS)
                .put(Alm3SmartStepId.MG_FOUR_BY_TWO_ML_LM_XCCL_PRIORS, SmartMammographyStepId.FOUR_BY_TWO_ML_LM_XCCL_PRIORS)
                .put(Alm3SmartStepId.MG_FOUR_BY_TWO_SPOT_VIEWS, SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS)
                .put(Alm3SmartStepId.MG_FOUR_BY_TWO_SPOT_VIEWS_PRIORS, SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS_PRIORS)
                .put(Alm3SmartStepId.MG_SCAN_DOC_VIEW, SmartMammographyStepId.SCAN_DOC_VIEW)
                .put(Alm3SmartStepId.MG_TWO_BY_ONE_ADDITIONAL_VIEWS, SmartMammographyStepId.TWO_BY_ONE_ADDITIONAL_VIEWS)
                .build();
    }

}
