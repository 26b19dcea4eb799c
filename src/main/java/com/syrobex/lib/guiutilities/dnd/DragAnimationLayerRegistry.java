/*
 * Keeps one DragAnimationLayer per Swing window by storing it as a client property on the root
 * pane that contains a component. register and clear write that property and lookup reads it, so
 * all components under the same root pane share the layer. Calls on a component with no root pane
 * yet are silently ignored.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Component;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Used to register a {@link DragAnimationLayer} with the root pane of a given {@link Component}.
 */
public class DragAnimationLayerRegistry {

    private static final Class<DragAnimationLayer> LAYER_PROPERTY_KEY = DragAnimationLayer.class;

    public static void register(Component target, DragAnimationLayer layer) {
        putRootPaneProperty(target, layer);
    }

    public static void clear(Component target) {
        putRootPaneProperty(target, null);
    }

    private static void putRootPaneProperty(Component descendent, Object property) {
        JRootPane rootPane = SwingUtilities.getRootPane(descendent);
        if (rootPane == null) {
            return;
        }
        rootPane.putClientProperty(LAYER_PROPERTY_KEY, property);
    }

    public static DragAnimationLayer lookup(Component target) {
        JRootPane rootPane = SwingUtilities.getRootPane(target);

        if (rootPane == null) {
            return DragAnimationLayer.NONE;
        }

        // The key is the layer class object. Both a missing root pane and an unregistered layer
        // yield DragAnimationLayer.NONE, so callers never get null here.
        DragAnimationLayer layer = (DragAnimationLayer) rootPane.getClientProperty(LAYER_PROPERTY_KEY);
        if (layer == null) {
            return DragAnimationLayer.NONE;
        }

        return layer;
    }

}
