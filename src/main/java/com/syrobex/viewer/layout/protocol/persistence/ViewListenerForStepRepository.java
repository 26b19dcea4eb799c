package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ViewDescription;

/**
 * Listens for changes to view descriptions and asks the step repository to re-check the steps that reference the
 * changed view.
 */
class ViewListenerForStepRepository implements ProtocolItemRepositoryListener<ViewDescription> {

    final ModalityRepositoryManager manager;

    ViewListenerForStepRepository(ModalityRepositoryManager modalityInfo) {
        manager = modalityInfo;
    }

    @Override
    public void itemChanged(final ViewDescription item, ProtocolItemRepositoryEvent event) {
        // The event kind is ignored, so every view change triggers a re-check of the steps that
        // reference that view.
        manager.mStepRepository.checkItemsForModification(new StepContainsViewPredicate(this, item));
    }
}
