/*
 * Empty marker interface; it declares no methods or constants.
 */
package Viewer.Gui.ViewingArea;

public interface ViewingAreaMarker2
{
}
