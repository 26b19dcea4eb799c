/*
 * Builds the preset transfer functions from fixed control points; each preset has four points and
 * starts transparent at its lowest value. Every call to getView3DPreset creates new points and a
 * new function, so callers may scale what they get without touching later results.
 * getView3DPresets returns one of each preset in the enum's declaration order, and
 * getDefaultTransferFunction returns the BONE preset.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction.ControlPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The preset transfer functions of 3D rendering, over CT pixel values in Hounsfield units. Each
 * call gives new copies, so that adjusting one never changes the presets.
 */
public final class View3DTransferFunctions {

    /**
     * The presets; a function's name is its constant's name.
     */
    public enum View3DTransferFunctionName {
        BONE,
        SOFT_TISSUE,
        MUSCLE_AND_BONE,
        ANGIO,
        LUNG,
        SKIN
    }

    private View3DTransferFunctions() {
    }

    public static View3DTransferFunction getDefaultTransferFunction() {
        return getView3DPreset(View3DTransferFunctionName.BONE);
    }

    public static List<View3DTransferFunction> getView3DPresets() {
        List<View3DTransferFunction> presets = new ArrayList<View3DTransferFunction>();
        // values() follows declaration order, so BONE comes first in the list.
        for (View3DTransferFunctionName name : View3DTransferFunctionName.values()) {
            presets.add(getView3DPreset(name));
        }
        return presets;
    }

    public static View3DTransferFunction getView3DPreset(View3DTransferFunctionName name) {
        // A null name throws NullPointerException from the switch; the default case is reached
        // only by a constant that has no case.
        switch (name) {
            case BONE:
                return create(name, point(100, 0, 0, 0, 0.0), point(200, 190, 130, 80, 0.2),
                        point(500, 230, 210, 180, 0.7), point(1500, 255, 255, 245, 0.9));
            case SOFT_TISSUE:
                return create(name, point(-200, 0, 0, 0, 0.0), point(0, 190, 90, 70, 0.1),
                        point(100, 230, 150, 120, 0.3), point(300, 255, 240, 220, 0.5));
            case MUSCLE_AND_BONE:
                return create(name, point(-100, 0, 0, 0, 0.0), point(50, 180, 60, 50, 0.2),
                        point(200, 220, 170, 140, 0.4), point(1000, 255, 250, 240, 0.9));
            case ANGIO:
                return create(name, point(100, 0, 0, 0, 0.0), point(150, 200, 40, 30, 0.3),
                        point(300, 255, 150, 120, 0.7), point(700, 255, 255, 240, 0.9));
            case LUNG:
                // Unlike the other presets, LUNG returns to zero opacity at its last point, -400.
                return create(name, point(-1000, 0, 0, 0, 0.0), point(-900, 120, 160, 200, 0.05),
                        point(-600, 200, 210, 230, 0.2), point(-400, 0, 0, 0, 0.0));
            case SKIN:
                return create(name, point(-500, 0, 0, 0, 0.0), point(-200, 220, 170, 150, 0.4),
                        point(100, 240, 200, 180, 0.6), point(300, 250, 230, 210, 0.8));
            default:
                throw new IllegalArgumentException("Unknown transfer function: " + name);
        }
    }

    private static View3DTransferFunction create(View3DTransferFunctionName name, ControlPoint... points) {
        // The name comes from the constant, so View3DTransferFunctionName.valueOf on the name
        // gives back the same constant.
        return new View3DTransferFunction(name.name(), Arrays.asList(points));
    }

    private static ControlPoint point(double value, int red, int green, int blue, double opacity) {
        return new ControlPoint(value, red, green, blue, opacity);
    }
}
