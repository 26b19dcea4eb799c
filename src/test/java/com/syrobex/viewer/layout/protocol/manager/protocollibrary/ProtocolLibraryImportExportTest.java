/*
 * Writes a CT protocol definition to an in-memory stream with the library's export, reads the same
 * bytes back with its import, and checks that the protocol read equals the one written.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ProtocolLibraryImportExportTest {

    /**
     * Every call draws a random UUID, so the equality check also covers the id surviving the round
     * trip, as far as equals compares it.
     */
    private static SequenceProtocolDefinition protocol(LogicalModality modality) {
        return new SequenceProtocolDefinition(UUID.randomUUID(), false, modality, "Chest PA", "two views",
                new StudyMatchCriteria(), Collections.<StepDefinition>emptyList(),
                Collections.<StepDefinition>emptyList());
    }

    @Test
    void anExportedProtocolIsImportedUnchanged() throws Exception {
        SequenceProtocolDefinition exported = protocol(LogicalModality.COMPUTED_TOMOGRAPHY);
        ByteArrayOutputStream file = new ByteArrayOutputStream();

        ProtocolLibraryImportExport.writeProtocol(exported, file);
        // The import is given the modality expected of the file, and here it is the exported
        // protocol's own modality.
        SequenceProtocolDefinition imported = ProtocolLibraryImportExport.readProtocol(
                new ByteArrayInputStream(file.toByteArray()), LogicalModality.COMPUTED_TOMOGRAPHY);

        assertEquals(exported, imported);
    }
}
