/*
 * Thrown by addRequest when a section has no installer URL for the detected platform.
 */
package Viewer.Gui.Upgrade;

@SuppressWarnings("serial")
public class UpgradeUrlException extends UpgradeException {

	public UpgradeUrlException(String message) {
		super(message);
	}
}
