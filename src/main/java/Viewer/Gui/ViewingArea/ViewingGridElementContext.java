/*
 * A two-valued tag carried with a grid element; it has no behaviour of its own.
 */
package Viewer.Gui.ViewingArea;

/**
 * Says who put a dataset into a grid element: the user, by dragging or opening it, or the system,
 * through a layout, protocol or hanging step.
 */
public enum ViewingGridElementContext {
    USER,
    SYSTEM;
}
