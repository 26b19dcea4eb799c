/*
 * Ignores every viewing area event and lets every request proceed by returning true from
 * canProceed.
 */
package Viewer.Gui.ViewingArea;

final class NoOpListener implements ViewingAreaListener {
	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean canProceed(boolean request) {
		return true;
	}

}
