package Viewer.Gui.ViewingArea;

/** Marker interface. */
public interface ViewingAreaMarker {

}
