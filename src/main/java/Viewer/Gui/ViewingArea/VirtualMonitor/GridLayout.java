/*
 * Contract for a grid of elements addressed by an int index, with copy-on-change updates. The self
 * type C lets an implementation such as MonitorGridLayout return its own type from withElement and
 * withSwap.
 */
package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

import java.util.List;

/**
 * An immutable grid of elements, one element per grid cell. Every "with" method returns a new
 * layout and leaves this one unchanged.
 *
 * @param <T> the element type
 * @param <C> the layout type the "with" methods give back
 */
public interface GridLayout<T, C extends GridLayout<T, C>> {

    Grid getGrid();

    GridLayout<T, C> withElement(int index, T element);

    T getElement(int index);

    List<T> getElements();

    GridLayout<T, C> withSwap(int index1, int index2);

    /**
     * Returns -1 when the element is absent.
     */
    int indexOfElement(T element);
}
