/*
 * Lifecycle hooks an extender may override; attach and detach receive the host container's
 * ComponentAdder.
 */
package Viewer.Feature;

/**
 * Extender hooks; each one does nothing by default.
 */
public interface FeatureExtender {

    default void onAttach(ComponentAdder containerHandle) {
    }

    default void onDetach(ComponentAdder containerHandle) {
    }

    default void onCreate() { }
}
