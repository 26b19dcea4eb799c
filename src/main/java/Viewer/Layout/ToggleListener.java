/*
 * Callback that receives a new on/off state, such as the quarter-magnification zoom state.
 */
package Viewer.Layout;

interface ToggleListener {
	void stateChanged(boolean newState);
}
