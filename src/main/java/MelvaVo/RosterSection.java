/*
 * Names one group section of the roster and holds the ContactTableModel with its contacts, which
 * the multi-table framework uses as the section's inner table model.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;

public class RosterSection implements InnerTableModel<ContactTableModel>
{
	private final ContactTableModel model;
	private String name;

	RosterSection(String name, ContactTableModel model)
	{
		this.model = model;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public ContactTableModel getModel()
	{
		return model;
	}

	@Override
	public ContactTableModel getTableModel()
	{
		return getModel();
	}
}
