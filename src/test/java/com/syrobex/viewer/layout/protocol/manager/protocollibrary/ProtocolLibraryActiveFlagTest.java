/*
 * Runs the protocol library table and its repository listener on the Swing event thread. A new
 * private protocol is reported to the listener first, and a table model listener then records the
 * Active cell of row 0 each time the model fires. Two ITEM_IS_ACTIVE events follow, one for an
 * unknown id and one for the added protocol, and exactly one change, with the value true, must be
 * recorded.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.viewer.layout.alm3.model.Alm2SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.Alm2SequenceProtocolPersistenceInfo;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryTableStructure.ProtocolLibraryColumn;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * A new mammography protocol in the protocol library, as the repository tells the library of it: it
 * is added, then made active, and the table is told of the row with its Active flag set, so that
 * its check box is drawn ticked.
 */
class ProtocolLibraryActiveFlagTest {

    /**
     * Builds a fresh wrapper on every call, so two calls with the same id give distinct objects;
     * the listener must therefore match rows by id, not by identity.
     */
    private static SequenceProtocolDefinitionWrapper saved(UUID id) {
        SequenceProtocolDefinition definition = new SequenceProtocolDefinition(id, false, LogicalModality.MAMMOGRAPHY,
                "Screening", "", new StudyMatchCriteria(), Collections.<StepDefinition>emptyList(),
                Collections.<StepDefinition>emptyList());
        return SequenceProtocolDefinitionWrapperBuilder.builder(definition).setIsPrivate(true)
                .setPersistenceInfo(new Alm2SequenceProtocolPersistenceInfo(new Alm2SequenceProtocolDefinitionId(id))).build();
    }

    @Test
    void aNewProtocolMadeActiveIsShownActive() throws Exception {
        UUID id = UUID.randomUUID();
        List<Object> shown = new ArrayList<>();
        // All table work runs inside invokeAndWait, so the Swing components are built and changed
        // on the event thread, and the list is read only after that has finished.
        EventQueue.invokeAndWait(() -> {
            ProtocolLibraryTable table = new ProtocolLibraryTable(
                    new ProtocolLibraryTableStructure(LogicalModality.MAMMOGRAPHY, row -> false), new NullPreferenceNodeInterface());
            ProtocolLibraryControllerRepositoryListener listener = new ProtocolLibraryControllerRepositoryListener(table);
            // The Active column's index is looked up from the structure rather than assumed.
            int active = table.getStructure().getColumnIndex(ProtocolLibraryColumn.ACTIVE);
            listener.itemChanged(saved(id), ProtocolItemRepositoryEvent.NEW_PRIVATE_ITEM);
            // The model listener is added only after the protocol has been inserted, so the
            // insertion's own events are not recorded.
            table.getModel().addTableModelListener(event -> shown.add(table.getModel().getValueAt(0, active)));

            // A protocol that the library does not list changes nothing.
            listener.itemChanged(saved(UUID.randomUUID()), ProtocolItemRepositoryEvent.ITEM_IS_ACTIVE);
            // The repository reads the protocol back to activate it, so the event carries a copy.
            listener.itemChanged(saved(id), ProtocolItemRepositoryEvent.ITEM_IS_ACTIVE);
        });
        // A single true shows that the unknown id fired no event and the known one fired exactly
        // one, with the flag already set.
        assertEquals(List.of(true), shown);
    }
}
