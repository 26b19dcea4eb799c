/*
 * Wraps the grouped recipient table: it fills the table once from the constructor's set, passes
 * selection events on to added listeners, and can untick one recipient on request.
 */
package MelvaVo;

import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

public class RecipientSelector {
	private final RecipientSelectionDispatcher dispatcher = new RecipientSelectionDispatcher();
	/**
	 * Field initializers run in order, so the dispatcher exists before the table that shares it.
	 */
	private final RecipientMultiTable multiTable = new RecipientMultiTable(dispatcher);
	
	public RecipientSelector(Set<Recipient> recipients) {
		multiTable.setRecipients(recipients);
	}

	public JComponent getComponent() {
		return multiTable.getMultiTableComponent();
	}
	
	public void addListener(RecipientSelectionListener listener) {
		dispatcher.addListener(listener);
	}
	
	public void deselect(Recipient recipient) {
		RosterGroupedModel model = (RosterGroupedModel) multiTable.getModel();
		for (GroupInnerTableModel groupTableModel : model.getGroupModels()) {
			RecipientTableModel tableModel = groupTableModel.getTable();
			List<Recipient> recipients = tableModel.getModel().getRecipients();
			for (Recipient item : recipients) {
				// Unticks only the first equal recipient found and refreshes that table; it does
				// not go through the dispatcher, and an unknown recipient changes nothing.
				if (item.equals(recipient)) {
					item.setSelected(false);
					tableModel.fireTableDataChanged();
					return;
				}
			}
		}
	}
}
