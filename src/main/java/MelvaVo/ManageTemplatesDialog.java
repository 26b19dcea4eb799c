/*
 * Dialog that hosts the template category panel above a progress bar and a Close button. Showing
 * the dialog centres it on the parent frame and starts a reload of both template lists. Closing it
 * cancels any running load before the dialog is disposed.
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

public class ManageTemplatesDialog extends EnhancedDialog
{
	private static final String TITLE = "Manage Templates";
	private final TemplateCategoryPanel templatePanel;
	private final Frame parentFrame;

	public ManageTemplatesDialog(Frame parentFrame, boolean modal, RoamingTemplateService templateService)
	{
		super(parentFrame, "Manage Templates", modal);

		this.parentFrame = parentFrame;

		// The range 0 to 100 matches the progress steps 10, 50, 70 and 90 that
		// TemplateCategoryPanel.reload reports.
		ProgressPanel progressPanel = new ProgressPanel(0, 100);
		templatePanel = new TemplateCategoryPanel(templateService, progressPanel);

		JPanel panel = createContentPanel(progressPanel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(templatePanel, "Center");
		getContentPane().add(panel, "South");
		setSize(750, 560);
	}

	private JButton createCloseButton()
	{
		JButton button = new JButton("Close");
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				cancel();
			}
		});
		return button;
	}

	private JPanel createContentPanel(ProgressPanel progressPanel)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel panel1 = new JPanel();
		panel1.setLayout(new FlowLayout());
		panel1.add(createCloseButton());

		panel.add(progressPanel, "North");
		panel.add(panel1, "South");

		return panel;
	}

	public void show()
	{
		GuiUtilities.centerWindowOnParent(parentFrame, this);
		// The reload has to start before super.show(), because show() on a modal dialog does not
		// return until the dialog closes.
		reload();
		super.show();
	}

	public void cancel()
	{
		// The Close button goes through cancel, so any template load still in progress is
		// cancelled before ok disposes the dialog.
		templatePanel.cancelLoad();
		ok();
	}

	public void ok()
	{
		super.dispose();
	}

	public void reload()
	{
		templatePanel.reload();
	}
}
