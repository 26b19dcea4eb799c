/*
 * Runnable that starts the session's layoutManager when it is run.
 */
package Viewer.Session;

class LayoutStartTask implements Runnable {
	final ViewerSession session;

	LayoutStartTask(ViewerSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		session.layoutManager.start();
	}
}
