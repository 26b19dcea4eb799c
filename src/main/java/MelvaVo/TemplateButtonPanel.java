/*
 * Side column of five template action buttons stacked from top to bottom. Their enabled states
 * follow the selected table row.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

class TemplateButtonPanel
	   extends JPanel
{
	private final JButton viewButton;
	private final JButton renameButton;
	private final JButton duplicateButton;
	private final JButton makeDefaultButton;
	private final JButton removeButton;
	private final JPanel buttonGrid;

	public TemplateButtonPanel(JButton viewButton, JButton renameButton, JButton duplicateButton, JButton makeDefaultButton, JButton removeButton)
	{
		this.viewButton = viewButton;
		this.renameButton = renameButton;
		this.duplicateButton = duplicateButton;
		this.makeDefaultButton = makeDefaultButton;
		this.removeButton = removeButton;

		setLayout(new BorderLayout());

		buttonGrid = new JPanel();
		// Five rows in one column, with a 5-pixel vertical gap.
		buttonGrid.setLayout(new GridLayout(5, 1, 0, 5));

		buttonGrid.add(this.viewButton);
		buttonGrid.add(this.renameButton);
		buttonGrid.add(this.duplicateButton);
		buttonGrid.add(this.makeDefaultButton);
		buttonGrid.add(this.removeButton);

		// Placing the grid at North keeps the buttons at their preferred height instead of
		// stretching them.
		add(buttonGrid, "North");
	}

	public void updateButtons(TemplateRow row)
	{
		// With no row selected, every action is disabled.
		if(row == null)
		{
			viewButton.setEnabled(false);
			renameButton.setEnabled(false);
			duplicateButton.setEnabled(false);
			makeDefaultButton.setEnabled(false);
			removeButton.setEnabled(false);
			return;
		}

		// The default template can neither be removed nor be made default again.
		if(row.isDefault())
		{
			makeDefaultButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
		else
		{
			// For example, a row whose attribute map is empty can be made default, while a row
			// with any attribute cannot.
			makeDefaultButton.setEnabled(canSetDefault(row));
			removeButton.setEnabled(true);
		}

		viewButton.setEnabled(true);
		renameButton.setEnabled(true);
		duplicateButton.setEnabled(true);
	}

	/**
	 * Subclasses can override this rule. The base rule allows a template to become default only
	 * when it has no attributes.
	 */
	protected boolean canSetDefault(TemplateRow row)
	{
		return !row.hasAttributes();
	}

	protected JPanel getButtonPanel()
	{
		return buttonGrid;
	}
}
