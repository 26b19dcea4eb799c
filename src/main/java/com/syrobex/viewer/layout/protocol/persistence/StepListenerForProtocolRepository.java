/*
 * Reacts to a changed step by giving the protocol repository a predicate that selects each
 * protocol whose regular or comparison steps carry that step's id.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.function.Predicate;

/**
 * Listens for changes to step definitions and asks the protocol repository to re-check the protocols that contain
 * the changed step.
 */
class StepListenerForProtocolRepository implements ProtocolItemRepositoryListener<StepDefinition> {

    final ModalityRepositoryManager manager;

    StepListenerForProtocolRepository(ModalityRepositoryManager modalityInfo) {
        manager = modalityInfo;
    }

    @Override
    public void itemChanged(final StepDefinition item, ProtocolItemRepositoryEvent event) {
        Predicate<SequenceProtocolDefinitionWrapper> isModified = (protocol) -> {
            // A step without an id cannot be matched, so no protocol is selected. This also keeps
            // protocolContainsStep from calling equals on null.
            if (item.getUniqueId() == null) {
                return false;
            } else {
                return ModalityRepositoryManager.protocolContainsStep(protocol.getProtocolDefinition(),
                        item.getUniqueId());
            }
        };
        manager.mProtocolRepository.checkItemsForModification(isModified);
    }

}
