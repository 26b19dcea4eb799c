/*
 * Options a protocol step can carry, with UNSUPPORTED returned for names that match no constant.
 */
package com.syrobex.viewer.layout.protocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum StepOption {
    UNSUPPORTED,
    MAMMOGRAPHY_CAD,
    QUARTER_MAGNIFICATION,
    CHEST_WALL,
    SINGLE_MONITOR;

    public static StepOption lookup(String name) {
        try {
            // Matching is exact and case-sensitive, so "chest_wall" gives UNSUPPORTED, and a null
            // name throws NullPointerException from valueOf instead of falling back.
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return UNSUPPORTED;
        }
    }

    public static Collection<String> getNames(Collection<StepOption> stepOptions) {
        List<String> names = new ArrayList<>();
        for (StepOption stepOption : stepOptions) {
            names.add(stepOption.name());
        }
        return names;
    }

    public static boolean isSupported(Collection<StepOption> stepOptions) {
        // An empty collection counts as supported.
        for (StepOption stepOption : stepOptions) {
            if (stepOption == StepOption.UNSUPPORTED) {
                return false;
            }
        }
        return true;
    }
}
