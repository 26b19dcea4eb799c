/*
 * The top half shows the general category's templates and the bottom half shows the layout
 * category's, each in its own panel registered in categoryPanels under its category. One task
 * runner drives loads for both panels and reports to the progress host, whose start and finish
 * events disable and then re-enable every panel. reload clears the panels, then fetches the
 * template lists and the valid attribute maps for both categories in one task run, with progress
 * going from 10 to 90. It hands each result to the matching panel and finally selects each panel's
 * first row.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceKeys;
import Viewer.Session.MonitorLayoutTemplateStore;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.lib.logging.DebugManager;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

class TemplateCategoryPanel
	   extends JPanel
{
	/**
	 * Maps each Category to its RoamingTemplatePanel and is filled by createCategoryPanel. Field
	 * initialisers run before the constructor body, so the map already exists when the constructor
	 * adds the panels.
	 */
	final Map categoryPanels = new HashMap();
	private final ProgressReporter progressHost;
	final RoamingTemplateService generalTemplates;
	/**
	 * Built on the general service and used to serve the layout category.
	 */
	final MonitorLayoutTemplateStore layoutTemplates;
	private final TemplateTaskRunner taskRunner;

	public TemplateCategoryPanel(RoamingTemplateService generalTemplates, ProgressReporter progressHost)
	{
		this.generalTemplates = generalTemplates;
		layoutTemplates = new MonitorLayoutTemplateStore(this.generalTemplates);
		this.progressHost = progressHost;

		taskRunner = new TemplateTaskRunner(generalTemplates, this.progressHost);

		// Disable the category panels while a task is in progress
		this.progressHost.addListener(new ProgressListener()
		{
			public void onStarted()
			{
				setEnabledAll(false);
			}

			public void onFinished()
			{
				setEnabledAll(true);
			}
		});

		// Two rows in one column with 10-pixel gaps: general above, layout below.
		setLayout(new GridLayout(2,1, 10, 10));

		add(createCategoryPanel(PreferenceKeys.generalCategory, this.generalTemplates));
		add(createCategoryPanel(PreferenceKeys.layoutCategory, layoutTemplates));

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	public void cancelLoad()
	{
		taskRunner.cancel();
	}

	public void reload()
	{
		// Both panels are cleared before the task starts, so stale rows are not shown while the
		// lists load.
		resetEdits();

		// Loads the template lists first, then the valid attributes of both categories
		taskRunner.executeWithProgress("", new ProfileCallable()
		{
			public Object call() throws Exception
			{
				DebugManager.getDefault().printTrace("Retrieving template list for " + PreferenceKeys.generalCategory + " and " + PreferenceKeys.layoutCategory);

				// Progress goes to 10 and 50 in this step and to 70 and 90 in the next, against
				// the range of 0 to 100.
				getReporter().resetProgress();

				getReporter().setProgress(10);
				getReporter().setMessage("Retrieving general template list");
				RoamingTemplateAttributes gen = generalTemplates.getTemplateAttributes(PreferenceKeys.generalCategory);

				getReporter().setProgress(50);
				getReporter().setMessage("Retrieving layout template list");
				RoamingTemplateAttributes layout = layoutTemplates.getTemplateAttributes(PreferenceKeys.layoutCategory);

				// Keyed by Category so the callback can pick each panel's attribute set.
				Map map = new HashMap();
				map.put(PreferenceKeys.generalCategory, gen);
				map.put(PreferenceKeys.layoutCategory, layout);
				return map;
			}
		}, new ProfileCallable()
		{
			public Object call() throws Exception
			{
				DebugManager.getDefault().printTrace("Retrieving valid template attributes for " + PreferenceKeys.generalCategory + " and " + PreferenceKeys.layoutCategory);

				getReporter().setProgress(70);
				getReporter().setMessage("Retrieving valid template general attributes");
				Map gen = generalTemplates.getTemplates(PreferenceKeys.generalCategory);

				getReporter().setProgress(90);
				getReporter().setMessage("Retrieving valid template layout attributes");
				Map layout = layoutTemplates.getTemplates(PreferenceKeys.layoutCategory);

				// Each value here is a Map, which matches the cast in onResult.
				Map map = new HashMap();
				map.put(PreferenceKeys.generalCategory, gen);
				map.put(PreferenceKeys.layoutCategory, layout);
				return map;
			}
		}, new TaskCallbackWithProgress()
		{
			public void handleException(Exception e)
			{
				MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.windowForComponent(TemplateCategoryPanel.this), "Error retrieving template list: " + ErrorFormatter.format(e), "Roaming Template Error", JOptionPane.ERROR_MESSAGE);

				// On failure, every panel is emptied and shows a status message in place of its
				// list.
				for (Iterator iterator = categoryPanels.values().iterator(); iterator.hasNext();)
				{
					RoamingTemplatePanel panel = (RoamingTemplatePanel)iterator.next();
					panel.clearWithStatus("Template list not available");
				}
			}

			public void handleSuccess(Object task)
			{
				Map map = (Map)task;
				// This result holds one RoamingTemplateAttributes per category, which is the shape
				// the first callable returns.
				getGeneralPanel().refresh((RoamingTemplateAttributes)map.get(PreferenceKeys.generalCategory));
				getLayoutPanel().refresh((RoamingTemplateAttributes)map.get(PreferenceKeys.layoutCategory));
			}

			public void onResult(Object task)
			{
				Map map = (Map)task;
				// This result holds one Map per category, which is the shape the second callable
				// returns.
				getGeneralPanel().setAttributeMap((Map)map.get(PreferenceKeys.generalCategory));
				getLayoutPanel().setAttributeMap((Map)map.get(PreferenceKeys.layoutCategory));
			}

			public void handleFinally()
			{
				// Completes the progress bar and selects each panel's first row.
				getReporter().completeProgress();
				getGeneralPanel().selectRow(0);
				getLayoutPanel().selectRow(0);
			}
		});
	}

	final void setEnabledAll(boolean enabled)
	{
		RoamingTemplatePanel panel;
		// The loop body fetches the next panel and the update clause applies the flag to it, so
		// each panel is visited once.
		for (Iterator iterator = categoryPanels.values().iterator(); iterator.hasNext(); panel.setControlsEnabled(enabled)) panel = (RoamingTemplatePanel)iterator.next();
	}

	private JPanel createCategoryPanel(Category category, RoamingTemplateService templateService)
	{
		EnabledStateListener stateListener = new EnabledStateListener()
		{
			// Applies the flag to every panel in the map, not only to the panel that raised the
			// event.
			public void onEnabledChanged(boolean enabled)
			{
				for (Iterator iterator = categoryPanels.values().iterator(); iterator.hasNext();)
				{
					RoamingTemplatePanel panel = (RoamingTemplatePanel)iterator.next();
					panel.setReadOnly(enabled);
				}
			}
		};
		// The layout category gets a RoamingTemplateEditor and any other category gets a
		// TemplateManagementPanel. Both share this panel's task runner.
		RoamingTemplatePanel gui = category.equals(MelvaVoTemplateConstants.LAYOUT_CATEGORY) ? new RoamingTemplateEditor(templateService, category, taskRunner, stateListener) : new TemplateManagementPanel(templateService, category, taskRunner, stateListener);

		this.categoryPanels.put(category, gui);
		applyTitledBorder(category, gui);
		return gui;
	}

	private void applyTitledBorder(Category category, JPanel panel)
	{
		TitledBorder title = new TitledBorder(category.getName() + " Templates");
		// The title keeps the panel's font face, set to 14 points.
		title.setTitleFont(panel.getFont().deriveFont(14.0F));
		panel.setBorder(title);
	}

	final RoamingTemplatePanel getGeneralPanel()
	{
		// Returns null if no panel was registered under this key.
		return (RoamingTemplatePanel)this.categoryPanels.get(PreferenceKeys.generalCategory);
	}

	final RoamingTemplatePanel getLayoutPanel()
	{
		return (RoamingTemplatePanel)this.categoryPanels.get(PreferenceKeys.layoutCategory);
	}

	private void resetEdits()
	{
		for (Iterator iterator = categoryPanels.values().iterator(); iterator.hasNext();)
		{
			RoamingTemplatePanel gui = (RoamingTemplatePanel)iterator.next();
			gui.clear();
		}
	}
}
