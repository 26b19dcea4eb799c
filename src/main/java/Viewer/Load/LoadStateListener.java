/*
 * Callback that DicomLoadTracker invokes on the Swing event thread with the series' completion
 * state.
 */
package Viewer.Load;

interface LoadStateListener
{

	public abstract void stateChanged(boolean flag);
}
