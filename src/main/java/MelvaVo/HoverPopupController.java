/*
 * Shows a popup with a contact's details half a second after a roster entry is added, and hides it
 * when an entry is removed. An added entry first hides any open popup and restarts the shared
 * showTimer, so only the latest pending contact is shown. When the timer fires, the content panel
 * is filled and the popup is placed just left of the target component, near the pointer. Updates
 * to an entry are ignored.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.MouseInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.syrobex.viewer.im.model.ContactInfo;

public class HoverPopupController implements RowListener {

	private final JComponent	target;
	private final RosterEntryInfoPanel	content;
	private final JPopupMenu	menu;

	/**
	 * Non-null only while a show is pending; the timer action clears it so hideMenu and
	 * scheduleShow stop only timers that have not fired yet.
	 */
	Timer showTimer = null;

	public HoverPopupController(JComponent target) {
		this.target = target;
		this.content = new RosterEntryInfoPanel();
		this.menu = createMenu(content);
	}

	@Override
	public void onEntryAdded(final ContactInfo contact) {
		// Hides the current popup at once, so the old contact is not shown during the 500 ms delay
		// before the new one.
		menu.setVisible(false);

		scheduleShow(contact);
	}

	@Override
	public void onEntryRemoved(ContactInfo contact) {
		hideMenu();
	}

	@Override
	public void onEntryUpdated(ContactInfo contact) {}

	private JPopupMenu createMenu(RosterEntryInfoPanel content) {
		JPopupMenu menu = new JPopupMenu() {
			@Override
			public void show(Component invoker, int x, int y) {
				// Re-applies the current look and feel to the popup and its content on every show,
				// so they match even if the look and feel changed after creation.
				SwingUtilities.updateComponentTreeUI(this);
				super.show(invoker, x, y);
			}
		};
		menu.setBorder(BorderFactory.createLineBorder(Color.black));
		menu.setLayout(new BorderLayout());
		menu.add(BorderLayout.NORTH, content);
		return menu;
	}

	private void hideMenu() {
		if (showTimer != null)
			showTimer.stop();

		menu.setVisible(false);
	}

	private void scheduleShow(final ContactInfo contact) {
		if (showTimer != null)
			showTimer.stop();

		// The pointer position is read when the timer fires, not when the entry was added, so the
		// popup follows where the mouse is after the 500 ms delay.
		showTimer = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showTimer = null;

				showFor(contact, MouseInfo.getPointerInfo().getLocation());
			}
		});
		showTimer.setRepeats(false);
		showTimer.start();
	}

	final void showFor(ContactInfo contact, Point location) {
		// A null contact leaves the popup as it is, hidden or not.
		if (contact == null)
			return;

		setContent(contact);
		showAt(location);
	}

	private void setContent(ContactInfo contact) {
		content.update(contact);
	}

	private void showAt(Point location) {
		Point newLocation = computeLocation(location);
		menu.show(target, newLocation.x, newLocation.y);
	}

	// Places the popup to the left of the target, slightly above the pointer.
	private Point computeLocation(Point location) {
		// convertPointFromScreen changes the passed point in place, turning screen coordinates
		// into the target's coordinates.
		SwingUtilities.convertPointFromScreen(location, target);
		int newY = location.y - 10;
		// A negative x equal to the popup's preferred width puts its right edge on the target's
		// left edge; e.g. width 240 gives x -240, and y sits 10 px above the pointer.
		int newX = 0 - Double.valueOf(menu.getPreferredSize().getWidth()).intValue();
		return new Point(newX, newY);
	}
}
