/*
 * Bundles one recipient group for the multi-table: its name, its table model and the GroupInfo
 * that RecipientMultiTable uses to build the group's header separator. getTableModel is the
 * library hook and returns the same model as getTable.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;

class GroupInnerTableModel implements InnerTableModel<RecipientTableModel> {
	private final RecipientTableModel table;
	private final GroupInfo structure;
	private final String name;

	public GroupInnerTableModel(String name, RecipientTableModel table, GroupInfo structure) {
		this.name = name;
		this.table = table;
		this.structure = structure;
	}
	
	public RecipientTableModel getTable() {
		return table;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public GroupInfo getStructure() {
		return structure;
	}

	@Override
	public RecipientTableModel getTableModel() {
		return getTable();
	}
}
