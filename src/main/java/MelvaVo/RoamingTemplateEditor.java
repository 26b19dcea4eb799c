/*
 * Roaming template panel for the monitor-count category. It swaps in MonitorCountOptions and
 * MonitorCountTemplateTable and adds a Set as Default button. Pressing the button with a template
 * selected calls setFallbackTemplate. That method saves the template through the service cast to
 * MonitorLayoutTemplateStore, shows an error on failure and selects the template again afterwards.
 */
package MelvaVo;

import Viewer.Session.MonitorLayoutTemplateStore;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Allows the user to interact with roaming templates, create new templates,
 * edit or remove existing templates.
 */
public class RoamingTemplateEditor
extends RoamingTemplatePanel
{
	public RoamingTemplateEditor(final RoamingTemplateService service,
		final Category category,
		final TemplateTaskRunner taskRunner,
		final EnabledStateListener listener)
	{
		super(service, category, taskRunner, listener);
	}

	private void setFallbackTemplate(final RoamingTemplateIdentifier identifier)
	{
		runInBackground("Setting default template for number of monitors...", new ProfileCallable()
		{
			@Override
			public Object call() throws Exception
			{
				createSaveCallback().setDefaultLayoutTemplate(identifier);
				return null;
			}
		}, new AttributesCallback(this)
		{
			@Override
			public void handleException(final Exception e)
			{
				showError("Cannot set default template for number of monitors: " + ErrorFormatter.format(e), e);
			}
			@Override
			public void handleFinally()
			{
				// Runs in the callback's finally handling, so the chosen template is selected
				// again whether saving succeeded or failed.
				getTable().selectTemplate(identifier);
			}
		});
	}

	final MonitorLayoutTemplateStore createSaveCallback()
	{
		final RoamingTemplateService service = getTemplateService();
		// Throws IllegalStateException when the panel's service is not a
		// MonitorLayoutTemplateStore, so only that kind of service can take a default layout.
		Preconditions.checkState(service instanceof MonitorLayoutTemplateStore);
		return (MonitorLayoutTemplateStore)service;
	}

	@Override
	protected TemplateButtonPanel createButtonPanel(final JButton viewButton,
												final JButton renameButton,
												final JButton duplicateButton,
												final JButton makeDefaultButton,
												final JButton removeButton)
	{
		final JButton setFallbackButton = new JButton("Set as Default");
		setFallbackButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// A click with no row selected does nothing.
				if (getSelectedItem() == null)
				{
					return;
				}
				setFallbackTemplate(getSelectedItem().getIdentifier());
			}
		});

		return new ExtendedButtonPanel(viewButton, renameButton, duplicateButton, makeDefaultButton, removeButton,
			setFallbackButton);
	}

	@Override
	protected CategoryOptions createTableModel(final Category category)
	{
		return new MonitorCountOptions(category);
	}

	@Override
	protected TemplateTable createTable(final Category category)
	{
		return new MonitorCountTemplateTable(getTableModel());
	}
}
