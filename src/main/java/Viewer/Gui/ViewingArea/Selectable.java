package Viewer.Gui.ViewingArea;

/**
 * Exposes only a read of selection state; there is no setter here.
 */
public interface Selectable {

	boolean isSelected();
}
