package com.syrobex.viewer.mammotomo;

import MelvaVo.CinePlayState;
import MelvaVo.CineModel;

import Viewer.Event.ViewerEvent;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.Observable;

/**
 * Keeps track of the cine controllers associated with image view streams.
 * <p>
 * Whenever an image view event arrives on the stream registered for some object X, the controller registered for X
 * is stopped.
 */
@SuppressWarnings("squid:S1452")
public class ImageViewStreamRegistry {
    private final Map<Object, CineModel> controllers = new HashMap<>();

    /**
     * Associates an observable stream with a controller. The controller is released when the stream dies.
     * <p>
     * The controller is owned by the registry and controlled through {@link #stopAll} and {@link #toggle}.
     *
     * @param key the object implementing the stream
     * @param imageViewChanges the stream
     * @param cineController the {@link CineModel} object which is stopped whenever an image view event arrives
     */
    public void register(Object key, Observable<?> imageViewChanges, CineModel cineController) {
        // Registering a key again replaces its controller in the map. The earlier subscription
        // stays active until its own stream ends.
        controllers.put(key, cineController);
        // Only ViewerEvent items stop the controller, and all other items are ignored. Both error
        // and completion remove the key. The subscription is not kept, so it ends only when the
        // stream terminates.
        imageViewChanges
                .ofType(ViewerEvent.class)
                .subscribe(
                        event -> cineController.setPlayState(CinePlayState.STOP),
                        error -> onError(key, error),
                        () -> unregister(key));
    }

    private void onError(Object key, Throwable throwable) {
        DebugUtilities.printError("Image view stream terminated with error", throwable);
        unregister(key);
    }

    private void unregister(Object key) {
        CineModel controller = controllers.remove(key);
        if (controller != null) {
            controller.setPlayState(CinePlayState.STOP);
        }
    }

    /**
     * Stops all controllers owned by this registry.
     */
    public void stopAll() {
        // Controllers stay registered after being stopped. Only stream termination removes them.
        controllers.values()
                .forEach(controller -> controller.setPlayState(CinePlayState.STOP));
    }

    /**
     * Toggles the specified controller.
     *
     * @param key the controller to toggle
     */
    public void toggle(Object key) {
        // A key with no registered controller fails with a NullPointerException when the
        // controller is used.
        Objects.requireNonNull(key);
        CineModel controller = controllers.get(key);
        controller.setPlayState(controller.getPlayState() == CinePlayState.PLAY
                ? CinePlayState.STOP
                : CinePlayState.PLAY);
    }

    /**
     * Returns the live map, not a copy.
     */
    @VisibleForTesting
    Map<Object, CineModel> getControllers() {
        return controllers;
    }
}
