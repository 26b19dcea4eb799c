/*
 * Stacks four profile buttons in one column and enables them from the selected profile's state.
 * Callers call setProfile whenever the selection or the active profile changes.
 */
package MelvaVo;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The column of buttons acting on the selected profile, beside the list. With no profile selected
 * none is enabled; the profile in use can be neither used again nor deleted.
 */
class ProfileButtonBar extends JPanel {
	private final JButton useButton;
	private final JButton cloneButton;
	private final JButton deleteButton;
	private final JButton resetButton;

	ProfileButtonBar(JButton useButton, JButton cloneButton, JButton deleteButton, JButton resetButton) {
		// Zero rows and one column stack the buttons vertically, with 5 pixels between them.
		super(new GridLayout(0, 1, 0, 5));
		this.useButton = useButton;
		this.cloneButton = cloneButton;
		this.deleteButton = deleteButton;
		this.resetButton = resetButton;
		add(useButton);
		add(cloneButton);
		add(deleteButton);
		add(resetButton);
		// Starts with nothing selected, so all four buttons begin disabled.
		setProfile(null);
	}

	public void setProfile(ProfileItem profile) {
		boolean selected = profile != null;
		// The short-circuit keeps isActive from being called on a null profile.
		boolean active = selected && profile.isActive();
		useButton.setEnabled(selected && !active);
		cloneButton.setEnabled(selected);
		deleteButton.setEnabled(selected && !active);
		resetButton.setEnabled(selected);
	}
}
