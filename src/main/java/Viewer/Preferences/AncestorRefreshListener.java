/*
 * Keeps a repeating five-second Swing timer alive while the watched component is in a showing
 * hierarchy, and on each tick asks the owning pane to refresh its DICOM service status; the timer
 * stops when the component is removed.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorRefreshListener implements ActionListener, AncestorListener {
	final LocalStoragePreferencePane owner;
    private Timer timer;	

	AncestorRefreshListener(LocalStoragePreferencePane localStoragePreferencePane) {
		owner = localStoragePreferencePane;
	}

	@Override
	public void ancestorAdded(AncestorEvent ae) {
		restartTimer();
	}

	private void stopTimer() {
		if (timer != null) {
			timer.stop();
		}
	}

	private void restartTimer() {
		// The old timer is stopped first so repeated ancestorAdded events never leave several
		// timers polling at once.
		stopTimer();
		timer = new Timer(5000, this);
		timer.start();
	}
	
	@Override
	public void ancestorMoved(AncestorEvent ae) {
	}

	@Override
	public void ancestorRemoved(AncestorEvent ae) {
		stopTimer();
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		owner.refreshDicomServiceStatus();
	}
}
