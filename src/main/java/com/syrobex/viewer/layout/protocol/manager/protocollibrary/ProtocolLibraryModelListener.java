/*
 * Callback through which ProtocolLibraryModel.setActiveProtocol reports a protocol's new active
 * flag.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;

@FunctionalInterface
interface ProtocolLibraryModelListener {

    void protocolDefinitionActivated(SequenceProtocolDefinitionWrapper protocolDefinition, boolean active);
}
