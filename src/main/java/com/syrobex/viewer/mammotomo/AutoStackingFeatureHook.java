package com.syrobex.viewer.mammotomo;

import Viewer.Feature.ComponentAdder;
import Viewer.Feature.FeatureExtender;

import java.util.Objects;

/**
 * Adds the automatic stacking controls to a viewing frame and disposes of them.
 */
public class AutoStackingFeatureHook implements FeatureExtender {
    private final AutoStackingControl control;

    public AutoStackingFeatureHook(AutoStackingControl control) {
        this.control = Objects.requireNonNull(control);
    }

    /**
     * Places the control's component in the viewing frame.
     */
    @Override
    public void onDetach(ComponentAdder viewingFrame) {
        viewingFrame.addComponent(control.getComponent());
    }

    /**
     * Releases the handle. For an AutoStackingPlayer, this removes its cine listener.
     */
    @Override
    public void onCreate() {
        control.getHandle().dispose();
    }
}
