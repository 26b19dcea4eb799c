package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.Accessible;

import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Shows a label and a horizontal row of radio buttons, one per access level. The owner handler
 * decides which buttons are enabled and which level changes the user may make.
 */
public class AccessRightsPanel {

	AccessLevelChangeHandler owner;
	private JLabel accessLabel;
	private JComponent contentPanel;
	private ButtonGroup accessGroup;
	private ItemListener itemListener;
	/**
	 * Set while this class selects a button itself, so the listener ignores those events. It is
	 * package-private because the listener reads it as owner.updating.
	 */
	boolean updating;

	/**
	 * Components must exist before reset(), which walks the button group.
	 */
	AccessRightsPanel(AccessLevelChangeHandler owner) {
		this.owner = owner;
		buildComponents();
		reset();
	}

	JLabel getAccessLabel() {
		return accessLabel;
	}

	JComponent getContentPanel() {
		return contentPanel;
	}

	void updateAccess(Accessible accessible, String currentUser) {
		AccessLevel newAccessLevel = accessible.getAccessLevel();
		// Only the case's creator may change its access; the check is an exact String.equals
		// match.
		boolean canChange = accessible.getCreatedBy().equals(currentUser);
		applyAccessLevel(newAccessLevel, canChange);
	}

	/**
	 * Enables or disables the access radio buttons and marks the one representing the access level given. Note that we
	 * can only send one event when we're changing which button has been selected. To ensure that nothing stupid
	 * happens, the item listener sees which button was previously selected and will revert to that one if the user
	 * tries to make an illegal change. But this could go wrong when this method changes the selected button (by calling
	 * selectButton (newButton)), without resetting the startButton. So we just make sure not to call this method from
	 * the listener.
	 * 
	 * @param newAccessLevel
	 *            The access level to show as selected
	 * @param canChangeAccess
	 *            Whether the created-by user matches the remote user
	 */
	private void applyAccessLevel(AccessLevel newAccessLevel, boolean canChangeAccess) {
		// A button is enabled only when there are related objects, the user may change access, and
		// its level is in the owner's getConflictingAccessLevels set.
		boolean enableButtons = owner.hasRelatedObjects() && canChangeAccess;
		Enumeration allButtons = accessGroup.getElements();
		while (allButtons.hasMoreElements()) {
			JRadioButton button = (JRadioButton) allButtons.nextElement();
			ButtonModel buttonModel = button.getModel();
			AccessLevel accessLevel = levelOf(buttonModel);
			button.setEnabled(enableButtons && isAllowed(accessLevel));
			// Matching is by identity, so levels must be the same instances that fromName returns.
			// If no button matches, the previous selection stays.
			if (accessLevel == newAccessLevel) {
				selectButton(buttonModel);
			}
		}
	}

	private AccessLevel levelOf(ButtonModel buttonModel) {
		return AccessLevel.fromName(buttonModel.getActionCommand());
	}

	/**
	 * Selections made here are not vetted by isValidTransition, because the listener returns early
	 * while updating is true.
	 */
	final void selectButton(ButtonModel buttonModel) {
		updating = true;
		accessGroup.setSelected(buttonModel, true);
		updating = false;
	}

	/**
	 * The owner returns a raw collection.
	 */
	@SuppressWarnings("unchecked")
	private boolean isAllowed(AccessLevel accessLevel) {
		return owner.getConflictingAccessLevels().contains(accessLevel);
	}

	/**
	 * Starts from the default level. Buttons still stay disabled when there are no related
	 * objects.
	 */
	void reset() {
		applyAccessLevel(defaultLevel(), true);
	}

	AccessLevel getSelectedLevel() {
		// Without related objects the answer is always PUBLIC, whatever button is shown.
		if (!owner.hasRelatedObjects()) {
			return AccessLevel.PUBLIC;
		}
		// Assumes some button is selected; ButtonGroup.getSelection returns null when none is.
		return levelOf(accessGroup.getSelection());
	}

	private void buildComponents() {
		accessLabel = new JLabel("Access Rights");
		// This is the only place the label's enabled state is set, so it reflects related objects
		// at build time only.
		accessLabel.setEnabled(owner.hasRelatedObjects());
		Collection allLevels = AccessLevel.getAllAccessLevels();

		JComponent buttonArea = Box.createHorizontalBox();
		accessGroup = new ButtonGroup();
		itemListener = createSelectionListener();
		for (Iterator it = allLevels.iterator(); it.hasNext();) {
			AccessLevel level = (AccessLevel) it.next();
			JRadioButton b = new JRadioButton(level.getLabel());
			// The action command carries the level name, which is how levelOf maps a button back
			// to its level.
			b.setActionCommand(level.getName());
			accessGroup.add(b);
			b.addItemListener(itemListener);
			buttonArea.add(b);
			if (it.hasNext()) {
				// Strut between buttons and glue after the last, so the row packs to the left.
				buttonArea.add(Box.createHorizontalStrut(10));
			} else {
				buttonArea.add(Box.createHorizontalGlue());
			}
		}
		contentPanel = buttonArea;
	}

	private AccessLevelSelectionListener createSelectionListener() {
		return new AccessLevelSelectionListener(this) {
			@Override
			protected void onSelectionChanged(ButtonModel previouslySelected, ButtonModel nowSelected) {
				AccessLevel previousLevel = null;
				if (previouslySelected != null) {
					previousLevel = levelOf(previouslySelected);
				}
				AccessLevel newLevel = levelOf(nowSelected);
				// The very first selection has no previous level and is always accepted.
				if (owner.updating || previousLevel == null) {
					return;
				}
				// A rejected change is undone through selectButton. Its updating flag keeps that
				// reverting selection from being checked again.
				boolean isValidSelection = owner.owner.isValidTransition(previousLevel, newLevel);
				if (!isValidSelection) {
					// Change it back
					owner.selectButton(previouslySelected);
				}
			}
		};
	}

	/**
	 * Matches getSelectedLevel: PUBLIC is used whenever there are no related objects.
	 */
	private AccessLevel defaultLevel() {
		if (owner.hasRelatedObjects()) {
			return owner.getAccessLevel();
		} else {
			return AccessLevel.PUBLIC;
		}
	}

}
