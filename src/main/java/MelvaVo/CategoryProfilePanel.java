/*
 * Shows the profiles of one category in a single-selection list, with Use, Clone, Delete and Reset
 * buttons beside it. Selecting an item passes it to the button bar. Each button reads the current
 * selection, may confirm or prompt for a name, and then hands a profile-service call to the shared
 * ProfileTaskRunner, which pairs it with a fetch of the whole profile list. ProfilePanelCallback
 * reloads this panel's list from that fetch, filtered by category, and each action's own success
 * handler reselects or marks the affected profile. On failure the error is logged and shown in a
 * dialog, and the list is emptied under an unavailable watermark.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValidatingInputDialog;
import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GenericListCellRenderer;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Profile list for a particular category.
 *
 */
class CategoryProfilePanel extends JPanel {
	/**
	 * Watermark text that showUnavailable paints over the emptied list.
	 */
	static final String UNAVAILABLE_MESSAGE = "Profile list not available";
	
	/**
	 * Warning icon scaled to 15 by 15 pixels, passed to the clone-name dialog.
	 */
	private static final ImageIcon WARNING_ICON = Icons.getScaledIcon("warning.png", 15, 15);
	
	/**
	 * Category whose profiles this panel lists; ProfilePanelCallback filters each refreshed list
	 * by it.
	 */
	final Category category;
	
	final ProfileListModel profiles;
	
	final WatermarkList profileList;
	
	private final ProfileButtonBar actionButtons;
	
	final RoamingProfileOperations profileService;
	
	/**
	 * Shared with the sibling category panels, so tasks started here report on the same progress
	 * display.
	 */
	private final ProfileTaskRunner taskRunner;
	
