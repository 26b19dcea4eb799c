/*
 * Keeps the protocol library table in step with repository events. itemChanged sorts each event
 * kind into one of four handlers that add, update, remove or mark active the matching row in the
 * table's model. Rows are found through the table model by the changed wrapper. Update, delete and
 * activate do nothing when no row is found. Adding and updating also move the table selection to
 * the affected row. Event kinds not named in the switch reach the default branch and change
 * nothing.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;

import java.util.Objects;
import java.util.Optional;

public class ProtocolLibraryControllerRepositoryListener
    implements ProtocolItemRepositoryListener<SequenceProtocolDefinitionWrapper> {

    /**
     * Table whose model is edited and whose selection is moved. The constructor rejects null.
     */
    private final ProtocolLibraryTable mProtocolLibraryTable;

    public ProtocolLibraryControllerRepositoryListener(ProtocolLibraryTable protocolLibraryTable) {
        mProtocolLibraryTable = Objects.requireNonNull(protocolLibraryTable);
    }

    @Override
    public void itemChanged(SequenceProtocolDefinitionWrapper changedProtocolDefinitionWrapper,
                            ProtocolItemRepositoryEvent event) {
        // Paired cases share one handler, so public and private items are treated alike. A
        // promoted private item counts as an update, so its existing row is rebuilt rather than a
        // second row being added.
        switch (event) {
            case NEW_PUBLIC_ITEM:
            case NEW_PRIVATE_ITEM:
                onNewItem(changedProtocolDefinitionWrapper);
                break;
            case PRIVATE_ITEM_DELETED:
            case PUBLIC_ITEM_DELETED:
                onDeleteItem(changedProtocolDefinitionWrapper);
                break;
            case ITEM_IS_ACTIVE:
                onItemActive(changedProtocolDefinitionWrapper);
                break;
            case PRIVATE_ITEM_CHANGED:
            case PRIVATE_ITEM_PROMOTED:
            case PUBLIC_ITEM_CHANGED:
                onUpdateItem(changedProtocolDefinitionWrapper);
                break;
            default:
                break;
        }
    }

    /**
     * Adds without checking whether a row for the same protocol already exists. The new row is
     * then looked up by model index and selected. A negative index makes selectItemAt return
     * without changing the selection.
     */
    private void onNewItem(SequenceProtocolDefinitionWrapper changeProtocolDefinitionWrapper) {
        final ProtocolLibraryTableModel tableModel = mProtocolLibraryTable.getModel();
        tableModel.addProtocol(changeProtocolDefinitionWrapper);
        mProtocolLibraryTable.selectItemAt(tableModel.getModelRowIndex(changeProtocolDefinitionWrapper));
    }

    /**
     * Selection is looked up by the changed wrapper after the update, not from the old row.
     */
    private void onUpdateItem(SequenceProtocolDefinitionWrapper changedProtocolDefinitionWrapper) {
        ProtocolLibraryTableModel tableModel = mProtocolLibraryTable.getModel();
        Optional<ProtocolRow> row = tableModel.getAssociatedProtocolRow(changedProtocolDefinitionWrapper);
        row.ifPresent(protocolRow -> {
            tableModel.updateProtocol(protocolRow, changedProtocolDefinitionWrapper);
            mProtocolLibraryTable.selectItemAt(tableModel.getModelRowIndex(changedProtocolDefinitionWrapper));
        });
    }

    /**
     * A delete event for a protocol with no row is skipped silently. The Optional lookup means
     * removeRow is only called with a row the table model returned.
     */
    private void onDeleteItem(SequenceProtocolDefinitionWrapper changedProtocolDefinitionWrapper) {
        ProtocolLibraryTableModel tableModel = mProtocolLibraryTable.getModel();
        Optional<ProtocolRow> row = tableModel.getAssociatedProtocolRow(changedProtocolDefinitionWrapper);
        row.ifPresent(tableModel::removeRow);
    }

    /**
     * Only ever sets the flag to true. The row is changed directly, bypassing
     * ProtocolLibraryModel.setActiveProtocol, so the model listener is not notified; the table is
     * told that the row changed, so that its check box shows the flag.
     */
    private void onItemActive(SequenceProtocolDefinitionWrapper changedProtocolDefinitionWrapper) {
        ProtocolLibraryTableModel tableModel = mProtocolLibraryTable.getModel();
        Optional<ProtocolRow> row = tableModel.getAssociatedProtocolRow(changedProtocolDefinitionWrapper);
        row.ifPresent(protocolRow -> {
            protocolRow.setActive(true);
            // fireTableRowsUpdated takes model indexes, which is what getModelRowIndex gives.
            // Passing the same index as start and end marks a single row.
            int rowIndex = tableModel.getModelRowIndex(changedProtocolDefinitionWrapper);
            tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
        });
    }

}
