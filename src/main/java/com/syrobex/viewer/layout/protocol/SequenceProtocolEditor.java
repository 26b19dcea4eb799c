/*
 * Contract for editing a sequence protocol: change, insert or remove a step at an index, update
 * its persistence info, or replace the protocol wrapper as a whole.
 */
package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolPersistenceInfo;

public interface SequenceProtocolEditor {

    void updateProtocolStep(ProtocolStep step, int index);

    void addProtocolStep(ProtocolStep step, int index);

    void removeProtocolStep(boolean isPrimarySteps, int index);

    void updatePersistenceInfo(SequenceProtocolPersistenceInfo info);

    void updateProtocol(SequenceProtocolDefinitionWrapper protocol);

}
