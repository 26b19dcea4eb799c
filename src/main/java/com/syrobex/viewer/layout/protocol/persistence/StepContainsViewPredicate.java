/*
 * Matches step definitions that reference a given view's id, so that when a view changes, only
 * those steps are re-checked.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;

final class StepContainsViewPredicate implements Predicate<StepDefinition> {
    private final ViewDescription mView;

    public StepContainsViewPredicate(
            ViewListenerForStepRepository viewListenerForStepRepository, ViewDescription view) {
        mView = view;
    }

    @Override
    public boolean apply(StepDefinition item) {
        // The view's id is read on each apply, not captured at construction.
        return StepDefinitionUtils.referencesView(item, mView.getUniqueId());
    }
}
