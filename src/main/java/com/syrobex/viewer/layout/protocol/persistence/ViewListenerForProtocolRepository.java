/*
 * Reacts to a changed view by giving the protocol repository a predicate that selects each
 * protocol with a regular or comparison step referencing that view's id.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.util.function.Predicate;

/**
 * Listens for changes to view descriptions and asks the protocol repository to re-check the protocols whose steps
 * reference the changed view.
 */
class ViewListenerForProtocolRepository implements ProtocolItemRepositoryListener<ViewDescription> {

    final ModalityRepositoryManager manager;

    ViewListenerForProtocolRepository(ModalityRepositoryManager modalityInfo) {
        manager = modalityInfo;
    }

    @Override
    public void itemChanged(final ViewDescription item, ProtocolItemRepositoryEvent event) {
        Predicate<SequenceProtocolDefinitionWrapper> isModified = (protocol) -> {
            // A view without an id cannot be matched, so no protocol is selected and
            // protocolContainsView is never given a null id.
            if (item.getUniqueId() == null) {
                return false;
            } else {
                return ModalityRepositoryManager.protocolContainsView(protocol.getProtocolDefinition(),
                        item.getUniqueId());
            }
        };
        manager.mProtocolRepository.checkItemsForModification(isModified);
    }
}
