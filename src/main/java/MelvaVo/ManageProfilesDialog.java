/*
 * A dialog, modal or not as requested, that holds the per-category profile lists above a shared
 * progress panel and a Close button. The progress panel is created here and passed to
 * ProfileCategoriesPanel, whose task runner reports on it. Showing the dialog centers it on its
 * owner and starts a profile reload before it appears. Closing it cancels running tasks and then
 * disposes it.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Manage profiles dialog.
 * 
 * This shows a separate profile list for each of two profile categories.
 * 
 * Progress is shown at the bottom of this dialog.
 * 
 * 
 */
public class ManageProfilesDialog extends EnhancedDialog {
	private static final String TITLE = "Manage Profiles";

	private ProfileCategoriesPanel profilesPanel;
	private final Frame owner;
	
	public ManageProfilesDialog(final Frame owner, final boolean modal, RoamingProfileOperations profileService) {
		super(owner, TITLE, modal);
		
		this.owner = owner;
		
		// The progress range is 0 to 100; the loader sets 10 when the fetch begins.
		ProgressPanel progressPanel = new ProgressPanel(0, 100);
		profilesPanel = new ProfileCategoriesPanel(profileService, progressPanel);						
		JPanel bottomPanel = createBottomPanel(progressPanel);

		getContentPane().setLayout(new BorderLayout());			
		getContentPane().add(profilesPanel, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);		
		
		setSize(400, 460);
	}

	private JButton createCloseButton() {
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Close goes through cancel so running tasks are stopped before disposal.
				cancel();
			}
		});
		return closeButton;
	}

	private JPanel createBottomPanel(ProgressPanel progressPanel) {
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		
		JPanel closePanel = new JPanel();
		closePanel.setLayout(new FlowLayout());
		closePanel.add(createCloseButton());
		
		bottomPanel.add(progressPanel, BorderLayout.NORTH);
		bottomPanel.add(closePanel, BorderLayout.SOUTH);
		
		return bottomPanel;
	}
	
	public void show() {
		GuiUtilities.centerWindowOnParent(owner, this);

		// The reload is asynchronous: the lists start empty and fill when the fetch ends.
		reloadProfiles();
		
		super.show();
	}

	public void cancel() {
		// Tasks are cancelled before ok disposes the dialog.
		profilesPanel.cancelTasks();
		
		ok();
	}

	public void ok() {
		super.dispose();
	}
	
	/**
	 * Reloads the profile list.
	 */	
	public void reloadProfiles() {
		profilesPanel.loadProfiles();
	}
}
