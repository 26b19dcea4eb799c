/*
 * Builds one CategoryProfilePanel for the general category and one for the layout category,
 * stacked with equal weight, all sharing one ProfileTaskRunner and progress panel. A progress
 * listener disables every list when a task starts and re-enables them when it finishes, so no new
 * action can be started while one runs. loadProfiles empties each list, fetches the whole profile
 * list in the background, and gives each panel the part filtered by its category. If the fetch
 * fails, it shows an error dialog and marks every panel unavailable.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Preferences.PreferenceKeys;
import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Profile list for all categories.
 * 
 * Shows one profile list per category, stacked vertically.
 * 
 */
class ProfileCategoriesPanel extends JPanel {
	
	/**
	 * Maps each category to its panel, filled by createCategoryPanel; every bulk operation here
	 * walks its values.
	 */
	Map panelsByCategory = new HashMap();
	
	final RoamingProfileOperations profileService;

	private final ProgressPanel progress;

	private final ProfileTaskRunner taskRunner;
	
	public ProfileCategoriesPanel(RoamingProfileOperations profileService, ProgressPanel progressPanel)
	{
		this.profileService = profileService;
		this.progress = progressPanel;
		// One runner serves both category panels, so their tasks share this progress display and
		// listener.
		taskRunner = new ProfileTaskRunner(this.profileService, this.progress);
		// Keeps the lists disabled from a task's start until its finish.
		this.progress.addListener(new ProgressListener()
		{
			public void onFinished()
			{
				setAllEnabled(true);
			}

			public void onStarted()
			{
				setAllEnabled(false);
			}
		}
		);
				
		final int margin = 10;
		setLayout(new GridBagLayout());
		add(createCategoryPanel(PreferenceKeys.generalCategory, profileService),
			new GridBagBuilder()
				.setLocation(0, 0)
				.setAnchor(GridBagConstraints.NORTH)
				.setFill(GridBagConstraints.BOTH, 1.0, 1.0)
				.setInsets(margin, margin, margin, margin)
				.setSize(1, 1)
			.getConstraints());
		// Second row with the same weights as the first, so both lists share the height equally.
		add(createCategoryPanel(PreferenceKeys.layoutCategory, profileService),
			new GridBagBuilder()
				.setLocation(0, 1)
				.setAnchor(GridBagConstraints.SOUTH)
				.setFill(GridBagConstraints.BOTH, 1.0, 1.0)
				.setInsets(margin, margin, margin, margin)
				.setSize(1, 1)
			.getConstraints());
	}
	
	public void cancelTasks() {
		taskRunner.cancel();
	}
	
	/**
	 * setListEnabled also passes null to each button bar when disabling.
	 */
	final void setAllEnabled(boolean enabled)
	{
		Iterator iterator = panelsByCategory.values().iterator();
		while(iterator.hasNext()) {
			CategoryProfilePanel player = (CategoryProfilePanel)iterator.next();
			player.setListEnabled(enabled);
		}					
	}
	
	private JPanel createCategoryPanel(Category category, RoamingProfileOperations profileService)
	{
		CategoryProfilePanel panel = new CategoryProfilePanel(
				profileService, 
				category,
				taskRunner);

		panelsByCategory.put(category, panel);
		
		applyTitledBorder(category, panel);

		return panel;
	}
	
	private void applyTitledBorder(Category category, JPanel panel) {
		// The title is the category name followed by " Profiles", in a 14-point font derived from
		// the panel's font.
		TitledBorder border = new TitledBorder(category.getName()+" Profiles");
		border.setTitleFont(panel.getFont().deriveFont(14.0f));
		panel.setBorder(border);
	}
	
	/**
	 * Asynchronously loads the profiles into the list.
	 * 
	 * Shows profiles or an error message on the list when complete.
	 */
	public void loadProfiles()
	{
		ProfileCallable r = new ProfileCallable()
		{
			public Object call() throws Exception
			{
				try
				{
					Log.trace("Retrieving profile list");
					// Progress is reset and set to 10 before the fetch; the finally block
					// completes it whether the fetch returns or throws.
					getReporter().resetProgress();
					getReporter().setMessage("Retrieving profile list");
					getReporter().setProgress(10);
					return profileService.getProfileIdentifiers();
				}
				finally
				{
					getReporter().completeProgress();
				}
			}
		};
		
		TaskCallback callback = new TaskCallback()
		{
			public void handleSuccess(Object result)
			{
				ProfileIdentifierCollection profiles = (ProfileIdentifierCollection)result;
				Iterator iterator = panelsByCategory.values().iterator();
				while(iterator.hasNext()) {
					CategoryProfilePanel panel = (CategoryProfilePanel)iterator.next();
					// Each panel receives only the identifiers filtered by its own category.
					panel.setProfiles(profiles.filterByCategory(panel.getCategory()));
				}				
			}
			
			public void handleException(Exception e)
			{
				MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.windowForComponent(ProfileCategoriesPanel.this),
						"Error retrieving profile list: " + ErrorFormatter.format(e), "Roaming Profile Error",
						JOptionPane.ERROR_MESSAGE);
				Iterator iterator = panelsByCategory.values().iterator();
				while(iterator.hasNext()) {
					CategoryProfilePanel panel = (CategoryProfilePanel)iterator.next();
					// Every list is emptied and shows the unavailable watermark.
					panel.showUnavailable();
				}									
			}
			
			// Completes progress again after either handler, in addition to the completion inside
			// the callable.
			public void handleFinally() { getReporter().completeProgress(); }
		};
		
		// Lists are cleared before the task starts so old profiles are not shown while loading.
		Iterator iterator = panelsByCategory.values().iterator();
		while(iterator.hasNext()) {
			CategoryProfilePanel panel = (CategoryProfilePanel)iterator.next();
			panel.clearProfiles();
		}										
		
		// Unlike runTask, execute adds no refresh callable; this task is itself the fetch.
		taskRunner.execute(r, callback);
	}
	
}
