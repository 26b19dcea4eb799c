/*
 * Maps step options between the model enum Alm3StepOption and the viewer enum StepOption through
 * one immutable bimap, falling back to a name lookup for options outside its four pairs.
 */
package com.syrobex.viewer.layout.protocol.persistence.converter;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepOption;
import com.syrobex.viewer.layout.protocol.StepOption;

public class Alm3StepOptionsConverter {

    private static final BiMap<Alm3StepOption, StepOption> STEP_OPTIONS_MAP = createStepOptionsMap();

    private Alm3StepOptionsConverter() {
        // deliberately empty
    }

    public static Alm3StepOption convertStepOption(StepOption stepOption) {
        // The four paired options come from the inverse map. For others, Alm3StepOption.fromName
        // gets the enum constant name, and it is called on every invocation because arguments are
        // evaluated first.
        return STEP_OPTIONS_MAP.inverse().getOrDefault(stepOption, Alm3StepOption.fromName(stepOption.name()));
    }

    public static StepOption convertStepOption(Alm3StepOption stepOption) {
        // Model options with no pair resolve through StepOption.lookup on the model option's name.
        return STEP_OPTIONS_MAP.getOrDefault(stepOption, StepOption.lookup(stepOption.getName()));
    }

    private static BiMap<Alm3StepOption, StepOption> createStepOptionsMap() {
        return new ImmutableBiMap.Builder<Alm3StepOption, StepOption>()
                .put(Alm3StepOption.CHEST_WALL, StepOption.CHEST_WALL)
                .put(Alm3StepOption.MAMMOGRAPHY_CAD, StepOption.MAMMOGRAPHY_CAD)
                .put(Alm3StepOption.QUARTER_MAGNIFICATION, StepOption.QUARTER_MAGNIFICATION)
                .put(Alm3StepOption.SINGLE_MONITOR, StepOption.SINGLE_MONITOR)
                .build();
    }

}
