/*
 * Declares a single callback with no arguments that signals that some state changed.
 */
package Viewer.Gui.Mainframe;

/**
 * Carries no payload; listeners must look up the changed state themselves.
 */
public interface ChangeListener {

	void onChanged();

	
}
