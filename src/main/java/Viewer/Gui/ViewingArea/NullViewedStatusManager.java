package Viewer.Gui.ViewingArea;

/**
 * The NULL Singleton Pattern for StatusUpdatable Interface
 */

public enum NullViewedStatusManager implements StatusUpdatable {
	INSTANCE;

	@Override
	public boolean updateStatus() {
		// Always reports that nothing was updated; the single instance fills any place that needs
		// a StatusUpdatable that changes nothing.
		return false;
	}

}
