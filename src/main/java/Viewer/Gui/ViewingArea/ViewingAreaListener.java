/*
 * Receives viewing area lifecycle events and decides whether a request may proceed; NO_OP ignores
 * events and always allows.
 */
package Viewer.Gui.ViewingArea;

public interface ViewingAreaListener {

    void onStart();
    
    void onStop();
    
    void onRefresh();

    boolean canProceed(boolean request);
    
    void onPause();
    
    void onResume();
    
	public static final ViewingAreaListener NO_OP = new NoOpListener();
}
