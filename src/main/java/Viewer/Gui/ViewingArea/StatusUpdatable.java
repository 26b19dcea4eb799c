/*
 * Single-method callback returning a boolean, handed to each new SliceRenderer.
 */
package Viewer.Gui.ViewingArea;

public interface StatusUpdatable
{
    boolean updateStatus();
}