	public CategoryProfilePanel(RoamingProfileOperations profileService, Category category, ProfileTaskRunner taskRunner) {
		this.profileService = profileService;
		this.category = category;
		this.taskRunner = taskRunner;
		
		setLayout(new BorderLayout());
		
		profiles = new ProfileListModel();
		profileList = new WatermarkList(profiles);
		
		// Single selection keeps getSelectedProfile the one target of every button.
		profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		profileList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				// Skips intermediate events while the selection is still changing, so the buttons
				// are updated once for each final change.
				if (e.getValueIsAdjusting()) {
					return;
				}
				
				updateButtons(getSelectedProfile());
			}
		});

		final JButton useButton = new JButton("Use Profile");

		final JButton cloneButton = new JButton("Clone");

		final JButton deleteButton = new JButton("Delete");

		final JButton resetButton = new JButton("Reset");
		
		// The button bar learns the selected item through updateButtons and setListEnabled; null
		// means no profile.
		actionButtons = new ProfileButtonBar(useButton, cloneButton, deleteButton, resetButton);

		useButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final ProfileItem selectedProfile = getSelectedProfile();
				if (selectedProfile == null) {
					return;
				}
		
				activateProfile(selectedProfile.getProfile());
			}
		});

		cloneButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final ProfileItem selectedProfile = getSelectedProfile();
				if (selectedProfile == null) {
					return;
				}
				
				promptClone(selectedProfile.getProfile(), selectedProfile.getTemplateIdentifier());
			}
		});
		
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (getSelectedProfile() == null) {
					return;
				}
				
				// confirmDelete returns the chosen option index, and option 0 ("Delete") equals
				// YES_OPTION, which is 0.
				if (confirmDelete(getSelectedProfile()) == JOptionPane.YES_OPTION) {
					deleteProfile(getSelectedProfile().getProfile());
				}
			}
		});
		
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (getSelectedProfile() == null) {
					return;
				}
				
				// Same index rule as delete: option 0 ("Reset Profile") equals YES_OPTION.
				if (confirmReset(getSelectedProfile()) == JOptionPane.YES_OPTION) {
					resetProfile(getSelectedProfile().getProfile());
				}
			}
		});
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// The list spans one column and five rows and takes all spare width and height; the button
		// bar in column 1 grows only vertically.
		panel.add(createListPanel(profileList), 
				new GridBagBuilder()
					.setLocation(0, 0)
					.setAnchor(GridBagConstraints.WEST)
					.setFill(GridBagConstraints.BOTH, 1.0, 1.0)
					.setInsets(10, 10, 10, 10)
					.setSize(1, 5)
					.getConstraints());

		panel.add(actionButtons, 
				new GridBagBuilder()
					.setLocation(1, 0)
					.setAnchor(GridBagConstraints.EAST)
					.setFill(GridBagConstraints.VERTICAL, 0.0, 1.0)
					.setInsets(10, 5, 10, 10)
					.setSize(1, 1)
					.getConstraints());
		
		add(panel, BorderLayout.CENTER);
	}
	
	private void promptClone(final ProfileIdentifier profile, final RoamingTemplateIdentifier templateIdentifier) {
		// The validator captures the model's names as they are now, so a clone name is checked
		// against the profiles currently listed.
		ValueValidator nameValidator = new ProfileNameValidator(profiles);
		// Suggests a name based on the source profile's name that differs from every listed name.
		String defaultName = ProfileNames.makeUniqueName(profile.getProfileName(), profiles.getProfileNames());
		// The cast requires the window holding this panel to be a JDialog; any other window type
		// throws ClassCastException.
		ValidatingInputDialog nameDialog = new ValidatingInputDialog((JDialog)SwingUtilities.windowForComponent(this), true, "Clone Profile", "Enter new profile name: ", "Create profile", defaultName, WARNING_ICON, nameValidator);
		nameDialog.setSize(new Dimension(400, 150));
		nameDialog.setResizable(false);
		final String newName = nameDialog.askValue();
		// A null answer means nothing was entered, so no task starts; a given name is trimmed
		// before use.
		if (newName != null) {
			cloneProfile(newName.trim(), profile, templateIdentifier);
		}
	}
	
	/**
	 * Sets the list of {@link ProfileIdentifier}s in the model.
	 * @param collection the profiles to show.
	 */
	public void setProfiles(ProfileIdentifierCollection collection) {
		final ProfileIdentifierCollection finalProfiles = collection;
		// Runs on the event thread, at once or queued, because it changes the Swing model and
		// list. The watermark is cleared, and the current profile is looked up from the service,
		// marked active and selected.
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			public void run() {
				profiles.setProfiles(finalProfiles);
				profileList.setWatermark(null);
				selectCurrentProfile();
				repaint();
			}
		});
	}

	/**
	 * Clears the list of {@link ProfileIdentifier}s from the model.
	 */
	public void clearProfiles() {
		// An empty collection leaves the list blank and clears the watermark through setProfiles.
		setProfiles(new ProfileIdentifierCollection());
	}
	
	void showUnavailable() {
		// Used after a failed load or a failed action, so the user sees an empty list with a
		// reason.
		clearProfiles();
		setWatermark(UNAVAILABLE_MESSAGE);
	}
	
	/**
	 * ProfileTaskRunner.runTask adds a second callable that fetches the whole profile list, so
	 * every action here is paired with a list refresh that ProfilePanelCallback applies to this
	 * panel.
	 */
	private void runTask(String message, ProfileCallable callable, TaskCallbackWithProgress callback) {
		taskRunner.runTask(message, callable, callback); 
	}
	
	/**
	 * Only the error handler is overridden, so success does nothing beyond the list refresh; no
	 * item is reselected.
	 */
	private void deleteProfile(final ProfileIdentifier profile) {
		runTask("Deleting profile...", new ProfileCallable() {
			public Object call() throws Exception {
				profileService.deleteProfileAndSyncPreferences(profile);
				return null;
			}
		}, new ProfilePanelCallback(this) {
			public void handleException(Exception e) {
				showError("Cannot delete profile: " + ErrorFormatter.format(e), e);				
			}
		});		
	}
	
	private void cloneProfile(final String newName, final ProfileIdentifier profile, final RoamingTemplateIdentifier templateIdentifier) {
		runTask("Cloning profile...", new ProfileCallable() {
			public Object call() throws Exception {
				// The result is the new profile's identifier, which handleSuccess reads back.
				return profileService.duplicateProfile(profile, templateIdentifier, newName);
			}
		}, new ProfilePanelCallback(this) {
			public void handleSuccess(Object result) {
				ProfileIdentifier newProfile = (ProfileIdentifier)result;
				// Looks the new identifier up in the model and selects its item; a null item makes
				// selectProfile clear the selection and pass null to the button bar.
				selectProfile(profiles.getItem(newProfile));
			}
			
			public void handleException(Exception e) {
				showError("Cannot clone profile: " + ErrorFormatter.format(e), e);				
			}
		});
		
	}
	
	private void resetProfile(final ProfileIdentifier profile) {
		runTask("Reseting profile...", new ProfileCallable() {
			public Object call() throws Exception {
				profileService.resetProfile(profile);
				return null;
			}
		}, new ProfilePanelCallback(this) {
			public void handleSuccess(Object result) {
				// Reselects the profile that was reset, found again by its identifier in the
				// model.
				selectProfile(profiles.getItem(profile));
			}
			
			public void handleException(Exception e) {
				showError("Cannot reset profile: " + ErrorFormatter.format(e), e);				
			}
			
		});
		
	}
	
	final void activateProfile(final ProfileIdentifier profile) {
		runTask("Activating profile...", new ProfileCallable() {
			public Object call() throws Exception {
				profileService.activateProfile(profile);
				return null;
			}
		}, new ProfilePanelCallback(this) {
			public void handleSuccess(Object result) {
				// Moves only the model's active marker; the selection is left as it is.
				profiles.setActiveProfile(profile);
			}
			
			public void handleException(Exception e) {
				showError("Cannot activate profile: " + ErrorFormatter.format(e), e);				
			}
		});
	}
	
	private void updateButtons(ProfileItem profile) {
		actionButtons.setProfile(profile);
	}
	
	/**
	 * Null when nothing is selected, which every button handler checks first.
	 */
	final ProfileItem getSelectedProfile() {
		return (ProfileItem)profileList.getSelectedValue();
	}
		
	Category getCategory() {
		return category;
	}
	
	void selectProfile(ProfileItem profile) {
		// Clearing first makes reselecting the same item fire a selection change. In the null
		// branch, clearing fires no event if nothing was selected, so the buttons are updated
		// directly.
		profileList.clearSelection();
		if (profile == null) {
			updateButtons((ProfileItem)null);
			return;
		}
		
		// true scrolls the list so the item is visible; the selection listener then updates the
		// buttons.
		profileList.setSelectedValue(profile, true);
	}
	
	final int confirmDelete(ProfileItem profile) {		
		// Option 0, "Delete", is also the default button.
		final Object[] options = { "Delete", "Cancel" };
		String name = profile.getProfile().getProfileName();
		int ret = MultiMonitorOptionDialog.showOptionDialog(
				SwingUtilities.getWindowAncestor(this),
				"Are you sure you want to delete the \""+name+"\" profile ?",
				"Delete profile \""+name+"\" ?",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options, options[0]);
		return ret;
	}

	final int confirmReset(ProfileItem profile) {		
		final Object[] options = { "Reset Profile", "Cancel" };
		String name = profile.getProfile().getProfileName();
		
		StringBuffer message = new StringBuffer();
		RoamingTemplateIdentifier templateId = profile.getTemplateIdentifier();
		// With a template the message names it: for a profile "Work" from template "Base" it reads
		// ...reset the "Work" profile to the "Base" template values?; without one only the profile
		// is named.
		if (templateId != null) {
			message.append("Are you sure you want to reset the \"");
			message.append(name);
			message.append("\" profile to the \"");
			message.append(templateId.getTemplateName());
			message.append("\" template values?");
		} else {
			message.append("Are you sure you want to reset the \"");
			message.append(name);
			message.append("\" profile?");
		}
		
		int ret = MultiMonitorOptionDialog.showOptionDialog(
				SwingUtilities.getWindowAncestor(this),
				message.toString(),
				"Reset profile \""+name+"\"?",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options, options[0]);
		return ret;
	}
	
	
	private JPanel createListPanel(JList profileList) {
		JPanel profileListPanel = new JPanel();
		profileListPanel.setLayout(new BorderLayout());
		// Items are drawn by GenericListCellRenderer, and the list sits in a scroll pane so long
		// lists scroll.
		profileList.setCellRenderer(new GenericListCellRenderer());
		profileListPanel.add(new JScrollPane(profileList), BorderLayout.CENTER);
		return profileListPanel;
	}

	/**
	 * Enables or disables interactivity with the profile list.
	 * 
	 * When disabled, none of the action buttons will work even if a profile is selected.
	 * 
	 * @param enabled whether the list is enabled
	 */
	public void setListEnabled(boolean enabled) {
		profileList.setEnabled(enabled);
		// When the list is disabled the bar gets null, so no action is offered even though the
		// selection is kept.
		actionButtons.setProfile(enabled ? getSelectedProfile() : null);
	}
	
	/**
	 * Show profile error.
	 * @param message error message
	 * @param exception the cause of the error
	 */
	private void showError(String message, Exception exception) {
		// Logs the error and tells the user, then empties the list under the unavailable watermark
		// and refreshes the buttons from whatever is still selected.
		Viewer.Util.Log.logException(message, exception);
		MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.windowForComponent(this), message, "Roaming Profile Error", JOptionPane.ERROR_MESSAGE);
		showUnavailable();
		updateButtons(getSelectedProfile());
	}
	
	/**
	 * Sets the watermark text for the profile list.
	 * 
	 * @param watermark watermark text
	 */
	void setWatermark(String watermark) {
		profileList.setWatermark(watermark);
	}
	
	/**
	 * Retrieves the current profile and selects it.
	 */
	public void selectCurrentProfile() {
		// Asks the service which profile is current for this category, marks it active in the
		// model, and selects its item.
		ProfileIdentifier id = profileService.getCurrentProfileIdentifier(category);
		profiles.setActiveProfile(id);
		selectProfile(profiles.getItem(id));
	}
	
}
